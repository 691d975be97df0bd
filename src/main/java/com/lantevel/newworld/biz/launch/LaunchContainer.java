/*
 * Wraps the guide ViewPager and watches touches as they pass through, without consuming them.
 * After inflation it keeps its first ViewPager child. During a gesture, once vertical movement
 * from the down point exceeds the system touch slop, it checks whether that pager can still scroll
 * toward later pages and, if not, calls the ReachEndListener. This check runs at most once per
 * gesture.
 */
package com.lantevel.newworld.biz.launch;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 启动引导
 */

public class LaunchContainer extends RelativeLayout {

    private ViewGroup mViewPager;
    /**
     * Scaled touch slop in pixels; vertical movement must exceed it before a gesture counts as a
     * drag.
     */
    private int mTouchSlop = 0;
    private boolean mIsBeingDragged = false;
    private int mLastMotionY = 0;
    private ReachEndListener mEndListener;

    public interface ReachEndListener {
        void notifyReachEnd();
    }

    public LaunchContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        mTouchSlop = vc.getScaledTouchSlop();
    }

    public LaunchContainer(Context context) {
        this(context, null);
    }

    public void setReachEndListener(ReachEndListener listener) {
        this.mEndListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof ViewPager) {
                // Only the first ViewPager child is kept. With none, no end notification is ever
                // sent.
                mViewPager = (ViewGroup) view;
                return;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture clears the flag, so the end check can run again.
                mIsBeingDragged = false;
                mLastMotionY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final int y = (int) ev.getY();
                // Measured from the down point, because mLastMotionY is set only on ACTION_DOWN.
                // Example: with slop 24, a down at y 300 and a move to 330 gives 30 and starts a
                // drag.
                final int deltaY = y - mLastMotionY;
                if (!mIsBeingDragged && Math.abs(deltaY) > mTouchSlop) {
                    mIsBeingDragged = true;
                    if (mViewPager != null) {
                        // Direction 1 means scrolling toward higher pages, which is false on the
                        // last page.
                        boolean canScroll = ViewCompat.canScrollHorizontally(mViewPager, 1);
                        if (!canScroll && mEndListener != null) {
                            mEndListener.notifyReachEnd();
                        }
                    }
                }
                break;
        }
        // The event is always passed on, so the pager and its pages still receive every touch.
        return super.dispatchTouchEvent(ev);
    }
}
