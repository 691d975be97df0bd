/*
 * Builds the home pager's pages from the discover topics that InitDataModel holds. getCount reads
 * the cached result each time it is asked, and getItem makes one DiscoverFragment per position
 * index.
 */
package com.lantevel.newworld.biz.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lantevel.newworld.biz.discover.data.DiscoverResultDecoder;
import com.lantevel.newworld.biz.discover.view.DiscoverFragment;
import com.lantevel.newworld.biz.init.InitDataModel;

/**
 * One DiscoverFragment page per cached discover topic; no pages until the topics are cached.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return DiscoverFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        DiscoverResultDecoder.DiscoverResult result = InitDataModel.getInstance().getDiscoverResult();
        // A null result counts as zero pages. With three cached topics this returns 3, and
        // positions 0 to 2 are built.
        return result != null ? result.mItems.size() : 0;
    }
}
