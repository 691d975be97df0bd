package com.lantevel.newworld.biz.my.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lantevel.newworld.biz.my.view.MyTopicFragment;

/**
 * The three lists of the my page; position i shows MyTopicFragment.newInstance(i).
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

    public MyPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return MyTopicFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // Must match MyChooseView's three choices.
        return 3;
    }
}
