/*
 * Header for a user's profile page that shows the avatar, nickname and VIP badge from a
 * UserTopicInfoResult and offers close and settings buttons. initView inflates the layout into
 * this view and wires both buttons to one shared listener. notifyData fills the views once the
 * profile has been decoded.
 */
package com.lantevel.newworld.biz.user.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.my.SettingActivity;
import com.lantevel.newworld.biz.user.dao.UserTopicInfoResultDecoder;
import com.lantevel.newworld.view.CircleTransform;
import com.squareup.picasso.Picasso;

public class UserTopicHeadView extends LinearLayout {

    private ImageView mBgAvatar;
    private View mSetting;
    private TextView mClose;
    private View mTopView;

    private ImageView mAvatar;
    private TextView mUserNick;
    private ImageView mVip;

    private OnClickListener mClickListener = new OnClickListener(){
        @Override
        public void onClick(View view) {
            // Close finishes the hosting activity only when the view's context is an Activity;
            // otherwise the click does nothing.
            if(view == mClose && view.getContext() instanceof Activity) {
                Activity activity = (Activity)view.getContext();
                activity.finish();
            } else if(view == mSetting) {
                SettingActivity.start(getContext());
            }
        }
    };

    public UserTopicHeadView(Context context) {
        this(context, null);
    }

    public UserTopicHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        mTopView = inflate(getContext(), R.layout.user_topic_headview, this);

        mBgAvatar = (ImageView)mTopView.findViewById(R.id.user_topic_bg_avatar);
        mSetting = mTopView.findViewById(R.id.user_topic_setting);
        mClose = (TextView)mTopView.findViewById(R.id.user_topic_close);
        mAvatar = (ImageView)mTopView.findViewById(R.id.user_topic_headview_avatar);
        mUserNick = (TextView)mTopView.findViewById(R.id.user_topic_headview_usernick);
        mVip = (ImageView)mTopView.findViewById(R.id.user_topic_headview_vip);

        mSetting.setOnClickListener(mClickListener);
        mClose.setOnClickListener(mClickListener);
    }

    public void notifyData(UserTopicInfoResultDecoder.UserTopicInfoResult result) {
        if(!TextUtils.isEmpty(result.userAvatar)) {
            // Both branches round the image with CircleTransform. The error drawable covers a URL
            // that fails to load, and the else branch covers an empty or null URL.
            Picasso.with(getContext()).load(result.userAvatar).error(R.drawable.cm_noavatar).transform(new CircleTransform()).into(mAvatar);
        } else {
            Picasso.with(getContext()).load(R.drawable.cm_noavatar).transform(new CircleTransform()).into(mAvatar);
        }
        mUserNick.setText(result.userNick);
        // This is the only place the badge's visibility is set, so its hidden state comes from the
        // layout, and a non-VIP result leaves it as it was.
        if(result.isVip)
            mVip.setVisibility(View.VISIBLE);
    }

    public TextView getLeftTextView() {
        return mClose;
    }

}
