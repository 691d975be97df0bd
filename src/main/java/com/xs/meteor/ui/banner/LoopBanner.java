/*
 * A banner that pages a ViewPager on a timer and shows one dot per page. setLoopAdapter installs
 * the adapter, builds the dots from its page count and starts the timer. The page change listener
 * highlights the dot for the selected page. The posted runnable advances the pager every
 * mDelayMillis and wraps to page 0 after the last page. Detaching from the window stops the
 * handler, and attaching again restarts the loop.
 */
package com.xs.meteor.ui.banner;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xs.meteor.R;
import com.xs.meteor.collection.Lists;
import com.xs.meteor.ui.UICompat;

import java.util.List;

/**
 * 页面广告Banner,带圆点指示的自动轮播图
 */
public class LoopBanner extends RelativeLayout {

    private ViewPager mLoopViewPager;
    private LinearLayout mTipLayout;
    private View mTopView;
    /**
     * Interval in milliseconds before the first automatic step and between later steps.
     */
    private int mDelayMillis = 4000;

    /**
     * One handler per banner, so start or onDetachedFromWindow drops only this banner's pending steps.
     */
    private Handler mHandler = new Handler();
    /**
     * One dot per adapter page, rebuilt by renderTipLayout; its size is the page count used for
     * wrapping and highlighting.
     */
    private List<TextView> mTextViewList = Lists.newArrayList();

    public LoopBanner(Context context) {
        this(context, null);
    }

    public LoopBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Because this banner is passed as the root, inflate adds the layout as its children and
        // returns the banner, so the lookups search those children.
        mTopView = inflate(getContext(), R.layout.meteor_loop_banner_layout, this);
        mLoopViewPager = (ViewPager) mTopView.findViewById(R.id.meteor_loop_viewpager);
        mTipLayout = (LinearLayout) mTopView.findViewById(R.id.meteor_loop_tiplayout);

        mLoopViewPager.setOnPageChangeListener(mChangeListener);
    }


    public void setLoopAdapter(PagerAdapter pagerAdapter) {
        mLoopViewPager.setAdapter(pagerAdapter);
        // Dots are built from the count at the time of this call; a later change in the adapter's
        // count does not rebuild them.
        renderTipLayout(pagerAdapter.getCount());
        pagerAdapter.notifyDataSetChanged();
        start();
    }


    private ViewPager.OnPageChangeListener mChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < mTextViewList.size(); i++) {
                // Taking the position modulo the dot count maps the selected page to its dot; with
                // 3 dots, page 4 lights dot 1.
                if (position % mTextViewList.size() == i) {
                    mTextViewList.get(i).setBackgroundResource(R.drawable.meteor_tip_ring_bg);
                } else {
                    mTextViewList.get(i).setBackgroundResource(R.drawable.meteor_not_sel_ring_bg);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void renderTipLayout(int size) {
        // Old dots are cleared first, so calling setLoopAdapter again does not add a second set.
        mTipLayout.removeAllViews();
        mTextViewList.clear();

        // Dots are 5 dp squares with a 20 px right margin; the first starts selected to match the
        // pager's initial page 0.
        int dotSize = UICompat.dpToPx(5f);
        for (int i = 0; i < size; i++) {
            TextView textView = new TextView(getContext());
            mTextViewList.add(textView);
            if (i == 0) {
                textView.setBackgroundResource(R.drawable.meteor_tip_ring_bg);
            } else {
                textView.setBackgroundResource(R.drawable.meteor_not_sel_ring_bg);
            }
            LinearLayout.LayoutParams textLayoutParam = new LinearLayout.LayoutParams(dotSize, dotSize);
            textLayoutParam.setMargins(0, 0, 20, 0);
            mTipLayout.addView(textView, textLayoutParam);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mHandler == null) {
            // Attached again after a detach stopped the loop.
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mHandler != null) {
            // Stops the loop. start(), or attaching again, creates a new handler afterwards.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    public void start() {
        // Callbacks are removed before the handler is replaced, so only one timer loop runs
        // however often start is called.
        if (mHandler == null) {
            mHandler = new Handler();
        } else {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = new Handler();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With no dots the runnable only posts itself again, so the loop keeps running
                // until detach or the next start.
                if (!mTextViewList.isEmpty()) {
                    int cur = mLoopViewPager.getCurrentItem();
                    cur++;
                    // Wraps past the last page: with 4 dots, page 3 steps to 4 % 4 = 0.
                    cur = cur % mTextViewList.size();
                    mLoopViewPager.setCurrentItem(cur);
                }
                // Posts itself again after each step, so pages advance every mDelayMillis until
                // the handler's callbacks are removed.
                mHandler.postDelayed(this, mDelayMillis);
            }
        }, mDelayMillis);
    }
}
