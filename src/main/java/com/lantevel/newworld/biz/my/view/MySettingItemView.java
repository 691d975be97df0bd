/*
 * A vertical row inflated from my_setting_item that shows one title; setData replaces the title's
 * text.
 */
package com.lantevel.newworld.biz.my.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantevel.newworld.R;

public class MySettingItemView extends LinearLayout{

	private TextView mTitle;
	private View mTopView;
	
	public MySettingItemView(Context context) {
		this(context, null);
	}
	
	public MySettingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView();
	}
	
	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
		
		// Because this view is passed as the root, inflate attaches the layout to it and returns
		// it, so mTopView is this view itself.
		mTopView = inflate(getContext(), R.layout.my_setting_item, this);
		mTitle = (TextView) mTopView.findViewById(R.id.my_setting_title);
	}
	
	public void setData(String data) {
		mTitle.setText(data);
	}
}
