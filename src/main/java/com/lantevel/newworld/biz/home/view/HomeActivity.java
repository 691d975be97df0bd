/*
 * Hosts the home feed screen. onCreate restores a saved position, builds a HomeRequest whose
 * listeners end the pull-refresh spinner and pass pages to the recycler adapter, and starts the
 * first page. It then inflates the layout and wires both pull-to-refresh and endless scrolling to
 * that same request. The request object is state shared by the response callbacks, the refresh
 * listener and the scroll listener. onResume registers for digg events, and onStop cancels the
 * request and unregisters.
 */
package com.lantevel.newworld.biz.home.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lantevel.newworld.NZBaseActivity;
import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.event.DiggEvent;
import com.lantevel.newworld.biz.event.EventCenter;
import com.lantevel.newworld.biz.home.adapter.HomeRecyclerViewAdapter;
import com.lantevel.newworld.biz.home.data.HomeRequest;
import com.lantevel.newworld.biz.home.data.HomeResultDecoder;
import com.lantevel.newworld.view.EndlessRecyclerOnScrollListener;
import com.lantevel.newworld.view.HeadTitleView;
import com.umeng.update.UmengUpdateAgent;
import com.xs.meteor.ui.refresh.PullRefreshView;
import com.xs.meteor.ui.refresh.RefreshListener;

public class HomeActivity extends NZBaseActivity {
    private HomeRecyclerViewAdapter mRecyclerViewAdapter;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;

    private HeadTitleView mHeadTitleView;
    private PullRefreshView mRefreshView;

    private HomeRequest mHomeRequest;
    /**
     * Only restored from, and saved to, the instance-state bundle. Nothing in this class changes
     * it, so it stays 0 unless a saved value is restored.
     */
    private int mPos;
    private final String POS_NAME = "pos";
    private String mRequestTag = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null){
            mPos = savedInstanceState.getInt(POS_NAME, 0);
        }

        // The tag combines class name and position: for example, position 0 gives
        // "HomeActivity_0".
        this.mRequestTag = HomeActivity.class.getSimpleName() + "_" + mPos;

        mHomeRequest = new HomeRequest(
                new Response.Listener<HomeResultDecoder.HomeResult>() {
                    @Override
                    public void onResponse(HomeResultDecoder.HomeResult homeResult) {
                        // Read once, before the request state is updated, and passed to the
                        // adapter together with the result.
                        boolean isFirstPage = mHomeRequest.isFirstPage();
                        if (isFirstPage) {
                            mRefreshView.refreshEnd();
                        }
                        // Tells the request whether more data exists, which is false once a page
                        // has no items, and clears its loading state before the adapter is
                        // updated.
                        mHomeRequest.setHasMoreData(homeResult.hasMore);
                        mHomeRequest.clearLoadingState();
                        mRecyclerViewAdapter.setHomeResult(isFirstPage, homeResult);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On error, only the first-page spinner is ended.
                        if (mHomeRequest.isFirstPage()) {
                            mRefreshView.refreshEnd();
                        }
                    }
                });
        mHomeRequest.setTag(mRequestTag);
        mHomeRequest.setResultDecoder(new HomeResultDecoder());

        // The callbacks above use mRefreshView and mRecyclerViewAdapter, which are assigned only
        // in initView below.
        mHomeRequest.queryFirstPage();
        this.setContentView(R.layout.home_fragment_layout);
        initView();

        UmengUpdateAgent.forceUpdate(this);
    }

    public void onEvent(DiggEvent event){
        mRecyclerViewAdapter.setDiggEvent(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered check stops a second registration when onResume runs again without an
        // onStop in between, for example after only onPause.
        if(!EventCenter.getInstance().isRegistered(this)){
            EventCenter.getInstance().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling here drops any page still in flight while the screen is hidden.
        mHomeRequest.cancelRequest();
        EventCenter.getInstance().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(POS_NAME, mPos);
    }

    private void initView() {
        mHeadTitleView = (HeadTitleView) findViewById(R.id.home_head);
        mHeadTitleView.setTitle(R.string.app_name);

        mRefreshView = (PullRefreshView) findViewById(R.id.home_pull_refresh_view);
        mRefreshView.setRefreshListener(mRefreshListener);

        mRecyclerViewAdapter = new HomeRecyclerViewAdapter();
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.home_recyclerView);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        // Each load-more callback asks the request for the following page. The page number passed
        // in is ignored, because the offset comes from the request's own parameters.
        mRecyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager){
            @Override
            public void onLoadMore(int current_page) {
                mHomeRequest.queryNextPage();
            }
        });
    }

    /**
     * Pull-to-refresh reissues the first-page query. Its callbacks end the spinner when
     * isFirstPage reports true.
     */
    private RefreshListener mRefreshListener = new RefreshListener() {
        @Override
        public void start() {
            mHomeRequest.queryFirstPage();
        }
    };

}
