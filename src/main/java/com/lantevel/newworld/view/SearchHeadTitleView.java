/*
 * A search title bar that inflates its layout and hands out its back area, return view, left and
 * right text views and search input through getters, so the host can configure them. Tapping the
 * left area finishes the hosting Activity. enableFocusable gives the search input focus after a
 * delay.
 */
package com.lantevel.newworld.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantevel.newworld.R;

public class SearchHeadTitleView extends RelativeLayout implements View.OnClickListener {
    private View mTopView;
    private View mLeftLayout;
    private NZTextView mRightView;
    private TextView mLeftView;
    private EditText mSearchInput;
    private View mReturn;

    public SearchHeadTitleView(Context context) {
        this(context, null);
    }

    public SearchHeadTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The background is set on the container before the layout is inflated into it.
        setBackgroundResource(R.color.title_back_color);
        mTopView = inflate(getContext(), R.layout.search_title_headview_layout, this);
        mLeftLayout = mTopView.findViewById(R.id.search_headview_left_layout);
        mRightView = (NZTextView) mTopView.findViewById(R.id.search_headview_right_view);
        mReturn = mTopView.findViewById(R.id.search_headview_return);
        mLeftView = (TextView) mTopView.findViewById(R.id.search_headview_left_view);
        mSearchInput = (EditText) mTopView.findViewById(R.id.search_headview_input);

        // Only the left area gets a listener here. The other views are wired by callers through
        // the getters.
        mLeftLayout.setOnClickListener(this);
    }

    public View getReturn(){
        return mReturn;
    }
    public View getLeftLayout(){
        return mLeftLayout;
    }

    public TextView getLeftView(){
        return mLeftView;
    }

    public EditText getSearchInput() {
        return mSearchInput;
    }

    public NZTextView getRightView(){
        return mRightView;
    }

    /**
     * After 1000 ms the input is made focusable in both modes and asks for focus. The runnable
     * runs on the view's UI thread.
     */
    public void enableFocusable(){
        mSearchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSearchInput.setFocusable(true);
                mSearchInput.setFocusableInTouchMode(true);
                mSearchInput.requestFocus();
            }
        },1000);
    }

    @Override
    public void onClick(View view) {
        // When the context is not an Activity, for example a wrapped context, the tap does
        // nothing.
        if (view == mLeftLayout) {
            Context context = getContext();
            if(context instanceof Activity){
                ((Activity)context).finish();
            }
            return;
        }
    }
}
