/*
 * Two-tab switcher (publish and digg) paired with the topic pager. Clicking a label recolors both
 * labels and posts a UserTopicChooseEvent with that label's index through EventCenter.
 * notifyScroll instead blends the two label colors while the pager is dragged. mAllButtons holds
 * the labels in index order, so a pager page number maps directly to a label.
 */
package com.lantevel.newworld.biz.user.view;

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

public class UserTopicChooseView extends LinearLayout {

    private TextView mPublish;
    private TextView mDigg;
    private View mTopView;

    private TextView[] mAllButtons;

    private int mSelColor;
    private int mNotSelColor;

    private OnClickListener mClickListener = new OnClickListener(){

        @Override
        public void onClick(View v) {
            // Any view other than mPublish counts as the digg label, because only these two labels
            // use this listener.
            if(v == mPublish) {
                mPublish.setTextColor(mSelColor);
                mDigg.setTextColor(mNotSelColor);
                EventCenter.getInstance().post(new UserTopicChooseEvent(0));
            } else {
                mDigg.setTextColor(mSelColor);
                mPublish.setTextColor(mNotSelColor);
                EventCenter.getInstance().post(new UserTopicChooseEvent(1));
            }
        }
    };

    public UserTopicChooseView(Context context) {
        this(context, null);
    }

    public UserTopicChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAllButtons = new TextView[2];
        // initView runs before the colors are loaded; this works because the colors are read only
        // later, in the click and scroll callbacks.
        initView();
        mSelColor = getResources().getColor(R.color.user_topic_choose_color);
        mNotSelColor = getResources().getColor(R.color.user_topic_not_choose_color);
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        mTopView = inflate(getContext(), R.layout.user_topic_choose_view, this);
        mPublish = (TextView)mTopView.findViewById(R.id.user_topic_publish);
        mDigg = (TextView)mTopView.findViewById(R.id.user_topic_digg);

        mPublish.setOnClickListener(mClickListener);
        mDigg.setOnClickListener(mClickListener);

        mAllButtons[0] = mPublish;
        mAllButtons[1] = mDigg;
    }

    public void notifyScroll(ViewPager viewPager) {
        int width = viewPager.getWidth();
        int scrollX = viewPager.getScrollX();
        float percent = (scrollX % width) * 1.0f / width;
        int pos = scrollX / width;
        TextView textViewCur = mAllButtons[pos];
        // With two labels the next index wraps around, so pos 1 pairs with label 0.
        TextView textViewNext = mAllButtons[(pos + 1) % mAllButtons.length];
        // percent is 0 when the pager rests on pos. The helper returns two colors, which go to the
        // current label and the next label respectively.
        int[] titleColor = GradientUtil.getGradientColor(mNotSelColor, mSelColor, percent);
        textViewCur.setTextColor(titleColor[0]);
        textViewNext.setTextColor(titleColor[1]);
    }
}
