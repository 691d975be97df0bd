/*
 * Title bar that inflates a layout holding a return icon, a left label, a centred title and a
 * right label. Its setters return the view itself so calls can be chained. At construction the
 * left area is wired to close the hosting Activity, while the right label gets its click handler
 * from the caller.
 */
package com.lantevel.newworld.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantevel.newworld.R;

/**
 *
 * titme的View
 *
 */
public class HeadTitleView extends RelativeLayout implements View.OnClickListener{


    private View mReturn;
    private TextView mTitle;
    private View mTopView;
    private View mLeftLayout;
    private TextView mLeftView;
    private NZTextView mRightView;


    public HeadTitleView(Context context) {
        this(context, null);
    }

    public HeadTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setBackgroundResource(R.color.title_back_color);
        mTopView = inflate(getContext(), R.layout.title_headview_layout, this);
        mLeftLayout = mTopView.findViewById(R.id.headview_left_layout);
        mReturn = mTopView.findViewById(R.id.headview_return);
        mTitle = (TextView) mTopView.findViewById(R.id.headview_title);
        mLeftView = (TextView) mTopView.findViewById(R.id.headview_left_view);
        mRightView = (NZTextView) mTopView.findViewById(R.id.headview_right_view);

        // Only the left area uses this view as its listener, which is what onClick checks before
        // finishing.
        mLeftLayout.setOnClickListener(this);
    }

    public HeadTitleView setTitle(int resId) {
        mTitle.setText(getContext().getString(resId));
        return this;
    }

    public HeadTitleView setTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    public TextView getLeftView() {
        return mLeftView;
    }

    /**
     * Hiding uses INVISIBLE, so the icon keeps its space and the left label does not shift.
     */
    public void setReturnVisible(boolean visible) {
        if (visible) {
            mReturn.setVisibility(VISIBLE);
        } else {
            mReturn.setVisibility(INVISIBLE);
        }
    }

    public HeadTitleView setLeftViewText(int id) {
        mLeftView.setText(getContext().getString(id));
        return this;
    }

    public HeadTitleView setLeftViewText(String leftText) {
        mLeftView.setText(leftText);
        return this;
    }

    /**
     * Unlike the text-only overloads, this one also forces the return icon visible.
     */
    public HeadTitleView setLeftViewText(int leftColor, String leftText) {
        mReturn.setVisibility(VISIBLE);
        mLeftView.setTextColor(leftColor);
        mLeftView.setText(leftText);
        return this;
    }

    public View getLeftLayout() {
        return mLeftLayout;
    }

    public TextView getRightView(){
        return mRightView;
    }

    public HeadTitleView setRightViewText(String rightText) {
        mRightView.setText(rightText);
        return this;
    }

    public HeadTitleView setRightViewText(int rightColor, String rightText) {
        mRightView.setTextColor(rightColor);
        mRightView.setText(rightText);
        return this;
    }

    /**
     * Replaces any handler on the right label; the title bar adds no behaviour of its own to it.
     */
    public HeadTitleView setRightClickListener(OnClickListener clickListener) {
        mRightView.setOnClickListener(clickListener);
        return this;
    }

    @Override
    public void onClick(View view) {
        // Finishing happens only when the context is an Activity; with any other context the click
        // has no effect.
        if (view == mLeftLayout && getContext() instanceof Activity) {
            ((Activity)getContext()).finish();
        }
    }
}
