package com.lantevel.newworld.biz.user.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The two lists of a user's page; position i shows UserTopicFragment.newInstance(i). The
 * fragments read the user id from the activity's intent.
 */
public class UserPagerAdapter extends FragmentPagerAdapter {

    public UserPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return UserTopicFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // Must match UserTopicChooseView's two choices.
        return 2;
    }
}
