/*
 * Shows one topic's items in a list with pull-to-refresh and endless scrolling, all driven by a
 * TopicRequest keyed by the topic id. Each response updates the paging state and passes the
 * decoded result to the adapter. A first-page response also stops the refresh spinner and may show
 * a publish button. Like, delete and favourite events arrive through EventCenter and update the
 * list in place. Publishing sends the user through login first if needed.
 */
package com.lantevel.newworld.biz.topic;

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
import com.lantevel.newworld.biz.event.DiggEvent;
import com.lantevel.newworld.biz.event.EventCenter;
import com.lantevel.newworld.biz.login.LoginDataModel;
import com.lantevel.newworld.biz.login.LoginListener;
import com.lantevel.newworld.biz.more.DelActionEvent;
import com.lantevel.newworld.biz.more.FavActionEvent;
import com.lantevel.newworld.biz.publish.PublishActivity;
import com.lantevel.newworld.biz.topic.adapter.TopicRecylerViewAdapter;
import com.lantevel.newworld.biz.topic.data.TopicRequest;
import com.lantevel.newworld.biz.topic.data.TopicResultDecode;
import com.lantevel.newworld.view.EndlessRecyclerOnScrollListener;
import com.lantevel.newworld.view.HeadTitleView;
import com.xs.meteor.ui.refresh.PullRefreshView;
import com.xs.meteor.ui.refresh.RefreshListener;

import java.util.List;

/**
 * 话题页面.
 */
public class TopicActivity extends NZBaseActivity {
    /**
     * Topic id read from the "id" extra. It is sent as the request's "topic_id" and passed on to
     * publishing as "topicId".
     */
    private String mId ;
    private HeadTitleView mHeadTitleView ;

    private PullRefreshView mRefreshView ;
    private RecyclerView mRecyclerView ;
    private LinearLayoutManager mLayoutManager ;
    private TopicRecylerViewAdapter mRecylerViewAdapter ;
    private TopicRequest mTopicRequest ;
    private String mRequestTag ;

    /**
     * Pull-to-refresh always reloads from the first page.
     */
    private RefreshListener mRefreshListener = new RefreshListener() {
        @Override
        public void start() {
            mTopicRequest.queryFirstPage();
        }
    };

    /**
     * The "id" key must match the one onCreate reads.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context , TopicActivity.class);
        intent.putExtra("id" , id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_activity);

        mId = getIntent().getStringExtra("id");
        mHeadTitleView = (HeadTitleView)findViewById(R.id.topic_head);
        mHeadTitleView.setTitle("话题页");
        mHeadTitleView.setLeftViewText(R.string.app_name);
        mHeadTitleView.setReturnVisible(true);

        mRefreshView = (PullRefreshView)findViewById(R.id.topic_pull_refresh_view);
        mRefreshView.setRefreshListener(mRefreshListener);
        mRecyclerView = (RecyclerView)findViewById(R.id.topic_recyclerView);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecylerViewAdapter = new TopicRecylerViewAdapter();
        mRecyclerView.setAdapter(mRecylerViewAdapter);

        mRequestTag = TopicActivity.class.getSimpleName();
        mTopicRequest = new TopicRequest(new Response.Listener<TopicResultDecode.TopicResult>() {
            @Override
            public void onResponse(TopicResultDecode.TopicResult topicResult) {
                // Read before the paging state is updated. It is passed to setResult so the
                // adapter can tell a first page from a later one.
                boolean isFirstPage = mTopicRequest.isFirstPage();
                if (isFirstPage) {
                    mRefreshView.refreshEnd();
                    // The publish button is only offered when a first-page response says the topic
                    // is open for posting. Nothing here hides it again.
                    if (topicResult.mTopicInfo.isOpenTalk) {
                        mHeadTitleView.setRightViewText("发表").setRightClickListener(mRightListener);
                    }
                }
                // Paging state is updated before the adapter sees the data, so the next scroll can
                // start another load.
                mTopicRequest.setHasMoreData(topicResult.hasMore);
                mTopicRequest.clearLoadingState();
                mRecylerViewAdapter.setResult(isFirstPage, topicResult);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed later page only logs nothing here; only a first-page failure needs the
                // spinner stopped.
                if (mTopicRequest.isFirstPage()) {
                    mRefreshView.refreshEnd();
                }
            }
        });
        // The parameter, tag and decoder must all be set before the first query is sent.
        mTopicRequest.addParam("topic_id" , mId);
        mTopicRequest.setTag(mRequestTag);
        mTopicRequest.setResultDecoder(new TopicResultDecode());
        mTopicRequest.queryFirstPage() ;
        // Each time scrolling nears the end of the list, the next page is requested through the
        // same TopicRequest.
        mRecyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                mTopicRequest.queryNextPage() ;
            }
        });
    }

    /**
     * A like changes a shown item, so every row is redrawn.
     */
    public void onEvent(DiggEvent diggEvent) {
        mRecylerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the result of a delete as a centred toast. On success, it removes the first item with
     * the deleted id from the adapter's item list and redraws; if no id matches, nothing is
     * removed.
     */
    public void onEvent(DelActionEvent delActionEvent) {
        String msg ;
        if (delActionEvent.isSuccess) {
            msg = "删除成功" ;
        } else {
            msg = "删除失败" ;
        }
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        if (delActionEvent.isSuccess) {
            List<TopicResultDecode.TopicItem> items = mRecylerViewAdapter.getItems() ;
            for (int i = 0 ; i <items.size() ;++ i) {
                TopicResultDecode.TopicItem item = items.get(i) ;
                if (item.mId.equals(delActionEvent.mId)) {
                    items.remove(i);
                    break ;
                }
            }
            mRecylerViewAdapter.notifyDataSetChanged();
        }
    }

    public void onEvent(FavActionEvent favActionEvent) {
        // mPos is used as an index straight into the adapter's items.
        TopicResultDecode.TopicItem item = mRecylerViewAdapter.getItems().get(favActionEvent.mPos) ;
        //更新message
        String msg ;
        String prefix ;
        // The message is chosen from the flag as it stood before the action. For example, an item
        // with isFavourite true whose action succeeds shows "取消收藏成功" and its flag becomes false.
        if (item.isFavourite) {
            prefix = "取消收藏" ;
        } else {
            prefix = "收藏" ;
        }
        if (favActionEvent.isSuccess) {
            msg = prefix +  "成功" ;
        } else {
            msg = prefix + "失败" ;
        }
        // Only a change the server accepted flips the local flag.
        if (favActionEvent.isSuccess) {
            item.isFavourite = !item.isFavourite;
        }
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume can run many times, so the check keeps the activity from registering twice. It
        // stays registered until onDestroy, so events still arrive while the activity is paused.
        if (!EventCenter.getInstance().isRegistered(this)) {
            EventCenter.getInstance().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().unregister(this);
        // Cancels any request still running once the screen is gone.
        mTopicRequest.cancelRequest();
    }

    //发表按钮
    private View.OnClickListener mRightListener = new View.OnClickListener() {
        // A logged-out user is sent to login, and publishing only starts if login succeeds; a
        // failed login does nothing.
        @Override
        public void onClick(View view) {
            if (!LoginDataModel.getInstance().isLogin) {
                LoginDataModel.getInstance().doLoginAction(TopicActivity.this, new LoginListener() {
                    @Override
                    public void loginSuccess() {
                        //创建发表
                        doPublishAction() ;
                    }

                    @Override
                    public void loginFailed() {

                    }
                });
            } else {
                //创建发表
                doPublishAction() ;
            }
        }
    };

    /**
     * Opens the publish screen with this topic's id under the "topicId" key.
     */
    private void doPublishAction() {
        Intent intent = new Intent(this , PublishActivity.class) ;
        intent.putExtra("topicId" , mId);
        startActivity(intent);
    }
}
