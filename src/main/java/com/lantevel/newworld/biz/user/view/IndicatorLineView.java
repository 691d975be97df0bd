/*
 * Draws a highlight bar one tab wide that slides along with a ViewPager. notifyScroll converts the
 * pager's scroll offset, plus the starting offset from setInitScrollX, into a page index and a
 * fraction, then invalidates. onDraw turns those two values into the bar's left edge and paints
 * the bar between two strips in the unselected color. The tab count comes from the num styleable
 * attribute and defaults to 1.
 */
package com.lantevel.newworld.biz.user.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.lantevel.newworld.R;

public class IndicatorLineView extends View {

    public int mLeft = 0;
    private int mRight = 0;

    private int mTabSize = 1;

    private int mPos = 0;

    private float mPercent = 0.0f;

    private int mBarColor = 0xffff3800;
    /**
     * Alpha is 0, so the strips on either side of the bar are fully transparent.
     */
    private int mNotSelectColor = 0x00ffffff;

    private Rect mLeftRect;
    private Rect mMiddleRect;
    private Rect mRightRect;

    private int mInitScrollX;
    private Paint mSelectPaint;
    private Paint mNotSelectPaint;

    public IndicatorLineView(Context context) {
        this(context, null);
    }

    public IndicatorLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Indicator);
        mTabSize = typedArray.getInt(R.styleable.Indicator_num, 1);
        typedArray.recycle();
        // Replaces the field's initial hex value with the white resource before the select paint
        // is built, so that hex value is never drawn.
        mBarColor = getResources().getColor(R.color.white);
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


    public void setInitScrollX(int x) {
        mInitScrollX = x;
    }

    public void notifyScroll(ViewPager viewPager) {
        int width = viewPager.getWidth();
        int scrollX = viewPager.getScrollX() + mInitScrollX;
        // Example: pager width 1080 and scrollX 1620 give mPos 1 and mPercent 0.5, which is
        // halfway from page 1 to page 2.
        mPercent = (scrollX % width) * 1.0f / width;
        mPos = scrollX / width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() / mTabSize;

        // Example: a view 1080 wide with 2 tabs gives width 540; mPos 0 and mPercent 0.5 place the
        // bar from 270 to 810.
        mLeft = mPos * width + (int) (width * mPercent);
        mRight = mLeft + width;
        mLeftRect.set(0, 0, mLeft, getHeight());
        mMiddleRect.set(mLeft, 0, mRight, getHeight());
        mRightRect.set(mRight, 0, getWidth(), getHeight());
        canvas.drawRect(mLeftRect, mNotSelectPaint);
        canvas.drawRect(mMiddleRect, mSelectPaint);
        canvas.drawRect(mRightRect, mNotSelectPaint);
    }

}
