/*
 * Shows one article's detail page. It reads the article id from the launching intent and queues a
 * topic request and a first-page comment request, without waiting for either. Both replies feed
 * one RecyclerView adapter that lays out the header, the images and the comments. The topic reply
 * also fills the bottom comment bar and, when the page was opened through startAndComment, a
 * second comment view that pops up at once. Events from EventCenter about added, replied or
 * deleted comments and about favourite and delete actions update the list or show a centred toast;
 * the activity registers for them in onResume and unregisters in onDestroy.
 */
package com.lantevel.newworld.biz.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lantevel.newworld.NZBaseActivity;
import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.detail.adapter.DetailRecyclerViewAdapter;
import com.lantevel.newworld.biz.detail.data.DetailCommentRequest;
import com.lantevel.newworld.biz.detail.data.DetailCommentResultDecoder;
import com.lantevel.newworld.biz.detail.data.DetailTopicRequest;
import com.lantevel.newworld.biz.detail.data.DetailTopicResultDecoder;
import com.lantevel.newworld.biz.detail.event.CommentAddEvent;
import com.lantevel.newworld.biz.detail.event.CommentDelEvent;
import com.lantevel.newworld.biz.detail.event.CommentReplyEvent;
import com.lantevel.newworld.biz.detail.view.DetailBottomCommentView;
import com.lantevel.newworld.biz.event.EventCenter;
import com.lantevel.newworld.biz.login.LoginDataModel;
import com.lantevel.newworld.biz.more.DelActionEvent;
import com.lantevel.newworld.biz.more.FavActionEvent;
import com.lantevel.newworld.view.HeadTitleView;
import com.lantevel.newworld.view.MoreActionDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DetailActivity extends NZBaseActivity {
    /**
     * The id travels as the "id" extra, which onCreate reads back.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Same as start, plus an "openComment" extra of "1", which makes onCreate build a standalone
     * comment view that is shown once the topic data has loaded.
     */
    public static void startAndComment(Context context, String id) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("openComment", "1");
        context.startActivity(intent);
    }

    private HeadTitleView mTitleView;
    private DetailCommentResultDecoder.DetailCommentResult mCommentResult;

    private DetailRecyclerViewAdapter mViewAdapter;
    private RecyclerView mRecyclerView;

    private String mId;
    private String mTopicTag;
    private String mCommentTag;
    private DetailBottomCommentView mBottomCommentView;
    private DetailBottomCommentView mCommentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化控件
        setContentView(R.layout.detail_activity);

        //获取id
        mId = getIntent().getStringExtra("id");
        // Only the exact string "1" creates the pop-up comment view; otherwise it stays null, and
        // the topic listener checks for that before using it.
        if("1".equals(getIntent().getStringExtra("openComment"))){
            mCommentView = new DetailBottomCommentView(this);
        }

        // 设置标题内容
        mTitleView = (HeadTitleView) findViewById(R.id.detail_head_view);
        mTitleView.setTitle(R.string.app_name);
        mTitleView.setLeftViewText("返回");
        mTitleView.setReturnVisible(true);
        mTitleView.setRightViewText("更多").setRightClickListener(mMoreActionListener);


        // 设置列表内容
        mRecyclerView = (RecyclerView) findViewById(R.id.detail_recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mViewAdapter = new DetailRecyclerViewAdapter();
        mRecyclerView.setAdapter(mViewAdapter);

        mBottomCommentView = (DetailBottomCommentView)findViewById(R.id.detail_bottom_comment_view);
        // Topic and comment requests carry the same tag, the activity's simple class name, so a
        // Volley cancelAll with that tag reaches both.
        mTopicTag = mCommentTag = DetailActivity.class.getSimpleName();

        mTopicRequest = new DetailTopicRequest(new Response.Listener<DetailTopicResultDecoder.DetailTopicResult>() {
            @Override
            public void onResponse(DetailTopicResultDecoder.DetailTopicResult response) {
                // Keeps the topic detail for the more-action dialog and the favourite event
                // handler, which both read it later.
                mTopicDetail = response.mTopicDetail;
                mBottomCommentView.setShareInfo(mTopicDetail.mId, mTopicDetail.mTitle, mTopicDetail.mShareImg);
                mBottomCommentView.setCommentInfo(response.mTopicDetail.mCommentInfo);
                // This triggers a full refresh. Comments that arrived first were held back by the
                // adapter and appear now.
                mViewAdapter.setTopicResult(response);
                if (mCommentView != null) {
                    mCommentView.setShareInfo(mTopicDetail.mId, mTopicDetail.mTitle, mTopicDetail.mShareImg);
                    mCommentView.setCommentInfo(response.mTopicDetail.mCommentInfo);
                    mCommentView.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // The topic endpoint looks the article up by "id", while the comment request below sends
        // the same value as "article_id".
        mTopicRequest.addParam("id", mId);
        mTopicRequest.setTag(mTopicTag);
        mTopicRequest.setResultDecoder(new DetailTopicResultDecoder());
        mTopicRequest.queryFirstPage();

        mCommentRequest = new DetailCommentRequest(new Response.Listener<DetailCommentResultDecoder.DetailCommentResult>() {
            @Override
            public void onResponse(DetailCommentResultDecoder.DetailCommentResult response) {
                mCommentResult = response;
                // isFirstPage tells the adapter whether to replace its comment list or append to
                // it.
                mViewAdapter.setCommentResult(mCommentRequest.isFirstPage(), response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        mCommentRequest.addParam("article_id", mId);
        mCommentRequest.setTag(mCommentTag);
        mCommentRequest.setResultDecoder(new DetailCommentResultDecoder());
        mCommentRequest.queryFirstPage();

    }

    /**
     * Puts the user's new comment at the top of the list without refetching. It is built on the
     * device from the event's id and text, the current local time, and the logged-in user's nick
     * and avatar, and it is marked as owned by the current user.
     */
    public void onEvent(CommentAddEvent event) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
        String time = dateFormat.format(new Date());

        DetailCommentResultDecoder.DetailComment detailComment = new DetailCommentResultDecoder.DetailComment();
        detailComment.mArticleId = mId;
        detailComment.mGmtCreate = time;
        detailComment.mContent = event.mContent;
        detailComment.mId = event.mId;
        detailComment.isOwner = true;
        detailComment.mNick = LoginDataModel.getInstance().getUserInfo().userNick;
        detailComment.mAvatar = LoginDataModel.getInstance().getUserInfo().avatar;
        // Index 0 of the list is the first comment row, shown right after the header, the image
        // rows and the tip row.
        mViewAdapter.mDetailCommentList.add(0, detailComment);
        mViewAdapter.notifyDataSetChanged();
    }

    public void onEvent(CommentReplyEvent event) {
        mBottomCommentView.setArticleId(event.articleId, event.nick);
    }

    /**
     * On success, removes the comment at the event's index from the adapter's list and refreshes
     * the view. In both cases a centred toast reports the result.
     */
    public void onEvent(CommentDelEvent event){
        if (event.isSuccess){
            mViewAdapter.mDetailCommentList.remove(event.index);
            mViewAdapter.notifyDataSetChanged();
            Toast toast = Toast.makeText(DetailActivity.this, "删除成功", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }else {
            Toast toast = Toast.makeText(DetailActivity.this, "删除失败", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * The toast text follows the state before the change: with isFavourite true the action was
     * un-favouriting, so the text starts with 取消收藏. The flag is flipped only on success. Example:
     * isFavourite false with a successful event gives "收藏成功" and sets the flag to true.
     */
    public void onEvent(FavActionEvent event){
        String msg = null;

        if (mTopicDetail.isFavourite){
            msg = "取消收藏";
        } else {
            msg = "收藏";
        }
        if (event.isSuccess){
            msg += "成功";
            mTopicDetail.isFavourite = !mTopicDetail.isFavourite;
        } else {
            msg += "失败";
        }

        Toast toast = Toast.makeText(DetailActivity.this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void onEvent(DelActionEvent event){
        String msg = null;
        if (event.isSuccess){
            msg = "删除成功";
        } else {
            msg = "删除失败";
        }

        Toast toast = Toast.makeText(DetailActivity.this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        // After a successful delete, the page closes once the toast is shown; a failure leaves it
        // open.
        if (event.isSuccess){
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check prevents a second registration when onResume runs again after a pause, since
        // the activity stays registered until onDestroy.
        if ((!EventCenter.getInstance().isRegistered(this))) {
            EventCenter.getInstance().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Because unregistering happens only here, events keep arriving while the activity is
        // paused or stopped.
        EventCenter.getInstance().unregister(this);
    }

    private MoreActionDialog mActionDialog;
    /**
     * The dialog is created on the first tap and then reused. Each tap gives it the current topic
     * detail before showing it.
     */
    private View.OnClickListener mMoreActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mActionDialog == null)
                mActionDialog = new MoreActionDialog(v.getContext(), R.style.share_dialog);

            mActionDialog.notifyDataCome(mTopicDetail);
            mActionDialog.show();
        }
    };

    private DetailTopicRequest mTopicRequest;
    private DetailCommentRequest mCommentRequest;
    private DetailTopicResultDecoder.TopicDetail mTopicDetail;

}
