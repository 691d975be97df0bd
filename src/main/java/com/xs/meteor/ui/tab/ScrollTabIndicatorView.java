/*
 * Draws a bar under tabs of varying width that slides and stretches from one tab's bounds to the
 * next as a ViewPager scrolls. notifyScroll turns the pager's scroll, plus an initial offset, into
 * a page index and fraction, clamps the index to the tab list and redraws. onDraw reads the
 * current and next TextViews' positions to place the bar. getMoveX uses the bar's left edge from
 * the last draw to tell the owner how far to scroll the tab strip. The TextView list must be set
 * before a draw, since onDraw indexes it.
 */
package com.xs.meteor.ui.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.xs.meteor.R;
import com.xs.meteor.collection.Lists;

import java.util.List;

/**
 * tab下面指示器
 *
 */
public class ScrollTabIndicatorView extends View {

    /**
     * 当前选中子view的左边框
     */
    public int mLeft = 0;
    /**
     * 当前选中子view的右边框
     */
    private int mRight = 0;
    /**
     * tab总数
     */
    private int mTabSize = 1;
    /***
     * 当前选中子view的position
     */
    private int mPos = 0;
    /**
     * 子tab颜色区分显示点位置
     */
    private float mPercent = 0;

    /**
     * 选中时候的颜色
     */
    private int mBarColor;

    /**
     * 非选中颜色
     */
    private int mNotSelectColor = Color.WHITE;

    /**
     * 选中区域的画笔
     */
    private Paint mSelectPaint;

    /**
     * 非选中区域的画笔
     */
    private Paint mNotSelectPaint;

    /**
     * 最左边非选中区域
     */
    private Rect mLeftRect;

    /**
     * 选中区域
     */
    private Rect mMiddleRect;
    /**
     * 最右边非选中区域
     */
    private Rect mRightRect;

    /**
     * viewpager，前后view滑动的容器
     */
    private ViewPager mViewPager;

    /**
     * 所有tab组成的集合
     */
    private List<TextView> mTextViewList = Lists.newArrayList();

    private boolean isScrollMode = false;

    /**
     * Added to the pager's scrollX before the index and fraction are derived, so both are shifted
     * by this fixed offset.
     */
    private int mInitScrollX;

    public ScrollTabIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollTabIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollTabIndicatorView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typeArray = context.obtainStyledAttributes(attrs,
                R.styleable.Indicator);
        mTabSize = typeArray.getInt(R.styleable.Indicator_num, 1);
        mBarColor = typeArray.getColor(R.styleable.Indicator_selcolor, Color.RED);
        typeArray.recycle();
        mLeftRect = new Rect();
        mMiddleRect = new Rect();
        mRightRect = new Rect();
        mSelectPaint = new Paint();
        mSelectPaint.setColor(mBarColor);
        mSelectPaint.setStyle(Paint.Style.FILL);

        mNotSelectPaint = new Paint();
        mNotSelectPaint.setColor(mNotSelectColor);
        mNotSelectPaint.setStyle(Paint.Style.FILL);
    }

    public void setSelectColor(int color) {
        mBarColor = color;
        mSelectPaint.setColor(color);
    }

    /**
     * 设置tab总个数
     */
    public void setTabSize(int tabSize) {
        mTabSize = tabSize;
    }

    /**
     * 设置ViewPager
     */
    public void setViewPager(ViewPager viewPager) {
        this.mViewPager = viewPager;
    }

    /**
     * 设置tab对应的view的list集合
     */
    public void setTextViewList(List<TextView> textViewList) {
        this.mTextViewList = textViewList;
    }

    public void setInitScrollX(int scrollX) {
        mInitScrollX = scrollX;
    }

    /**
     * Does nothing until setViewPager has been called. A pager width of 0, as before layout, gives
     * page 0 with no fraction instead of dividing. The index is then clamped to the last tab and
     * to 0, so an empty list also ends at 0.
     */
    public void notifyScroll() {
        if (mViewPager != null) {
            int pagerWidth = mViewPager.getWidth();
            int scrollX = mViewPager.getScrollX() + mInitScrollX;
            if (pagerWidth != 0) {
                mPercent = (float) (scrollX % pagerWidth) / pagerWidth;
                mPos = scrollX / pagerWidth;
            }else{
                mPercent = 0;
                mPos = 0;
            }

            if (mPos >= mTextViewList.size()) {
                mPos = mTextViewList.size() - 1;
            }

            if (mPos < 0) {
                mPos = 0;
            }

            isScrollMode = false;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: current tab at left 100 with width 80, next tab at left 180 with width 120, and
        // mPercent 0.25. Then dis is 80, mLeft is 120 and mRight is 120 + 80 + 10 = 210. The bar
        // moves a quarter of the way and grows by a quarter of the 40px width difference. On the
        // last tab it simply covers that tab.
        TextView currentTv = mTextViewList.get(mPos);
        int width = currentTv.getWidth();
        if ((mPos + 1) >= mTextViewList.size()) {
            mLeft = currentTv.getLeft();
            mRight = currentTv.getLeft() + currentTv.getWidth();

        } else {
            TextView nextTv = mTextViewList.get(mPos + 1);
            int dis = nextTv.getLeft() - currentTv.getLeft();
            mLeft = currentTv.getLeft() + (int) (dis * mPercent);
            mRight = mLeft + width + (int) (mPercent * (nextTv.getWidth() - currentTv.getWidth()));
        }

        // The three rectangles together fill the whole view: the bar in the select color and both
        // sides in the non-select paint.
        mLeftRect.set(0, 0, mLeft, getHeight());
        mMiddleRect.set(mLeft, 0, mRight, getHeight());
        mRightRect.set(mRight, 0, getWidth(), getHeight());

        canvas.drawRect(mLeftRect, mNotSelectPaint);
        canvas.drawRect(mMiddleRect, mSelectPaint);
        canvas.drawRect(mRightRect, mNotSelectPaint);
    }

    /**
     * standardX is the strip's current scroll, so mLeft - standardX is the bar's left edge within
     * the visible strip, and the move aims to bring that edge to half the pager width. Example
     * with width 1080 (half 540): mLeft 900 and standardX 100 give 800, so moveX is 260. mLeft 300
     * and standardX 200 give 100, so moveX is -440. An unscrolled strip never gets a negative
     * move, and without a pager the result is 0.
     */
    public int getMoveX(int standardX) {
        int moveX = 0;
        if (mViewPager != null) {
            int pagerWidth = mViewPager.getWidth();

            if (mLeft - standardX > pagerWidth / 2) {
                moveX = mLeft - standardX - pagerWidth / 2;
            } else {
                if (standardX > 0) {
                    int disatnce = pagerWidth / 2 - (mLeft - standardX);
                    if (disatnce > 0) {
                        moveX = -disatnce;
                    }
                }
            }
        }
        return moveX;
    }
}
