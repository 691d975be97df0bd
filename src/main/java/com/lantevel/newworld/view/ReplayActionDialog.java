/*
 * A bottom-sheet dialog of action rows for one comment: reply, delete and cancel. notifyData sets
 * the target comment and its list position. Owners see delete, others see reply, and cancel is
 * always present. Delete sends a request keyed by the comment id and reports back through a
 * CommentDelEvent carrying the captured index, or through a DelActionEvent on network error. Reply
 * posts a CommentReplyEvent with the article id and nick. notifyData may come before or after
 * onCreate, because visibility is applied whichever one runs second.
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
import com.lantevel.newworld.biz.detail.data.CommentDeleteRequest;
import com.lantevel.newworld.biz.detail.data.DetailCommentResultDecoder;
import com.lantevel.newworld.biz.detail.event.CommentDelEvent;
import com.lantevel.newworld.biz.detail.event.CommentReplyEvent;
import com.lantevel.newworld.biz.event.EventCenter;
import com.lantevel.newworld.biz.more.DelActionEvent;
import com.xs.meteor.collection.Lists;
import com.xs.meteor.collection.Maps;
import com.xs.meteor.ui.UICompat;

import java.util.List;
import java.util.Map;

public class ReplayActionDialog extends Dialog {
    private LinearLayout mLayout;
    private int mHeight;
    /**
     * The rows are kept in order reply, delete, cancel, and innerViewShow relies on indices 0 and
     * 1. The list is empty until onCreate builds it.
     */
    private List<TextView> mViewList = Lists.newArrayList();
    /**
     * The comment's position in the caller's list, echoed back in the delete event.
     */
    private int mPos;
    private DetailCommentResultDecoder.DetailComment mComment;

    private ReplayActionInfo mCancel = new ReplayActionInfo("取消", new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    });

    private ReplayActionInfo mDelete = new ReplayActionInfo("删除", new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mComment != null) {
                final int pos = mPos;
                CommentDeleteRequest request = new CommentDeleteRequest(new Response.Listener<CommentDeleteRequest.DelResult>() {
                    @Override
                    public void onResponse(CommentDeleteRequest.DelResult delResult) {
                        CommentDelEvent commentDelEvent = new CommentDelEvent();
                        commentDelEvent.isSuccess = delResult.isSuccess;
                        // The index is the one taken at the tap, so a notifyData call in between
                        // does not change it.
                        commentDelEvent.index = pos;
                        EventCenter.getInstance().post(commentDelEvent);
                    }
                }, new Response.ErrorListener() {
                    // A network failure is posted as a DelActionEvent marked failed, with no
                    // index.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        DelActionEvent delActionEvent = new DelActionEvent();
                        delActionEvent.isSuccess = false;
                        EventCenter.getInstance().post(delActionEvent);
                    }
                });

                Map<String, String> params = Maps.newHashMap();
                // The server identifies the comment by its mId, sent under "id".
                params.put("id", mComment.mId);
                request.setParams(params);
                request.setResultDecoder(request);
                request.sendRequest();
                // The dialog closes as soon as the request is sent, without waiting for the reply.
                dismiss();
            }
        }
    });

    private ReplayActionInfo mReplay = new ReplayActionInfo("回复", new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Does nothing if no comment has been set.
            if (mComment != null) {
                CommentReplyEvent commentReplyEvent = new CommentReplyEvent();
                commentReplyEvent.articleId = mComment.mArticleId;
                commentReplyEvent.nick = mComment.mNick;
                EventCenter.getInstance().post(commentReplyEvent);
                dismiss();
            }
        }
    });

    public ReplayActionDialog(Context context) {
        super(context);
    }

    public ReplayActionDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_action_dialog);
        mLayout = (LinearLayout) findViewById(R.id.more_action_layout);
        // Each action row is 50 dp tall, converted to pixels.
        mHeight = UICompat.dpToPx(50);
        initView();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        window.setWindowAnimations(R.style.mystyle);  //添加动画
        // Full width, with height fitted to the rows.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Adds a 2 px separator between rows but not after the last one, so three rows get two
     * separators. Because of this the child indices of mLayout differ from those of mViewList.
     */
    private void initView() {
        List<ReplayActionInfo> actionInfoList = Lists.newArrayList();
        actionInfoList.add(mReplay);
        actionInfoList.add(mDelete);
        actionInfoList.add(mCancel);
        for (int i = 0; i < actionInfoList.size(); i++) {
            ReplayActionInfo actionInfo = actionInfoList.get(i);
            TextView textview = new TextView(getContext());
            textview.setText(actionInfo.mName);
            textview.setTextColor(0xff333333);
            textview.setTextSize(16);
            textview.setGravity(Gravity.CENTER);
            textview.setTag(actionInfo);
            textview.setOnClickListener(actionInfo.mListener);
            mViewList.add(textview);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight);
            mLayout.addView(textview, params);

            if (i != actionInfoList.size() - 1) {
                View view = new View(getContext());
                view.setBackgroundColor(0xffeeeeee);
                LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
                mLayout.addView(view, tempParams);
            }
        }

        // Covers the case where notifyData ran before onCreate built the rows.
        if (mComment != null) {
            innerViewShow();
        }
    }

    /**
     * Once the rows exist, visibility is updated at once. Otherwise the values wait for initView.
     */
    public void notifyData(int pos, DetailCommentResultDecoder.DetailComment comment) {
        mPos = pos;
        mComment = comment;
        if (mViewList.size() > 0) {
            innerViewShow();
        }
    }

    private void innerViewShow() {
        // An owner gets delete and loses reply, and a non-owner gets the reverse. The cancel row
        // is never hidden.
        if (mComment.isOwner) {
            mViewList.get(0).setVisibility(View.GONE);
            mViewList.get(1).setVisibility(View.VISIBLE);
        } else {
            mViewList.get(0).setVisibility(View.VISIBLE);
            mViewList.get(1).setVisibility(View.GONE);
        }
    }

    /**
     * Pairs a row label with its click handler, and the pair is also set as the row's tag.
     */
    public static class ReplayActionInfo {
        public String mName;
        public View.OnClickListener mListener;

        public ReplayActionInfo(String name, View.OnClickListener listener) {
            mName = name;
            mListener = listener;
        }
    }
}
