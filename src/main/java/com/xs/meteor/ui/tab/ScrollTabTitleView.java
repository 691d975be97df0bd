/*
 * Shows tab titles at their own text widths in a horizontally scrolling strip with a
 * ScrollTabIndicatorView, and keeps title colors, the indicator and the strip's scroll in step
 * with a ViewPager. notifyData rebuilds the TextViews and hands that same list to the indicator.
 * setViewPager routes the pager's callbacks through an inner listener that forwards them to the
 * caller's listener. Each scroll callback moves the indicator and recolors the titles. When the
 * pager goes idle, the strip is animated by the distance the indicator reports, applied frame by
 * frame in computeScroll. Clicking a title moves the pager, so setViewPager must come before any
 * click.
 */
package com.xs.meteor.ui.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xs.meteor.R;
import com.xs.meteor.collection.Lists;
import com.xs.meteor.color.GradientUtil;
import com.xs.meteor.ui.UICompat;

import java.util.List;

public class ScrollTabTitleView extends LinearLayout {

    private View mTopView;
    private HorizontalScrollView mHorizontalScrollView;
    /**
     * 选中的tab文字颜色
     */
    private int mSelColor;
    /**
     * 未选中的tab文字颜色
     */
    private int mUnSelColor;
    /**
     * 标题文字的大小，不带dp
     */
    private int mTitleSize;

    /**
     * 页码个数
     */
    private int mTabSize;

    private List<TextView> mTitleTextViews = Lists.newArrayList();

    private ViewPager mViewPager;

    private ViewPager.OnPageChangeListener mPageChangeListener;

    /**
     * Produces the animated offsets that computeScroll applies to the horizontal strip after the
     * pager settles.
     */
    private ScrollerCompat mScrollerCompat;

    private LinearLayout mTitleContainer;

    private ScrollTabIndicatorView mIndicatorView;

    /**
     * Scroller position already applied to the strip, so that computeScroll can scroll by
     * differences.
     */
    private int mLastScrollerX;

    private OnItemClickHandler mItemClickHandler;

    public interface OnItemClickHandler {
        public void onItemClick(int postion);
    }

    public ScrollTabTitleView(Context context) {
        this(context, null);
    }

    public ScrollTabTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        TypedArray typeArray = context.obtainStyledAttributes(attrs,
                R.styleable.Indicator);
        // The attribute count only sizes the indicator until notifyData replaces it with the array
        // length.
        mTabSize = typeArray.getInt(R.styleable.Indicator_num, 1);
        mSelColor = typeArray.getColor(R.styleable.Indicator_selcolor, Color.RED);
        mUnSelColor = typeArray.getColor(R.styleable.Indicator_unselcolor, Color.BLACK);
        mTitleSize = typeArray.getInt(R.styleable.Indicator_titlesize, 12);
        typeArray.recycle();
        mTopView = inflate(getContext(), R.layout.meteor_scroll_tab_title_layout, this);
        mHorizontalScrollView = (HorizontalScrollView) mTopView.findViewById(R.id.meteor_tab_horizontal_scrollview);
        mTitleContainer = (LinearLayout) mTopView.findViewById(R.id.meteor_tab_title_container);
        mIndicatorView = (ScrollTabIndicatorView) mTopView.findViewById(R.id.meteor_tab_title_indicator_view);
        mTitleContainer.setBackgroundColor(Color.WHITE);
        mIndicatorView.setTabSize(mTabSize);
        mScrollerCompat = ScrollerCompat.create(getContext());
    }


    private void initTitleView() {
        // The 26dp of horizontal padding is split evenly, 13dp per side, so each title is as wide
        // as its text plus that padding.
        int horizontalPadding = UICompat.dpToPx(26.0F);
        int sidePadding = horizontalPadding / 2;
        for (int i = 0; i < mTabSize; i++) {
            TextView titleTv = new TextView(getContext());
            titleTv.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            // TextView.setTextSize reads this value in scaled pixels. No text color is set here;
            // titles get colors only from notifyScroll.
            titleTv.setTextSize(mTitleSize);
            titleTv.setPadding(sidePadding, 0, sidePadding, 0);
            mTitleContainer.addView(titleTv, params);
            mTitleTextViews.add(titleTv);
        }
    }


    /**
     * Only changes the count used by the next build, and notifyData overwrites it with the array
     * length anyway.
     */
    public void setTabSize(int tabSize) {
        mTabSize = tabSize;
    }

    public void setViewPager(ViewPager viewPager, ViewPager.OnPageChangeListener changeListener) {
        mViewPager = viewPager;
        mPageChangeListener = changeListener;
        mIndicatorView.setViewPager(mViewPager);

        // The pager keeps a single listener set this way, so the caller's listener is reached
        // through the inner one.
        mViewPager.setOnPageChangeListener(mInnerChangeListener);

    }

    public void setOnItemClickHandler(OnItemClickHandler clickHandler) {
        mItemClickHandler = clickHandler;
    }

    private ViewPager.OnPageChangeListener mInnerChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
            }
            notifyScroll(mViewPager);
        }

        @Override
        public void onPageSelected(int position) {
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageScrollStateChanged(state);
            }

            // Idle means the page change has finished, so the strip moves once per settle instead
            // of on every scroll step.
            if (state==ViewPager.SCROLL_STATE_IDLE) {
                notifyScrollIdle();
            }
        }

    };

    private OnClickListener mClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The index comes from the tag set in notifyData. setCurrentItem scrolls the pager,
            // which in turn drives the color and indicator updates through the inner listener.
            int index = (Integer) v.getTag();
            mViewPager.setCurrentItem(index);
            if (mItemClickHandler!=null) {
                mItemClickHandler.onItemClick(index);
            }
        }
    };

    /**
     * The title views must exist before the indicator gets the list and before the loop indexes
     * them. The indicator keeps this same list instance and does not copy it. Titles of an earlier
     * call are replaced.
     */
    public void notifyData(String[] titleData) {
        mTabSize = titleData.length;
        mTitleContainer.removeAllViews();
        mTitleTextViews.clear();
        initTitleView();
        mIndicatorView.setSelectColor(mSelColor);
        mIndicatorView.setTextViewList(mTitleTextViews);
        mIndicatorView.setTabSize(mTabSize);
        for (int i = 0; i < titleData.length; i++) {
            TextView textView = mTitleTextViews.get(i);
            textView.setText(titleData[i]);
            textView.setTag(i);
            textView.setOnClickListener(mClickListener);
        }
    }

    public void notifyData(List<String> titleDatas) {
        notifyData(titleDatas.toArray(new String[titleDatas.size()]));
    }


    /**
     * Shared with the indicator through setInitScrollX, so that both derive the same page index
     * from the same shifted scroll.
     */
    private int mInitScrollX;

    public void setInitScrollX(int scrollX) {
        mInitScrollX = scrollX;
        mIndicatorView.setInitScrollX(scrollX);
    }

    /**
     * The indicator updates first, then the titles. Example: width 1080, getScrollX 1620 and
     * mInitScrollX 0 give percent 0.5 and pos 1. Title 1 gets colors[0], title 2 gets colors[1]
     * and the rest the unselected color; the two colors come from GradientUtil with the unselected
     * color, the selected color and percent. A width of 0 skips recoloring.
     */
    public void notifyScroll(ViewPager viewPager) {
        mIndicatorView.notifyScroll();
        int pagerWidth = viewPager.getWidth();
        if (pagerWidth != 0) {
            int scrollX = viewPager.getScrollX() + mInitScrollX;
            float percent = (float)(scrollX % pagerWidth) / pagerWidth;
            int pos = scrollX / pagerWidth;
            int[] colors = GradientUtil.getGradientColor(mUnSelColor, mSelColor, percent);
            for (int i = 0; i < mTitleTextViews.size(); i++) {
                TextView textView = mTitleTextViews.get(i);
                if (i == pos) {
                    textView.setTextColor(colors[0]);
                } else if (i == (pos + 1)) {
                    textView.setTextColor(colors[1]);
                } else {
                    textView.setTextColor(mUnSelColor);
                }
            }
        }
    }

    /**
     * The scroller runs from 0 to moveX. mLastScrollerX keeps the previous value, so only the step since
     * the last frame is applied with scrollBy, on top of the strip's existing scroll. invalidate
     * keeps frames coming until the scroller finishes.
     */
    @Override
    public void computeScroll() {
        if (mScrollerCompat.computeScrollOffset()) {
            int x = mScrollerCompat.getCurrX();
            int dx = x - mLastScrollerX;
            mLastScrollerX = x;
            mHorizontalScrollView.scrollBy(dx, 0);
            invalidate();
        }
    }


    /**
     * mLastScrollerX is reset to 0 because startScroll begins at 0; a leftover value would make the
     * first step wrong.
     */
    public void notifyScrollIdle() {
        // Passes the strip's current scroll to the indicator. A result of 260, for example, starts
        // a 0 to 260 scroll that computeScroll spreads over frames; a result of 0 starts nothing.
        int moveX = mIndicatorView.getMoveX(mHorizontalScrollView.getScrollX());
        if (moveX!=0) {
            mLastScrollerX = 0;
            mScrollerCompat.startScroll(0, 0, moveX, 0);
            invalidate();
        }
    }

}
