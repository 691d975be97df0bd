/*
 * Draws two vertically scrolling tickers in one strip: weather pairs (city, then low/high
 * temperature) on the left and exchange-rate pairs (name, then buy rate) right-aligned. notifyData
 * flattens its input into string lists holding two entries per item and gives each index a
 * ScrollInfo. onAttachedToWindow starts a handler that invalidates every 100 ms, and each onDraw
 * moves the current and following pair up through drawText. When the current pair passes the top,
 * its cursor steps by INFO_SIZE and the following pair takes over. Data must be set before attach,
 * because the ticker is started only there and not at all for an empty list.
 */
package com.lantevel.newworld.biz.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.lantevel.newworld.biz.home.data.HomeResultDecoder;
import com.xs.meteor.ui.UICompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScrollTipView extends View {


    /**
     * Flattened weather entries: an even index holds a city name and the next odd index its
     * "low°/high°" text.
     */
    private List<String> mLeftData = new ArrayList<String>();

    /**
     * Flattened rate entries in the same two-per-item layout: description, then buy rate.
     */
    private List<String> mRateList = new ArrayList<>();

    /**
     * Index of the first entry of the top left pair. It grows by INFO_SIZE without bound and is
     * always taken modulo the list size, so it cycles through the pairs.
     */
    private int mLeftCur = 0;

    private int mRightCur = 0;

    /**
     * Entries per item and also the cursor step. Both lists grow by exactly this many per item and
     * the cursors are multiples of it, so curPos is always even and curPos + 1 is always in range.
     */
    private final int INFO_SIZE = 2;

    /**
     * Pixels moved per tick; at one tick per 100 ms that is 100 px per second.
     */
    private final int SPEED = 10;

    private Paint mPaint;

    private Paint mGreenPaint;

    /**
     * Each view has its own ticker, started on attach and stopped on detach.
     */
    private Handler mHandler;

    /**
     * One ScrollInfo per index of mLeftData. Only even keys are read, because curPos is always
     * even.
     */
    private Map<Integer, ScrollInfo> mScrollInfoMap = new HashMap<Integer, ScrollInfo>();

    private Map<Integer, ScrollInfo> mRateInfoMap = new HashMap<Integer, ScrollInfo>();

    /**
     * Scroll state of one slot: y = startY - time * SPEED. A startY of 0 means the slot has not
     * been placed yet.
     */
    public static class ScrollInfo {
        public int pos;
        public int startY;

        public ScrollInfo(int pos, int time) {
            this.pos = pos;
            this.time = time;
        }

        public int time;
    }

    public ScrollTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ScrollTipView(Context context) {
        this(context, null);
    }

    private void initView() {
        // Both paints share this size, so widths measured with mPaint also fit the green text.
        int textSize = (int) UICompat.spToPx(14);
        mPaint = new Paint();
        mPaint.setColor(0xFF7E7E7E);
        mPaint.setTextSize(textSize);
        mGreenPaint = new Paint();
        mGreenPaint.setColor(0xFF27AC16);
        mGreenPaint.setTextSize(textSize);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing all pending messages ends the self-reposting runnable. Clearing the field lets
        // the next attach build a new handler.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Appends to the lists instead of replacing them and resets both cursors. Every index gets a
     * fresh ScrollInfo with startY 0, so all slots are placed again on the next draw.
     * homeWeatherList must not be null; a null homeRateList leaves the rate side unchanged.
     */
    public void notifyData (List<HomeResultDecoder.HomeWeather> homeWeatherList,
                            List<HomeResultDecoder.HomeRate> homeRateList) {
        //处理天气 城市 最低 最高
        for (int i = 0; i < homeWeatherList.size(); i++) {
            HomeResultDecoder.HomeWeather homeWeather = homeWeatherList.get(i);
            mLeftData.add(homeWeather.cityName);
            mLeftData.add(homeWeather.weatherLow + "°/" + homeWeather.weatherHigh + "°");
        }
        mLeftCur = 0;
        int size = mLeftData.size();
        for (int i = 0; i < size; i++) {
            ScrollInfo info = new ScrollInfo(i,0);
            mScrollInfoMap.put(i, info);
        }

        //处理 汇率 名称 比例
        if (homeRateList != null) {
            for (int i = 0; i < homeRateList.size(); i++) {
                HomeResultDecoder.HomeRate homeRate = homeRateList.get(i);
                mRateList.add(homeRate.rateNameDesc);
                mRateList.add(homeRate.rateBuy);
            }
            mRightCur = 0;
            size = mRateList.size();
            for (int i = 0; i < size; i++) {
                ScrollInfo info = new ScrollInfo(i,0);
                mRateInfoMap.put(i, info);
            }
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, which is the UI thread when called from
     * onAttachedToWindow. Any earlier handler's messages are dropped first, so only one ticker
     * runs.
     */
    private void startScroll() {
        if (mLeftData.size() == 0) {
            return;
        }
        if (mHandler == null) {
            mHandler = new Handler();
        } else {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = new Handler();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ScrollTipView.this.invalidate();
                // Reposting itself keeps an invalidate every 100 ms until detach removes the
                // handler's messages.
                mHandler.postDelayed(this, 100L);
            }
        }, 100L);
    }

    private int tempY = 0;

    /**
     * Draws the current pair and the pair INFO_SIZE entries later, so the next item is already
     * rising into view when the current one leaves.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLeftData.size() == 0) {
            return;
        }
        //画天气
        int curPos = mLeftCur % mLeftData.size();
        boolean isNext = drawText(canvas, mLeftCur, curPos, true);
        int secondPos = (mLeftCur + INFO_SIZE) % mLeftData.size();
        // With one entry the second slot is that same entry, already stepped and drawn.
        if (secondPos != curPos) {
            drawText(canvas, mLeftCur, secondPos, true);
        }
        // The cursor advances only after both draws, so this frame's second slot still uses the
        // old cursor.
        if (isNext) {
            mLeftCur += INFO_SIZE;
        }
        //画汇率
        if (mRateList.size() != 0) {
            curPos = mRightCur % mRateList.size();
            isNext = drawText(canvas, mRightCur, curPos, false);
            secondPos = (mRightCur + INFO_SIZE) % mRateList.size();
            if (secondPos != curPos) {
                drawText(canvas, mRightCur, secondPos, false);
            }
            if (isNext) {
                mRightCur += INFO_SIZE;
            }
        }
    }

    /**
     * Moves one slot a tick and draws it. Returns true once the slot has left the top and has been
     * parked below the bottom again. Example with height 100, baseLine -10 and text size 28: the
     * very first pair starts at 60 and reaches 0 on its sixth tick. The next pair starts at 124,
     * is at 64 by then, and takes over near mid-height.
     */
    private boolean drawText(Canvas canvas, int i, int curPos, boolean isLeft) {
        // ascent is negative, so baseLine is negative. Drawing at a target minus baseLine puts the
        // text's vertical centre on that target.
        int baseLine = (int) ((mPaint.descent() + mPaint.ascent()) / 2);
        ScrollInfo scrollInfo = null;
        if (isLeft) {
            scrollInfo = mScrollInfoMap.get(curPos);
        } else {
            scrollInfo = mRateInfoMap.get(curPos);
        }
        boolean isNext = false;
        if (scrollInfo.startY == 0) {
            // Only index 0 on the very first pass starts mid-strip. Every other pair enters from
            // below the bottom edge.
            if (i == 0 && curPos == 0) {
                scrollInfo.startY = getHeight() / 2 - baseLine;
            } else {
                scrollInfo.startY = getHeight() + (int) (mPaint.getTextSize() / 2) - baseLine;
            }
            int tempY = scrollInfo.startY - scrollInfo.time * SPEED;
            doDrawText(canvas, curPos, tempY, isLeft);
        } else {
            scrollInfo.time++;
            int tempY = scrollInfo.startY - scrollInfo.time * SPEED;
            // A y of 0 or less means the text has passed the top, so the slot is not drawn this
            // frame.
            if (tempY > 0) {
                doDrawText(canvas, curPos, tempY, isLeft);
            } else {
                isNext = true;
                scrollInfo.time = 0;
                // Parked below the bottom, the pair scrolls in again when the cursor cycles back
                // to it.
                scrollInfo.startY = getHeight() + (int) (mPaint.getTextSize() / 2) - baseLine;
            }
        }
        return isNext;
    }

    /**
     * Lays out a pair on one line, the first entry gray and the second green. The left side starts
     * 10dp from the left edge. The right side is right-aligned so that both texts plus one 5dp gap
     * end 10dp from the right edge.
     */
    private void doDrawText(Canvas canvas, int curPos, int y, boolean isLeft) {
        int offset = UICompat.dpToPx(10);
        int midWth = UICompat.dpToPx(5);
        int currentX = offset;
        if (!isLeft) {
            String str = "";
            for (int i = 0; i < INFO_SIZE; i++) {
                // Both strings are measured as one joined string, so the single gap between them
                // is added separately as midWth.
                str += mRateList.get(curPos + i);
            }
            currentX = getWidth() - offset - (int) mPaint.measureText(str) - midWth;
        }
        for (int i = 0; i < INFO_SIZE; i++) {
            String info = null;
            if (isLeft) {
                info = mLeftData.get(curPos + i);
            } else {
                info = mRateList.get(curPos + i);
            }
            if (i == 0) {
                canvas.drawText(info, currentX, y, mPaint);
            } else if (i == 1) {
                canvas.drawText(info, currentX, y, mGreenPaint);
            }
            currentX += mPaint.measureText(info) + midWth;
        }
    }

}
