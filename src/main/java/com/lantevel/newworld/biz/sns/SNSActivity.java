/*
 * Hosts the social feed screen: a search header that opens the search screen, a pull-to-refresh
 * list, and a paged request that fills the adapter. onCreate wires the views, creates the request
 * with its decoder and listeners, and queries the first page straight away. Pull-to-refresh
 * queries page one again, and scrolling near the end queries the next page. A success response
 * ends the refresh indicator for first pages, clears the loading state, records hasMore and hands
 * the data to the adapter. onStop cancels the request.
 */
package com.lantevel.newworld.biz.sns;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lantevel.newworld.NZBaseActivity;
import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.search.SearchActivity;
import com.lantevel.newworld.biz.sns.adapter.SNSRecyclerViewAdapter;
import com.lantevel.newworld.biz.sns.data.SNSRequest;
import com.lantevel.newworld.biz.sns.data.SNSResultDecoder;
import com.lantevel.newworld.biz.sns.view.SnsItemDecoration;
import com.lantevel.newworld.view.EndlessRecyclerOnScrollListener;
import com.xs.meteor.ui.refresh.PullRefreshView;
import com.xs.meteor.ui.refresh.RefreshListener;

/**
 * sns 界面
 */
public class SNSActivity extends NZBaseActivity {

	private View mHeadSearchView;
	private PullRefreshView mRefreshView;
	private RecyclerView mRecyclerView;
	private SNSRecyclerViewAdapter mViewAdapter;
	private LinearLayoutManager mLayoutManager;

	  /* ==================== Volley Request ==================== */
	private SNSRequest mSNSRequest;
	private String mReqTag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_activity);

		mHeadSearchView = findViewById(R.id.sns_search_headview_input);
		mHeadSearchView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_UP opens search and consumes the event; other actions return false,
				// so the view's own handling still runs.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// 跳转到search 界面
					Intent i = new Intent(v.getContext(), SearchActivity.class);
					v.getContext().startActivity(i);
					return true;
				}
				return false;
			}
		});

		mRefreshView = (PullRefreshView) findViewById(R.id.sns_pull_refresh_view);
		mRefreshView.setRefreshListener(mRefreshListener);

		/*
			增加分割线
		 */
		mRecyclerView = (RecyclerView) findViewById(R.id.sns_recyclerView);
		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);

		mViewAdapter = new SNSRecyclerViewAdapter();
		mRecyclerView.addItemDecoration(new SnsItemDecoration(mViewAdapter));
		mRecyclerView.setAdapter(mViewAdapter);

		// The class's simple name serves as the tag that marks this screen's requests.
		mReqTag = SNSActivity.class.getSimpleName();
		mSNSRequest = new SNSRequest(new Response.Listener<SNSResultDecoder.SNSResult>() {
			@Override
			public void onResponse(SNSResultDecoder.SNSResult res) {
				// isFirstPage is taken before the loading state is cleared. It then drives both
				// the refresh end and setResult, so the two decisions agree.
				// 数据请求完成
				boolean isFirstPage = mSNSRequest.isFirstPage();
				// 通知下拉组件
				if (isFirstPage) {
					// The refresh indicator is ended only for first-page responses; next-page
					// loads leave it as it is.
					mRefreshView.refreshEnd();
				}

				// 请求成功，清楚掉当前请求的页面num
				mSNSRequest.clearLoadingState();

				// 判断是否存在更多
				mSNSRequest.setHasMoreData(res.hasMore);

				// 设置数据
				mViewAdapter.setResult(isFirstPage, res);
				mViewAdapter.notifyDataSetChanged();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// 请求失败
				// 数据请求完成
				// 通知下拉组件
				if (mSNSRequest.isFirstPage()) {
					// Uses the same first-page check as the success path. On failure the loading
					// state, hasMore and the adapter are left unchanged.
					mRefreshView.refreshEnd();
				}
			}
		});
		// The tag and decoder are set before the first query is sent.
		mSNSRequest.setTag(mReqTag);
		// 设置相应的解码类
		mSNSRequest.setResultDecoder(new SNSResultDecoder()).queryFirstPage();

		// 设置滚动事件
		mRecyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
			@Override
			public void onLoadMore(int current_page) {
				// current_page is not used; the request tracks its own paging state.
				mSNSRequest.queryNextPage();
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();


		// Pending requests are cancelled when the screen stops. onCreate does not run again on
		// restart, so a new query starts only from a refresh or a scroll.
		mSNSRequest.cancelRequest();
	}

	// refresh listener
	private RefreshListener mRefreshListener = new RefreshListener() {
		@Override
		public void start() {

			// Pull-to-refresh queries page one again; its response then clears the adapter through
			// setResult's isFirstPage.
			mSNSRequest.queryFirstPage();
		}
	};

}
