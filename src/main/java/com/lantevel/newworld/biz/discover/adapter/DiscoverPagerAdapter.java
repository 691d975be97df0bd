/*
 * Pager adapter whose page count is a settable total and whose pages are DiscoverFragment
 * instances created for their position index.
 */
package com.lantevel.newworld.biz.discover.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lantevel.newworld.biz.discover.view.DiscoverFragment;

/**
 * 控制总fragment数量
 */
public class DiscoverPagerAdapter extends FragmentPagerAdapter{

    /**
     * Default of 1, always overwritten by the constructor's value.
     */
    private int mTotal = 1;

    public DiscoverPagerAdapter(FragmentManager fm, int total) {
        super(fm);
        mTotal = total;
    }

    public void setTotal(int totalNum) {
        mTotal = totalNum;
        // Notifying makes the attached ViewPager read getCount again.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int i) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position, so a
        // fragment is normally made once per position.
        return DiscoverFragment.newInstance(i);
    }

    @Override
    public int getCount() {
        return mTotal;
    }
}
