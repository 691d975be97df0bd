/*
 * Start screen that shows either the four-page guide or a one-second splash, then opens
 * NZTabActivity and finishes. LaunchUtil.isFirst chooses between them and is true on the first
 * start of each newer version code. In guide mode LaunchAdapter supplies the pages, a row of dots
 * follows the selected page through mChangeListener, and LaunchContainer calls notifyReachEnd when
 * the user drags on the last page. In splash mode mRunnable runs goHome after 1000 ms on the
 * main-thread handler.
 */
package com.lantevel.newworld.biz.launch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.tab.NZTabActivity;
import com.xs.meteor.ui.UICompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 闪屏启动activity
 */
public class LaunchActivity extends FragmentActivity implements LaunchContainer.ReachEndListener {

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private LaunchAdapter mAdapter;
    private LaunchContainer mContainer;
    private ViewPager mViewPager;
    private LinearLayout mIndicator;
    private List<TextView> mViewList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isFirst stores the current version as it answers. A second call during the same start
        // would return false, so it is called only once here.
        if (LaunchUtil.isFirst()) {
            setContentView(R.layout.guide_activity);
            mContainer = (LaunchContainer) findViewById(R.id.launch_container);
            mViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
            mIndicator = (LinearLayout) findViewById(R.id.guide_indicator);
            mAdapter = new LaunchAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(mAdapter);
            // Keeps up to two pages on each side of the current one built, which with four pages
            // keeps most or all of them alive.
            mViewPager.setOffscreenPageLimit(2);
            mViewPager.setOnPageChangeListener(mChangeListener);
            initIndicator();
            mContainer.setReachEndListener(this);
        } else {
            setContentView(R.layout.launch_activity);
            mHandler.postDelayed(mRunnable, 1000);
        }
    }

    private void initIndicator() {
        // Four 5dp dots, one per guide page, matching LaunchAdapter.getCount. The right margin of
        // 20 is in raw pixels, not dp.
        int width = UICompat.dpToPx(5);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.setMargins(0, 0, 20, 0);
        for (int i = 0; i < 4; i++) {
            TextView textView = new TextView(this);
            mViewList.add(textView);
            if (i == 0) {
                textView.setBackgroundResource(R.drawable.lauch_sel_bg);
            } else {
                textView.setBackgroundResource(R.drawable.launch_not_sel_bg);
            }
            mIndicator.addView(textView, params);
        }
    }

    private ViewPager.OnPageChangeListener mChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < mViewList.size(); i++) {
                TextView textView = mViewList.get(i);
                if (i == position) {
                    textView.setBackgroundResource(R.drawable.lauch_sel_bg);
                } else {
                    textView.setBackgroundResource(R.drawable.launch_not_sel_bg);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left within its second goes nowhere.
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public void notifyReachEnd() {
        goHome();
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            goHome();
        }
    };

    /**
     * Finishing removes this screen, so pressing back from NZTabActivity does not return here.
     */
    private void goHome() {
        Intent intent = new Intent(LaunchActivity.this, NZTabActivity.class);
        startActivity(intent);
        LaunchActivity.this.finish();
    }
}
