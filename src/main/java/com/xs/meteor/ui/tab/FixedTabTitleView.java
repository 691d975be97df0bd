/*
 * Builds a row of equal-width tab titles above a TabIndicatorView and keeps the title colors and
 * the indicator in step with a ViewPager. notifyData passes the tab count to the indicator, clears
 * the old titles and makes one title per string, either through a caller's TitleInflater or as a
 * plain centered TextView. setViewPager installs an inner page listener that forwards each
 * callback to the caller's listener. On every scroll it also moves the indicator and recolors the
 * titles from the pager's scroll offset. setTitleInflater has to be called before notifyData to
 * affect the titles that get built.
 */
package com.xs.meteor.ui.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xs.meteor.R;
import com.xs.meteor.color.GradientUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 固定宽度的tab
 */
public class FixedTabTitleView extends LinearLayout {

    /**
     * 选中的tab文字颜色
     */
    private int mSelColor;
    /**
     * 未选中的tab文字颜色
     */
    private int mUnSelColor;
    /**
     * tab的数量
     */
    private int mTabSize;

    /**
     * Holds each tab's TextView in position order; notifyScroll recolors by index here, so this
     * list is cleared and refilled together with the container.
     */
    private List<TextView> mTitleTextViews = new ArrayList<TextView>();

    private String[] mTitleData;

    private TitleInflater mTitleInflater;

    private OnPageChangeListener mPageChangeListener;

    private View mTopView;
    private ViewPager mViewPager;
    private TabIndicatorView mIndicatorView;

    private TitileClickListener mTitileClickListener;

    private LinearLayout mTitleContainer;
    /**
     * Read from the styled attributes; when false the indicator is set to GONE, and its
     * notifyScroll then does nothing because it checks for VISIBLE.
     */
    private boolean isIndicatorVisible;

    public interface TitileClickListener {
        void onClick(int position);
    }

    /**
     * doInflater builds the whole view for a tab. getTitleView is called right after it and must
     * return the TextView inside that view, since the tag, click listener and text are set on that
     * TextView.
     */
    public interface TitleInflater {
        View doInflater(int position, LayoutInflater inflater);

        TextView getTitleView();
    }

    public FixedTabTitleView(Context context) {
        this(context, null);
    }

    public FixedTabTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        TypedArray typeArray = context.obtainStyledAttributes(attrs,
                R.styleable.Indicator);
        mSelColor = typeArray.getColor(R.styleable.Indicator_selcolor, Color.RED);
        mUnSelColor = typeArray.getColor(R.styleable.Indicator_unselcolor, Color.BLACK);
        isIndicatorVisible = typeArray.getBoolean(R.styleable.Indicator_tab_indicator_visible, true);
        typeArray.recycle();
        // With this layout as the root, the inflated children attach here and the returned view is
        // this layout itself, so the lookups below search its children.
        mTopView = inflate(getContext(), R.layout.meteor_tab_title_layout, this);
        mTitleContainer = (LinearLayout) mTopView.findViewById(R.id.meteor_tab_title_container);
        mIndicatorView = (TabIndicatorView) mTopView.findViewById(R.id.meteor_tab_title_indicator_view);
        if (!isIndicatorVisible) {
            mIndicatorView.setVisibility(GONE);
        }
    }


    private void initTitleView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < mTabSize; i++) {
            View titleView = null;
            TextView titleTv = null;
            // A custom inflater's titles get no starting color here and are first colored by a
            // scroll callback, while the default path colors tab 0 as selected.
            if (mTitleInflater != null) {
                titleView = mTitleInflater.doInflater(i, inflater);
                titleTv = mTitleInflater.getTitleView();
            } else {
                titleView = defaultInflater(i, mTitleData[i]);
                titleTv = (TextView) titleView;
            }

            titleTv.setTag(Integer.valueOf(i));
            titleTv.setOnClickListener(mClickListener);
            titleTv.setText(mTitleData[i]);
            // Width 0 with weight 1 splits the container evenly, e.g. 3 tabs in 900px give 300px
            // each, matching the slot width TabIndicatorView derives from the same count.
            LinearLayout.LayoutParams params = new LayoutParams(0,
                    LayoutParams.MATCH_PARENT);
            params.weight = 1;
            mTitleContainer.addView(titleView, params);
            mTitleTextViews.add(titleTv);
        }
    }

    private View defaultInflater(int i, String data) {
        final TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTag(Integer.valueOf(i));
        textView.setOnClickListener(mClickListener);
        if (i == 0) {
            textView.setTextColor(mSelColor);
        } else {
            textView.setTextColor(mUnSelColor);
        }

        textView.setTag(i);
        textView.setText(data);
        return textView;
    }

    /**
     * Reads the index stored as the view's tag and hands it to the TitileClickListener; the pager
     * is not moved here, and nothing happens when no listener is set.
     */
    private OnClickListener mClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            if (mViewPager != null) {
                mViewPager.getCurrentItem();
            }

            if (mTitileClickListener != null) {
                mTitileClickListener.onClick(index);
            }

        }
    };

    /**
     * The caller's listener runs first, then the indicator and title colors are updated, so both
     * see every scroll step.
     */
    private OnPageChangeListener mInnerChangeListener = new OnPageChangeListener() {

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
        }

    };

    public void setViewPager(ViewPager viewPager, OnPageChangeListener changeListener) {
        mViewPager = viewPager;
        mPageChangeListener = changeListener;
        // The pager keeps a single listener set this way, so the caller's listener is reached only
        // through the inner one.
        mViewPager.setOnPageChangeListener(mInnerChangeListener);
    }

    public void setTitleInflater(TitleInflater inflater) {
        mTitleInflater = inflater;
    }

    public void setTitileClickListener(TitileClickListener listener) {
        mTitileClickListener = listener;
    }

    /**
     * The tab count comes from the array length. The indicator gets the count before the titles
     * are built, so its slot width matches the title widths. Titles of an earlier call are replaced.
     */
    public void notifyData(String[] titleData) {
        mTabSize = titleData.length;
        mIndicatorView.setTabSize(mTabSize);
        mTitleData = titleData;
        mTitleContainer.removeAllViews();
        mTitleTextViews.clear();
        initTitleView();
    }

    public void notifyData(List<String> titleDatas) {
        notifyData(titleDatas.toArray(new String[titleDatas.size()]));
    }

    /**
     * scrollX is the pager's total scroll, so the remainder gives the fraction into the current
     * page and the quotient the page index. Example: width 1080 and scrollX 1620 give percent 0.5
     * and pos 1, so tab 1 takes colors[0], tab 2 takes colors[1] and all others the unselected
     * color. Both colors come from GradientUtil, called with the unselected color, the selected
     * color and percent.
     */
    private void notifyScroll(ViewPager viewPager) {
        mIndicatorView.notifyScroll(viewPager);
        int pagerWidth = viewPager.getWidth();
        int scrollX = viewPager.getScrollX();

        float percent = (float) (scrollX % pagerWidth) / pagerWidth;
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
