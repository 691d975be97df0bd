/*
 * Sets up the home tab. onCreateView inflates the layout, sizes a ViewPager of child fragments to
 * fill the screen below the header, and keeps the scroll view and loop banner for later use.
 * notifyDataCome rebuilds the banner adapter from a decoded result's banners. getCeilingScrollView
 * returns the scroll view to callers.
 */
package com.lantevel.newworld.biz.home.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.home.adapter.HomeBannerPagerAdapter;
import com.lantevel.newworld.biz.home.adapter.HomePagerAdapter;
import com.lantevel.newworld.biz.home.data.HomeResultDecoder;
import com.lantevel.newworld.view.HeadTitleView;
import com.xs.meteor.ui.CeilingScrollView;
import com.xs.meteor.ui.UICompat;
import com.xs.meteor.ui.banner.LoopBanner;

public class HomeTabFragment extends Fragment {
    private HeadTitleView mHeadTitleView;
    private LoopBanner mLoopBanner;
    private HomePagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private CeilingScrollView mCeilingScrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View topView = inflater.inflate(R.layout.home_activity,container,false);

        mHeadTitleView = (HeadTitleView)topView.findViewById(R.id.home_head);
        mHeadTitleView.setTitle("首页");

        mCeilingScrollView = (CeilingScrollView)topView.findViewById(R.id.home_scrollview);
        mLoopBanner = (LoopBanner)topView.findViewById(R.id.home_loop_banner);
        mViewPager = (ViewPager)topView.findViewById(R.id.home_viewpager);

        // For example, a 1920px screen with a 75px status bar at 3x density, where 80dp is 240px,
        // gives a pager height of 1605px.
        int barHeight = UICompat.getStatusBarHeight();
        int screenHeight = UICompat.getScreenHeight();
        // The cast requires the pager's parent in this layout to be a LinearLayout.
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mViewPager.getLayoutParams();
        params.height = screenHeight - barHeight - UICompat.dpToPx(80f); // screen height minus status bar and 80dp of header space

        // Uses the child fragment manager because the pager's pages are fragments nested inside
        // this one.
        mPagerAdapter = new HomePagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // requestLayout applies the new height that was written into params above.
        mViewPager.requestLayout();
        mPagerAdapter.notifyDataSetChanged();

        return topView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeping the instance keeps this fragment object and its fields across configuration
        // changes. Its view is still rebuilt through onCreateView.
        setRetainInstance(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void notifyDataCome(final HomeResultDecoder.HomeResult homeResult){
        // Builds a new adapter on each call instead of updating the old one, so the banner shows
        // the latest result's banners.
        final  HomeBannerPagerAdapter pagerAdapter = new HomeBannerPagerAdapter(homeResult.mBanners);
        mLoopBanner.setLoopAdapter(pagerAdapter);
    }

    public CeilingScrollView getCeilingScrollView(){
        return mCeilingScrollView;
    }
}
