/*
 * A pull-to-refresh container. Child 0 is the header, laid out above the top edge, and the other
 * children stack below it. Pulling down scrolls this view to a negative scrollY, which reveals the
 * header. dispatchTouchEvent classifies each gesture and uses mDetectView to decide whether the
 * content or the header takes the drag. It moves the header through doMove and, on release, either
 * animates back or starts a refresh. A started refresh blocks all touches until refreshEnd is
 * called, which animates back and tells the header to complete.
 */
package com.xs.meteor.ui.refresh;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 支持下拉刷新view(水平滑动时不拦截)，刷新头部view可自定义
 */
public class PullRefreshView extends ViewGroup {

    private boolean mIsBeingDragged = false;

    private boolean mEnableHorizontal = false;
    private int mLastMotionX;
    private int mLastMotionY;
    private final int mTouchSlop;

    /**
     * Content view checked for room to scroll up; after inflation it defaults to child 1.
     */
    private ViewGroup mDetectView;

    private boolean mIntercept = false;

    private RefreshHeadView mRefreshHeadView;
    private ScrollerCompat mScrollerCompat;
    /**
     * Damping factor: finger travel is halved into header travel, and header height is halved to
     * get the thresholds.
     */
    private static final float DRAG_RATE = .5f;
    /**
     * Pull distance in px beyond which a release starts a refresh; a 200 px header gives 200 * 0.5
     * * 0.5 = 50.
     */
    private int mRefreshDistance;
    /**
     * Header travel at which dragPercent reaches 1; equal to mSpinnerFinalOffset, so 100 px for a
     * 200 px header.
     */
    private float mTotalDragDistance;
    /**
     * Y of the move that started the drag; doMove measures pull distance from here.
     */
    private float mInitialMotionY;
    private float mSpinnerFinalOffset;
    /**
     * Set while the pull exceeds mRefreshDistance; on release it decides between starting a
     * refresh and animating back.
     */
    private boolean isRefresh = false;
    /**
     * True from a refresh-starting release until refreshEnd; while it is set, dispatchTouchEvent
     * drops every event.
     */
    private boolean isLoading = false;
    private RefreshListener mRefreshListener;

    public PullRefreshView(Context context) {
        this(context, null);
    }


    public PullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration configuration = ViewConfiguration
                .get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mScrollerCompat = ScrollerCompat.create(getContext());
    }

    public void setRefreshHeadView(RefreshHeadView headView) {
        mRefreshHeadView = headView;
        // A header that is not also a View is rejected with IllegalArgumentException, since it has
        // to be added as a child.
        if (!(headView instanceof View)) {
            throw new IllegalArgumentException();
        }

        int count = getChildCount();
        // The new header replaces child 0 only when child 0 is already a header; otherwise it is
        // stored but not added.
        if (count > 0) {
            View view = getChildAt(0);
            if (view instanceof RefreshHeadView) {
                removeViewAt(0);
                addView((View) headView, 0);
            }
        }
    }

    public void setRefreshListener(RefreshListener listener) {
        mRefreshListener = listener;
    }

    /**
     * Animates back to scrollY 0 only when a refresh was armed and the header is still showing.
     * Clearing isLoading lets touches through again; the header leaves its loading state.
     */
    public void refreshEnd() {
        if (isRefresh && getScrollY() < 0) {
            // startScroll with dy equal to the absolute scrollY ends exactly at 0; from -80 it
            // scrolls by +80.
            mScrollerCompat.startScroll(0, this.getScrollY(), 0, Math.abs(getScrollY()));
            invalidate();
        }
        mRefreshHeadView.refreshComplete();
        isRefresh = false;
        isLoading = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured first so that onLayout can read their measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View child = getChildAt(0);
        // A header declared as the first XML child is used as it is; otherwise a default header is
        // inserted at index 0, which moves the content to index 1.
        if (child instanceof RefreshHeadView) {
            mRefreshHeadView = (RefreshHeadView) getChildAt(0);
        } else {
            mRefreshHeadView = new DefaultPullRefreshHeaderView(getContext());
            addView((View) mRefreshHeadView, 0);
        }
        // Puts the header into its idle state before any pull.
        mRefreshHeadView.refreshComplete();

        // 设置默认检测的view,具体子类可具体设置
        if (getChildCount() > 1) {
            // The cast requires child 1 to be a ViewGroup; setDetectView can replace it later.
            mDetectView = (ViewGroup) getChildAt(1);
        }
    }

    public void setDetectView(ViewGroup view) {
        mDetectView = view;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width;
        int height;
        final int count = getChildCount();
        int currentX = 0;
        int currentY = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();
            // 为了方便实现头部刷新view默认为-height
            if (i == 0) {
                // The header sits at -height, so it stays hidden until scrollY goes negative; a
                // 200 px header gives a final offset of 100 and a refresh distance of 50.
                currentY = -height;
                mSpinnerFinalOffset = height * DRAG_RATE;
                mRefreshDistance = (int) (mSpinnerFinalOffset * DRAG_RATE);//下拉超过多长距离才开始刷新
                this.mTotalDragDistance = mSpinnerFinalOffset;  //最大下拉距离
            }
            child.layout(currentX, currentY, currentX + width, currentY + height);
            // Each child starts where the previous one ended, so the content after the header
            // begins at y 0.
            currentY += height;
        }
    }

    @Override
    public void computeScroll() {
        if (mScrollerCompat.computeScrollOffset()) {
            // Advances the back-scroll animation by one frame and keeps invalidating until the
            // scroller finishes.
            scrollTo(0, mScrollerCompat.getCurrY());
            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false drops the whole event stream while a refresh runs, including events
        // meant for child views.
        if (isLoading) {
            return false;
        }

        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = (int) ev.getX();
                mLastMotionY = (int) ev.getY();
                mIsBeingDragged = false;
                mIntercept = true;
                mEnableHorizontal = false;
                break;

            case MotionEvent.ACTION_UP:
                // A release short of the threshold animates the header back to 0. A release past
                // it leaves the header open, switches it to loading and calls the listener.
                if (!isRefresh && getScrollY() < 0) {
                    mScrollerCompat.startScroll(0, this.getScrollY(), 0, Math.abs(getScrollY()));
                    invalidate();
                }
                if (isRefresh) {
                    isLoading = true;
                    mRefreshHeadView.refreshBegin();

                    if (mRefreshListener != null) {
                        mRefreshListener.start();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                int xDiff = x - mLastMotionX;
                int yDiff = y - mLastMotionY;
                // The gesture is classified once it passes the slop; a horizontal drag stops
                // interception for the rest of the gesture.
                if (!mIsBeingDragged
                        && ((Math.abs(xDiff) > mTouchSlop || Math.abs(yDiff) > mTouchSlop))) {
                    mIsBeingDragged = true;
                    if (Math.abs(xDiff) > Math.abs(yDiff)) {
                        mIntercept = false;
                        mEnableHorizontal = true;
                        break;
                    }
                    if (yDiff > 0) {
                        yDiff = yDiff - mTouchSlop;
                    } else {
                        yDiff = yDiff + mTouchSlop;
                    }
                    // Pull distance is measured from this move, so the header starts at zero
                    // travel instead of jumping by the slop.
                    mInitialMotionY = y;
                    mRefreshHeadView.refreshPrepare();
                }
                if (!mIsBeingDragged || mEnableHorizontal) {
                    break;
                }

                if (yDiff < 0) {    // 手指向上拉
                    // doMove measures from mInitialMotionY, so moving back up lowers targetY; once
                    // the finger is above the start, doMove leaves the header in place.
                    if (this.getScrollY() < 0) {    // 头部刷新可见,只移动头部,不分发事件
                        mIntercept = true;
                        doMove(y);
                        mLastMotionY = y;
                        return false;
                    } else {
                        mIntercept = false;
                    }
                } else {    // 手指往下拉,头部刷新滚动，或者触发内层view滚动
                    if (ViewCompat.canScrollVertically(mDetectView, -1)) {  // 内部view可以滚动,事件交给内部view
                        mIntercept = false;
                    } else {// 内层view不能滚动，头部刷新view滚动
                        mIntercept = true;
                        doMove(y);
                    }
                }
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

    private void doMove(int pointY) {
        // Arming uses the scrollY from before this move; a distance exactly equal to the threshold
        // leaves the flag unchanged.
        if (Math.abs(getScrollY()) > mRefreshDistance && !isRefresh) {
            isRefresh = true;
        } else if (Math.abs(getScrollY()) < mRefreshDistance && isRefresh) {
            isRefresh = false;
        }

        final float yDiff = pointY - mInitialMotionY;
        final float dy = yDiff * DRAG_RATE;
        final float originalDragPercent = dy / mTotalDragDistance;
        // When the finger is above the drag start, the header is not moved.
        if (originalDragPercent < 0) {
            return;
        }
        final float dragPercent = Math.min(1f, Math.abs(originalDragPercent));
        float extraOS = Math.abs(dy) - mTotalDragDistance;
        float slingshotDist = mSpinnerFinalOffset;
        // Example with a 200 px header, so slingshotDist and mTotalDragDistance are 100: yDiff 300
        // gives dy 150, dragPercent 1, extraOS 50, tension 0.5, tensionPercent 0.21875, extraMove
        // 43.75 and targetY 143. yDiff 100 gives dy 50, no tension and targetY 50.
        float tensionSlingshotPercent = Math.max(0, Math.min(extraOS, slingshotDist * 2) / slingshotDist);
        float tensionPercent = (float) ((tensionSlingshotPercent / 4) - (Math.pow((tensionSlingshotPercent / 4), 2))) * 2f;
        float extraMove = slingshotDist * tensionPercent * 2;
        float targetY = (int) (slingshotDist * dragPercent + extraMove);
        this.scrollTo(0, (int) -targetY);
        if (mRefreshHeadView != null) {
            // percent is targetY * 50 / mTotalDragDistance: a targetY of 100 with a distance of
            // 100 gives 50, and 143 gives 71.
            int percent = (int) (targetY * 100 * DRAG_RATE / mTotalDragDistance);
            mRefreshHeadView.refreshProcess(percent);
        }
    }
}
