/*
 * A horizontal strip of three text tabs: publish, digg and favourite. A click colours the chosen
 * tab and posts a UserTopicChooseEvent with index 0, 1 or 2 on EventCenter. mAllButtons keeps the
 * tabs in that same order, so notifyScroll can map the ViewPager's scroll position to a tab and
 * blend the colours of two neighbouring tabs during a swipe.
 */
package com.lantevel.newworld.biz.my.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.event.EventCenter;
import com.lantevel.newworld.biz.user.event.UserTopicChooseEvent;
import com.lantevel.newworld.util.GradientUtil;

public class MyChooseView extends LinearLayout {

	private View mTopView;
	private TextView mPublish;
	private TextView mDigg;
	private TextView mFav;
	private int mSelColor;
	private int mNotSelColor;
	
	/**
	 * The index order here must match the event indices and the pager's page order, because
	 * notifyScroll looks tabs up by page number.
	 */
	private TextView[] mAllButtons = new TextView[3];
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Any view other than publish or digg is treated as the favourite tab.
			if(view == mPublish) {
				mPublish.setTextColor(mSelColor);
				mDigg.setTextColor(mNotSelColor);
				mFav.setTextColor(mNotSelColor);
				EventCenter.getInstance().post(new UserTopicChooseEvent(0));
			} else if(view == mDigg) {
				mDigg.setTextColor(mSelColor);
				mPublish.setTextColor(mNotSelColor);
				mFav.setTextColor(mNotSelColor);
				EventCenter.getInstance().post(new UserTopicChooseEvent(1));
			} else {
				mPublish.setTextColor(mNotSelColor);
				mDigg.setTextColor(mNotSelColor);
				mFav.setTextColor(mSelColor);
				EventCenter.getInstance().post(new UserTopicChooseEvent(2));
			}
		}
	};
	
	public MyChooseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView();
		mSelColor = getResources().getColor(R.color.user_topic_choose_color);
		mNotSelColor = getResources().getColor(R.color.user_topic_not_choose_color);
	}
	
	public MyChooseView(Context context) {
		this(context, null);
	}
	
	private void initView() {
		setOrientation(LinearLayout.HORIZONTAL);
		
		mTopView = inflate(getContext(), R.layout.my_choose_view, this);
		mPublish = (TextView) mTopView.findViewById(R.id.my_topic_publish);
		mDigg = (TextView) mTopView.findViewById(R.id.my_topic_digg);
		mFav = (TextView) mTopView.findViewById(R.id.my_topic_fav);
		
		mPublish.setOnClickListener(mClickListener);
		mDigg.setOnClickListener(mClickListener);
		mFav.setOnClickListener(mClickListener);
		mAllButtons[0] = mPublish;
		mAllButtons[1] = mDigg;
		mAllButtons[2] = mFav;
	}
	
	public void notifyScroll(ViewPager pager) {
		int w = pager.getWidth();
		int scrollX = pager.getScrollX();
		// per is the fraction of the way to the next page and curPos is the page on the left. For
		// example, width 1080 and scrollX 1620 give per 0.5 and curPos 1, so the digg and
		// favourite tabs get the midpoint colours.
		float per = (float)(scrollX%w)/w;
		int curPos = scrollX / w;
		TextView cur = mAllButtons[curPos];
		// The modulo wraps the index, so on the last page the "next" tab is publish.
		TextView next = mAllButtons[(curPos+1)%mAllButtons.length];
		
		// Element 0 of the returned pair goes to the current tab and element 1 to the next tab.
		int[] titleColor = GradientUtil.getGradientColor(mNotSelColor, mSelColor, per);
		cur.setTextColor(titleColor[0]);
		next.setTextColor(titleColor[1]);
	}
}
