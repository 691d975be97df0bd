/*
 * Pager adapter for the guide: it has four pages, each a LaunchFragment built with its 0-based
 * position.
 */
package com.lantevel.newworld.biz.launch;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class LaunchAdapter extends FragmentPagerAdapter {

    public LaunchAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return LaunchFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // Fixed at four, matching the dots in LaunchActivity and the drawables guide_1 to guide_4.
        return 4;
    }
}
