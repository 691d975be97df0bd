/*
 * A ScrollView that decides for each gesture whether it may take touches from its children, so an
 * inner scrolling view set through setDetectView can keep the drag. dispatchTouchEvent sees every
 * event before interception runs. It records where the finger went down, classifies the drag once
 * it passes the touch slop, and updates mIntercept. onInterceptTouchEvent then refuses whenever
 * mIntercept is false and otherwise leaves the choice to ScrollView. Horizontal drags are never
 * intercepted.
 */
package com.xs.meteor.ui;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class CeilingScrollView extends ScrollView {

	private boolean mIsBeingDragged = false;

	private boolean mEnableHorizontal = false;
	private int mLastMotionX;
	private int mLastMotionY;
	/**
	 * Distance in pixels a finger must move before a drag is classified, taken from the scaled
	 * system touch slop.
	 */
	private final int mTouchSlop;

	/**
	 * Inner view whose room to scroll towards its top decides who owns a downward drag; it is
	 * queried on every downward drag move.
	 */
	private ViewGroup mDetectView;

	/**
	 * Read by onInterceptTouchEvent and set back to true on each down, so every new gesture starts
	 * out interceptable.
	 */
	private boolean mIntercept = false;

	private boolean mEnablePull = false;

	private int mActivePointerId;

	private boolean mDisable = false;

	private ViewGroup mMoveLayout;

	public CeilingScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final ViewConfiguration configuration = ViewConfiguration
				.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
	}

	public CeilingScrollView(Context context) {
		this(context, null);
	}

	public CeilingScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setDetectView(ViewGroup view) {
		mDetectView = view;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = (int) ev.getX();
			mLastMotionY = (int) ev.getY();
			mIsBeingDragged = false;
			mIntercept = true;
			mEnableHorizontal = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int xDiff = x - mLastMotionX;
			int yDiff = y - mLastMotionY;

			// The gesture is classified only once, on the first move beyond the slop on either
			// axis; with slop 8, dx 12 and dy 5 mark it horizontal and stop interception for the
			// rest of the gesture.
			if (!mIsBeingDragged
					&& ((Math.abs(xDiff) > mTouchSlop || Math.abs(yDiff) > mTouchSlop))) {
				mIsBeingDragged = true;
				if (Math.abs(xDiff) > Math.abs(yDiff)) {
					mIntercept = false;
					mEnableHorizontal = true;
					break;
				}
			}
			if (!mIsBeingDragged || mEnableHorizontal) {
				break;
			}

			// When the finger moves up, this view gives up the gesture once it cannot scroll
			// further down, so the inner content scrolls next.
			if (yDiff < 0) {
				if (!ViewCompat.canScrollVertically(this, 1)) {
					mIntercept = false;
				} else {
					mIntercept = true;
				}
			} else {
				// When the finger moves down, the inner view keeps the gesture while it can still
				// scroll up; only after that does this view intercept.
				if (ViewCompat.canScrollVertically(mDetectView, -1)) {
					mIntercept = false;
				} else {
					mIntercept = true;
				}
			}

			// Only Y advances, so each move's direction is judged against the previous move, while
			// X stays at the down position.
			mLastMotionY = y;

			break;

		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mIntercept) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
