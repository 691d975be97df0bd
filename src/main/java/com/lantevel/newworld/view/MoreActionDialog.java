/*
 * Bottom sheet listing favourite, delete and cancel actions for one topic, whose id and flags sit
 * in an ActionInfo. Callers supply that info through one of the notifyDataCome overloads, before
 * or after onCreate. onCreate builds the rows, and innerViewShow then shows the delete row only to
 * the owner and labels the favourite row by its current state. Every tap goes through one shared
 * listener that requires login for every action except cancel. Delete and favourite dismiss the
 * dialog, send a request and publish the outcome as an event through EventCenter, tagged with
 * mIdentify and the position.
 */
package com.lantevel.newworld.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.detail.data.DetailTopicResultDecoder;
import com.lantevel.newworld.biz.event.EventCenter;
import com.lantevel.newworld.biz.login.LoginDataModel;
import com.lantevel.newworld.biz.login.LoginListener;
import com.lantevel.newworld.biz.more.DelActionEvent;
import com.lantevel.newworld.biz.more.DelActionRequest;
import com.lantevel.newworld.biz.more.FavActionEvent;
import com.lantevel.newworld.biz.more.FavActionRequest;
import com.lantevel.newworld.biz.topic.data.TopicResultDecode;
import com.lantevel.newworld.biz.user.dao.UserTopicResultDecoder;
import com.xs.meteor.collection.Lists;
import com.xs.meteor.collection.Maps;
import com.xs.meteor.ui.UICompat;

import java.util.List;
import java.util.Map;

public class MoreActionDialog extends Dialog {


    private LinearLayout mLayout; // 帮助我们布局
    private int mHeight;


    public MoreActionDialog(Context context) {
        super(context);
    }

    public MoreActionDialog(Context context, int theme) {
        super(context, theme);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_action_dialog);
        mLayout = (LinearLayout) findViewById(R.id.more_action_layout);
        // Widens the action list to the full screen width; mHeight then gives each row a fixed
        // 50dp.
        mLayout.getLayoutParams().width = UICompat.getScreenWidth();
        mHeight = UICompat.dpToPx(50);
        // initView needs mLayout and mHeight, which are set just above.
        initView();

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT); // 此中可以设置dialog显示的位置
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

    }

    /**
     * One row: mKey indexes its TextView, mName is its label, and mListener runs after the login
     * gate in mClickListener.
     */
    public static class MoreActionInfo {
        public String mKey;
        public String mName;
        public View.OnClickListener mListener;

        public MoreActionInfo(String key, String name, View.OnClickListener listener) {
            mKey = key;
            mName = name;
            mListener = listener;
        }
    }

    /**
     * mKey is the key under which each action's TextView is stored in mAllViews.
     */
    private MoreActionInfo mCancel = new MoreActionInfo("cancel","取消", new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    });

    private MoreActionInfo mDelete = new MoreActionInfo("del", "删除", new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The dialog closes first, so the request outcome reaches others only through the
            // posted DelActionEvent.
            dismiss();
            DelActionRequest request = new DelActionRequest(new Response.Listener<DelActionRequest.DelResult>() {
                @Override
                public void onResponse(DelActionRequest.DelResult result) {
                    // Only the success event carries the topic id and position.
                    if (result.isSuccess) {
                        DelActionEvent event = new DelActionEvent();
                        event.mId = mActionInfo.mId;
                        event.isSuccess = true;
                        event.mIdentify = mIdentify;
                        event.mIndex = mPos;
                        EventCenter.getInstance().post(event);
                    } else {
                        DelActionEvent event = new DelActionEvent();
                        event.isSuccess = false;
                        event.mIdentify = mIdentify;
                        EventCenter.getInstance().post(event);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The error event sets no mIndex, so it keeps its field default.
                    DelActionEvent event = new DelActionEvent();
                    event.isSuccess = false;
                    event.mIdentify = mIdentify;
                    EventCenter.getInstance().post(event);
                }
            });
            // The server identifies the topic to delete by the id parameter.
            Map<String, String> map = Maps.newHashMap();
            map.put("id",mActionInfo.mId);
            request.setParams(map);
            request.setResultDecoder(request);
            request.sendRequest();
        }
    });

    private MoreActionInfo mFav = new MoreActionInfo("fav", "收藏", new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
            // The endpoint is chosen from the current favourite flag, so the same row either adds
            // or removes the favourite.
            String url = "http://app.newsite.example/index.php/action/article/favourite";
            if (mActionInfo.isFavourite) {
                url = "http://app.newsite.example/index.php/action/article/unfavourite";
            }
            FavActionRequest request = new FavActionRequest(url, new Response.Listener<FavActionRequest.FavResult>() {
                @Override
                public void onResponse(FavActionRequest.FavResult favResult) {
                    FavActionEvent event = new FavActionEvent();
                    event.mIdentify = mIdentify;
                    event.mPos = mPos;
                    // The event reports only success or failure from the server, not the new
                    // favourite state.
                    event.isSuccess = favResult.isSuccess;
                    EventCenter.getInstance().post(event);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    FavActionEvent event = new FavActionEvent();
                    event.mIdentify = mIdentify;
                    event.isSuccess = false;
                    EventCenter.getInstance().post(event);
                }
            });
            Map<String, String> map = Maps.newHashMap();
            // The topic id is sent as obj_id, with the object type fixed to discuss.
            map.put("obj_id", mActionInfo.mId);
            map.put("obj_type", "discuss");
            request.setParams(map);
            request.setResultDecoder(request);
            request.sendRequest();
        }
    });

    private void initView() {
        // The order of these adds sets the on-screen order from top to bottom: favourite, delete,
        // cancel.
        List<MoreActionInfo> allInfos = Lists.newArrayList();
        allInfos.add(mFav);
        allInfos.add(mDelete);
        allInfos.add(mCancel);
        for (int i = 0; i < allInfos.size(); i++) {
            MoreActionInfo info = allInfos.get(i);
            TextView textview = new TextView(getContext());
            textview.setText(info.mName);
            textview.setTextColor(0xff333333);
            textview.setTextSize(16);
            textview.setGravity(Gravity.CENTER);
            // The tag lets the shared click listener find which action the tapped row stands for.
            textview.setTag(info);
            textview.setOnClickListener(mClickListener);
            mAllViews.put(info.mKey, textview);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight);
            mLayout.addView(textview, params);

            // A 2-pixel divider goes only between rows; three actions give two dividers and none
            // after cancel.
            if (i != allInfos.size() - 1) {
                View view = new View(getContext());
                view.setBackgroundColor(0xffeeeeee);
                LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
                mLayout.addView(view, tempParams);
            }

        }
        // Applies any info delivered before onCreate, since the notifyDataCome calls skip
        // innerViewShow until the rows exist.
        innerViewShow();

    }

    /**
     * List-position variant: it updates the position and info but leaves mIdentify as it was.
     */
    public void notifyDataCome(int index, TopicResultDecode.TopicItem item) {
        mPos = index;
        mActionInfo.mId = item.mId;
        mActionInfo.isFavourite = item.isFavourite;
        mActionInfo.isOwner = item.isOwner;
        // An empty map means onCreate has not run yet; initView applies the stored info when it
        // does.
        if (mAllViews.size() > 0) {
            innerViewShow();
        }
    }

    public void notifyDataCome(DetailTopicResultDecoder.TopicDetail topicDetail) {
        // -1 marks the topic-detail source. A null detail keeps the previous info.
        mPos = -1;
        if (topicDetail != null) {
            mActionInfo.mId = topicDetail.mId;
            mActionInfo.isFavourite = topicDetail.isFavourite;
            mActionInfo.isOwner = topicDetail.isOwner;
        }
        if (mAllViews.size() > 0) {
            innerViewShow();
        }
    }

    /**
     * The only variant that sets mIdentify, which every event posted afterwards carries.
     */
    public void notifyDataCome(int identify, int pos, UserTopicResultDecoder.UserTopicItem item) {
        mIdentify = identify;
        mPos = pos;
        mActionInfo.mId = item.mId;
        mActionInfo.isFavourite = item.isFavourite;
        mActionInfo.isOwner = item.isOwner;
        if (mAllViews.size() > 0) {
            innerViewShow();
        }
    }

    /**
     * Needs the rows built by initView; for example, with isOwner false and isFavourite true, the
     * delete row is GONE and the favourite row reads "取消收藏".
     */
    private void innerViewShow() {
        if (mActionInfo.isOwner) {
            mAllViews.get(mDelete.mKey).setVisibility(View.VISIBLE);
        } else {
            mAllViews.get(mDelete.mKey).setVisibility(View.GONE);
        }
        String s = "收藏";
        if (mActionInfo.isFavourite) {
            s = "取消收藏";
        }
        mAllViews.get(mFav.mKey).setText(s);
    }

    /**
     * Shared state written by notifyDataCome and read by innerViewShow and by the delete and
     * favourite handlers when they run.
     */
    private ActionInfo mActionInfo = new ActionInfo();

    private Map<String, TextView> mAllViews = Maps.newHashMap();

    /**
     * Position and source tag copied into the posted events.
     */
    private int mPos;
    private int mIdentify;

    public static class ActionInfo {
        public String mId;
        public boolean isFavourite;
        public boolean isOwner; // 是否为拥有者
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            final MoreActionInfo info = (MoreActionInfo) v.getTag();
            // Cancel is matched by identity and runs without login. Any other action waits for a
            // successful login and is dropped if login fails.
            if (info == mCancel) {
                info.mListener.onClick(v);
            }  else {
                if (LoginDataModel.getInstance().isLogin) {
                    info.mListener.onClick(v);
                } else {
                    LoginDataModel.getInstance().doLoginAction(v.getContext(), new LoginListener() {
                        @Override
                        public void loginSuccess() {
                            info.mListener.onClick(v);
                        }

                        @Override
                        public void loginFailed() {

                        }
                    });
                }
            }
        }
    };
}
