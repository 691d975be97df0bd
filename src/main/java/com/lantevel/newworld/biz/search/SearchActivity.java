/*
 * Runs a keyword search and shows paged results in a RecyclerView inside a pull-to-refresh view.
 * One SearchRequest built in onCreate serves every trigger. The keyboard search action and the
 * right title button set the "content" parameter and load page one. Pull-to-refresh reloads page
 * one with the last keyword, and scrolling to the end asks for the next page. The response
 * listener reads the request's first-page flag to stop the refresh indicator and passes it to the
 * adapter with the result.
 */
package com.lantevel.newworld.biz.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lantevel.newworld.NZBaseActivity;
import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.search.adapter.SearchRecylerViewAdapter;
import com.lantevel.newworld.biz.search.data.SearchRequest;
import com.lantevel.newworld.biz.search.data.SearchResultDecode;
import com.lantevel.newworld.view.EndlessRecyclerOnScrollListener;
import com.lantevel.newworld.view.SearchHeadTitleView;
import com.xs.meteor.ui.refresh.PullRefreshView;
import com.xs.meteor.ui.refresh.RefreshListener;

public class SearchActivity extends NZBaseActivity{
    private PullRefreshView mRefreshView;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private SearchRecylerViewAdapter mRecylerViewAdapter;
    private SearchRequest mSearchRequest;

    private EditText mSearchInput;
    private SearchHeadTitleView mHeadTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);

        //titleview init
        mHeadTitleView = (SearchHeadTitleView) findViewById(R.id.search_head);
        mHeadTitleView.getReturn().setVisibility(View.VISIBLE);
        mHeadTitleView.getLeftView().setText("返回");
        mHeadTitleView.getRightView().setOnClickListener(mClickListener);
        mHeadTitleView.getRightView().setText("搜索");
        mHeadTitleView.enableFocusable();

        mSearchInput = mHeadTitleView.getSearchInput();
        // Makes the soft keyboard offer a search action, which the editor listener below catches.
        mSearchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isSearch = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    isSearch = true;

                    String content = mSearchInput.getText().toString();
                    doSearch(content);
                }

                // Returning true only for the search action marks it handled; other editor actions
                // keep their default handling.
                return isSearch;
            }
        });

        //search init
        mRefreshView = (PullRefreshView) findViewById(R.id.search_pull_refresh_view);
        mRefreshView.setRefreshListener(mRefreshListener);

        mRecyclerView = (RecyclerView) findViewById(R.id.search_recyclerView);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecylerViewAdapter = new SearchRecylerViewAdapter();
        mRecyclerView.setAdapter(mRecylerViewAdapter);

        mSearchRequest = new SearchRequest(new Response.Listener<SearchResultDecode.SearchResult>() {
            @Override
            public void onResponse(SearchResultDecode.SearchResult response) {
                // Read before the request state is updated below. It decides whether the refresh
                // indicator is stopped and is passed to setResult.
                boolean isFirstPage = mSearchRequest.isFirstPage();
                if (isFirstPage) {
                    mRefreshView.refreshEnd();
                }

                // The response's hasMore flag and a cleared loading state are stored on the shared
                // request before the adapter gets the data.
                mSearchRequest.setHasMoreData(response.hasMore);
                mSearchRequest.clearLoadingState();
                mRecylerViewAdapter.setResult(isFirstPage, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, only a first-page load stops the refresh indicator; nothing else is
                // changed.
                if (mSearchRequest.isFirstPage()) {
                    mRefreshView.refreshEnd();
                }
            }
        });

        // Turns each JSON reply into the SearchResult delivered to onResponse above.
        mSearchRequest.setResultDecoder(new SearchResultDecode());

        //recycleview 监听加载更多
        mRecyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // The page number given by the scroll listener is not used; paging is left to the
                // request.
                mSearchRequest.queryNextPage();
            }
        });
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String content = mSearchInput.getText().toString();
            doSearch(content);

            //搜索完成后隐藏软键盘
            View currentFocus = getCurrentFocus();
            // The keyboard is hidden only when some view has focus, using the clicked button's
            // window token.
            if (currentFocus != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    };

    private void doSearch(String keyWord) {
        // Stores the keyword on the shared request, so later refreshes and next-page loads reuse
        // it until another search replaces it.
        mSearchRequest.addParam("content", keyWord);
        mSearchRequest.queryFirstPage();
    }

    private RefreshListener mRefreshListener = new RefreshListener() {
        @Override
        public void start() {
            // Reloads page one with whatever keyword was last set; before any search, no "content"
            // parameter has been added.
            mSearchRequest.queryFirstPage();
        }
    };
}
