/*
 * Shows a paged list of topic items for the topic id passed in the "id" intent extra. A
 * TopicRequest fetches pages, and its success listener hands each page to DiscoverResultAdapter,
 * which replaces the list for the first page and appends later pages. Pull-to-refresh and the
 * endless scroll listener drive first-page and next-page queries. While resumed, the activity is
 * registered with EventCenter so a DiggEvent rebinds the list; on stop it unregisters and cancels
 * the request.
 */
package com.lantevel.newworld.biz.discover;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lantevel.newworld.NZBaseActivity;
import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.discover.adapter.DiscoverResultAdapter;
import com.lantevel.newworld.biz.event.DiggEvent;
import com.lantevel.newworld.biz.event.EventCenter;
import com.lantevel.newworld.biz.topic.data.TopicRequest;
import com.lantevel.newworld.biz.topic.data.TopicResultDecode;
import com.lantevel.newworld.view.EndlessRecyclerOnScrollListener;
import com.lantevel.newworld.view.HeadTitleView;
import com.xs.meteor.ui.refresh.PullRefreshView;
import com.xs.meteor.ui.refresh.RefreshListener;

public class DiscoverResultActivity extends NZBaseActivity {
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private DiscoverResultAdapter mResultAdapter;
    private PullRefreshView mRefreshView;
    private TopicRequest mTopicRequest;

    /**
     * Pull-to-refresh restarts from page one; the success and error handlers end the refresh
     * indicator only when the finished request was for the first page.
     */
    private RefreshListener mRefreshListener = new RefreshListener() {
        @Override
        public void start() {
            mTopicRequest.queryFirstPage();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_result_activity);

        HeadTitleView headView = (HeadTitleView) findViewById(R.id.discover_result_head);
        headView.setLeftViewText(R.string.app_name);
        headView.setReturnVisible(true);
        mRefreshView = (PullRefreshView) findViewById(R.id.discover_result_pull_refresh_view);
        mRefreshView.setRefreshListener(mRefreshListener);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.discover_result_recylerview);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mResultAdapter = new DiscoverResultAdapter();
        mRecyclerView.setAdapter(mResultAdapter);

        String topicId = getIntent().getStringExtra("id");

        // isFirstPage is read before anything else so the same flag decides whether the indicator
        // stops and whether the adapter replaces or appends. The page's hasMore is stored on the
        // request and its loading state is cleared before the data reaches the adapter.
        mTopicRequest = new TopicRequest(new Response.Listener<TopicResultDecode.TopicResult>() {
            @Override
            public void onResponse(TopicResultDecode.TopicResult topicResult) {
                boolean isFirst = mTopicRequest.isFirstPage();
                if (isFirst) {
                    mRefreshView.refreshEnd();
                }
                mTopicRequest.setHasMoreData(topicResult.hasMore);
                mTopicRequest.clearLoadingState();
                mResultAdapter.setResult(isFirst, topicResult);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed first-page request still ends the refresh indicator; a failed later
                // page changes nothing here.
                if (mTopicRequest.isFirstPage()) {
                    mRefreshView.refreshEnd();
                }
            }
        });
        mTopicRequest.addParam("topic_id", topicId);
        mTopicRequest.setResultDecoder(new TopicResultDecode());
        // The first page is requested at once in onCreate, before the scroll listener is attached.
        mTopicRequest.queryFirstPage();

        // The page number passed to onLoadMore is ignored; TopicRequest keeps its own paging
        // position for queryNextPage.
        mRecyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                mTopicRequest.queryNextPage();
            }
        });
    }

    /**
     * Subscriber method that EventCenter calls while this activity is registered; it rebinds every
     * visible row.
     */
    public void onEvent(DiggEvent event) {
        mResultAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the screen, so the check avoids registering the same
        // subscriber twice.
        if (!EventCenter.getInstance().isRegistered(this))
            EventCenter.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onResume, so events posted while the screen is stopped
        // are not received; any in-flight topic request is cancelled as well.
        EventCenter.getInstance().unregister(this);
        mTopicRequest.cancelRequest();
    }
}
