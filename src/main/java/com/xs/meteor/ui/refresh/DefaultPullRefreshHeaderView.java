/*
 * The default refresh header, driven by PullRefreshView through the RefreshHeadView callbacks. It
 * switches between three parts: an arrow view rotated while the user pulls, a spinning
 * DefaultLoadingDrawable while the refresh runs, and a status text. PullRefreshView calls
 * refreshComplete on setup, refreshPrepare when a drag starts, and refreshProcess on each move. It
 * calls refreshBegin when a release is past the threshold and refreshComplete again from
 * refreshEnd.
 */
package com.xs.meteor.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xs.meteor.R;

public class DefaultPullRefreshHeaderView extends FrameLayout implements RefreshHeadView {

    private View mRotateView;
    private ImageView mLoadingView;
    private TextView mTitleTextView;
    private DefaultLoadingDrawable mLoadingDrawable;

    public DefaultPullRefreshHeaderView(Context context) {
        super(context);
        initViews(null);
    }

    public DefaultPullRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public DefaultPullRefreshHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs);
    }

    protected void initViews(AttributeSet attrs) {
        // Inflates into this FrameLayout, so the views found below are its children.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.meteor_default_refresh_header_layout, this);

        mRotateView = rootView.findViewById(R.id.meteor_refresh_rotate_view);

        mLoadingView = (ImageView) rootView.findViewById(R.id.meteor_refresh_loading_image_view);
        // The loading image starts hidden; only refreshBegin shows it and starts the drawable.
        mLoadingView.setVisibility(GONE);
        mLoadingDrawable = new DefaultLoadingDrawable(mLoadingView.getContext(), mLoadingView);
        mLoadingView.setImageDrawable(mLoadingDrawable);

        mTitleTextView = (TextView) rootView.findViewById(R.id.meteor_refresh_status_view);

        // The arrow starts invisible, with no animation, until a pull begins.
        resetView();
    }


    private void resetView() {
        hideRotateView();
    }

    private void hideRotateView() {
        mRotateView.clearAnimation();
        mRotateView.setVisibility(INVISIBLE);
    }

    private void showLoading() {
        mLoadingView.setVisibility(VISIBLE);
        mLoadingDrawable.start();
    }

    private void hideLoading() {
        mLoadingView.setVisibility(GONE);
        mLoadingDrawable.stop();
    }


    @Override
    public void refreshPrepare() {
        hideLoading();
        mRotateView.setVisibility(VISIBLE);
        mTitleTextView.setVisibility(VISIBLE);
        mTitleTextView.setText("下拉刷新");
    }

    @Override
    public void refreshProcess(int percent) {
        // Maps percent to degrees at 1.8 per percent, using integer division: 50 gives 90 and 100
        // gives 180.
        mRotateView.setRotation(percent * 18 / 10);
    }

    @Override
    public void refreshBegin() {
        hideRotateView();
        showLoading();
        mTitleTextView.setVisibility(VISIBLE);
        mTitleTextView.setText("开始加载，请稍等");
    }

    @Override
    public void refreshComplete() {
        hideRotateView();
        hideLoading();
        // The status text keeps the last text it was given; only its visibility is set here.
        mTitleTextView.setVisibility(VISIBLE);
    }
}
