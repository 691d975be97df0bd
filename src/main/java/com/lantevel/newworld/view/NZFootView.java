/*
 * A paged-list footer with a single line of text, which reads as loading while more data may
 * follow and as no-more-data at the end. Each call replaces the text.
 */
package com.lantevel.newworld.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantevel.newworld.R;

public class NZFootView extends LinearLayout {
    private View mTopView;
    private TextView mTextView;

    public NZFootView(Context context) {
        this(context, null);
    }

    public NZFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        mTopView = inflate(getContext(), R.layout.nz_foot_view, this);
        mTextView = (TextView) mTopView.findViewById(R.id.nz_footview_textview);
    }

    /**
     * true shows the loading text and false shows the no-more-data text.
     */
    public void notifyState(boolean hasMoreData){
        if(hasMoreData){
            notifyLoading();
        }else{
            notifyNoMoreData();
        }
    }

    public void notifyLoading(){
        mTextView.setText(R.string.loding);
    }

    public void notifyNoMoreData(){
        mTextView.setText(R.string.no_more_data);
    }

}
