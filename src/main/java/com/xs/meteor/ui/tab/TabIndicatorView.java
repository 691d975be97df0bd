/*
 * Draws a bar one slot wide under equal-width tabs and slides it with a ViewPager's scroll. The
 * owner sets the tab count and calls notifyScroll with the pager; the view turns the scroll into a
 * page index and fraction. onDraw splits its own width into equal slots and places the bar from
 * those two values.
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

import com.xs.meteor.R;

/**
 * tab下面指示器
 */
public class TabIndicatorView extends View {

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
    private int mBarColor = 0xffff3800;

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

    public TabIndicatorView(Context context) {
        this(context, null);
    }

    public TabIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabIndicatorView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typeArray = context.obtainStyledAttributes(attrs,
                R.styleable.Indicator);
        mTabSize = typeArray.getInt(R.styleable.Indicator_num, 1);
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

    /**
     * 设置tab总个数
     */
    public void setTabSize(int tabSize) {
        // Redraws only when the count actually changes.
        if (mTabSize != tabSize) {
            mTabSize = tabSize;
            invalidate();
        }
    }

    /**
     * Skipped unless the view is VISIBLE, so a hidden or gone indicator keeps its last position.
     * Same split as the title row: scrollX 1620 with width 1080 gives page 1 and fraction 0.5.
     */
    public void notifyScroll(ViewPager viewPager) {
        if (getVisibility() == View.VISIBLE) {
            int pagerWidth = viewPager.getWidth();
            int scrollX = viewPager.getScrollX();
            mPercent = (float) (scrollX % pagerWidth) / pagerWidth;
            mPos = scrollX / pagerWidth;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division, e.g. width 900 and 3 tabs give 300px slots. With page 1 and fraction
        // 0.5, mLeft is 300 + 150 = 450 and mRight is 750. Any leftover pixels of the width fall
        // into the right-hand rectangle.
        int itemWidth = getWidth() / mTabSize;
        mLeft = mPos * itemWidth + (int) (itemWidth * mPercent);
        mRight = mLeft + itemWidth;

        mLeftRect.set(0, 0, mLeft, getHeight());
        mMiddleRect.set(mLeft, 0, mRight, getHeight());
        mRightRect.set(mRight, 0, getWidth(), getHeight());

        canvas.drawRect(mLeftRect, mNotSelectPaint);
        canvas.drawRect(mMiddleRect, mSelectPaint);
        canvas.drawRect(mRightRect, mNotSelectPaint);
    }
}
