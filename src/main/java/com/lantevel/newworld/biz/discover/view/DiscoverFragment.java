/*
 * Shows the topic list for one discovery entry, chosen by index mPos into the discover result
 * cached by InitDataModel. Once the activity exists, the views are built and a TopicRequest is
 * created with that entry's id as topic_id, and the first page is queried at once. A
 * pull-to-refresh queries the first page again, and scrolling near the end queries the next page.
 * Each response updates the request's paging state before it reaches the adapter. The position
 * survives state saving under the key "pos", and any running request is cancelled in onStop.
 */
package com.lantevel.newworld.biz.discover.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.discover.adapter.DiscoverRecyclerViewAdapter;
import com.lantevel.newworld.biz.discover.data.DiscoverResultDecoder;
import com.lantevel.newworld.biz.init.InitDataModel;
import com.lantevel.newworld.biz.topic.data.TopicRequest;
import com.lantevel.newworld.biz.topic.data.TopicResultDecode;
import com.lantevel.newworld.view.EndlessRecyclerOnScrollListener;
import com.xs.meteor.ui.refresh.PullRefreshView;
import com.xs.meteor.ui.refresh.RefreshListener;

public class DiscoverFragment extends Fragment {

    private View mTopView;

    private PullRefreshView mRefreshView;

    private RecyclerView mRecyclerView;

    private DiscoverRecyclerViewAdapter mAdapter;

    private LinearLayoutManager mLayoutManager;

    private int mPos;

    private TopicRequest mTopicRequest;

    private String mReqTag = "";

    private RefreshListener mRefreshListener;

    /**
     * mPos is set on the instance rather than through arguments; onSaveInstanceState stores it and
     * onActivityCreated reads it back when the bundle has it.
     */
    public static DiscoverFragment newInstance(int pos){
        DiscoverFragment fragment = new DiscoverFragment();
        fragment.mPos = pos;
        return fragment;
    }

    {
        // Runs before any lifecycle method; mTopicRequest is only dereferenced when a refresh
        // starts, by which point onActivityCreated has assigned it.
        mRefreshListener = new RefreshListener() {

            @Override
            public void start() {
                mTopicRequest.queryFirstPage();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTopView = inflater.inflate(R.layout.discover_fragment_layout,container,false);
        return mTopView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A saved position overrides the one given to newInstance, so the same entry is shown
        // after recreation.
        if(savedInstanceState != null){
            if(savedInstanceState.containsKey("pos")){
                mPos = savedInstanceState.getInt("pos");
            }
        }
        // Views are built before the request so the refresh and scroll listeners are attached;
        // both reach mTopicRequest only when they fire.
        initView();
        DiscoverResultDecoder.DiscoverResult discoverResult = InitDataModel.getInstance().getDiscoverResult();
        // mPos must be a valid index into the cached discover items, or get throws
        // IndexOutOfBoundsException.
        DiscoverResultDecoder.DiscoverItem item = discoverResult.mItems.get(mPos);
        String id= item.mId;
        mTopicRequest = new TopicRequest(new Response.Listener<TopicResultDecode.TopicResult>() {
            @Override
            public void onResponse(TopicResultDecode.TopicResult topicResult) {
                // Only a first-page response closes the refresh indicator, because first-page
                // loads are the ones started by the initial query or by pull-to-refresh.
                boolean isFirstPage = mTopicRequest.isFirstPage();
                if(isFirstPage){
                    mRefreshView.refreshEnd();
                }
                // Paging state is updated before the adapter is fed, so a scroll event after this
                // sees the new has-more value and a cleared loading state.
                mTopicRequest.setHasMoreData(topicResult.hasMore);
                mTopicRequest.clearLoadingState();
                mAdapter.setResult(isFirstPage, topicResult);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the first-page case closes the refresh indicator on failure.
                if(mTopicRequest.isFirstPage()){
                    mRefreshView.refreshEnd();
                }
            }
        });
        // topic_id is added before the first query so every page carries the selected entry's id.
        mTopicRequest.addParam("topic_id",id);
        mTopicRequest.setResultDecoder(new TopicResultDecode());
        mTopicRequest.queryFirstPage();
    }

    private void initView(){

        mRefreshView = (PullRefreshView) mTopView.findViewById(R.id.discover_pull_refresh_view);
        mRefreshView.setRefreshListener(mRefreshListener);
        mRecyclerView = (RecyclerView) mTopView.findViewById(R.id.discover_recyclerView);
        mAdapter = new DiscoverRecyclerViewAdapter();
        mRecyclerView.setFocusable(false);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Each load-more signal from the scroll listener asks the request for its next page.
        mRecyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                mTopicRequest.queryNextPage();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // The null check covers a stop before onActivityCreated has created the request.
        if(mTopicRequest != null){
            mTopicRequest.cancelRequest();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pos",mPos);
    }
}
