/*
 * Shows the signed-in user's message list, or starts the login flow and closes itself when no user
 * is signed in. Once logged in, the view setup builds a paged request. That request loads the
 * first page at once and again on each pull to refresh, and scrolling toward the end asks for the
 * next page. Each response reaches the adapter flagged as first page or not, so the adapter can
 * replace or append. The refresh indicator stops only for first-page results or failures, and the
 * request is cancelled when the activity is destroyed.
 */
package com.lantevel.newworld.biz.msg;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lantevel.newworld.NZBaseActivity;
import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.login.LoginDataModel;
import com.lantevel.newworld.biz.login.LoginListener;
import com.lantevel.newworld.biz.msg.adapter.MsgRecyclerViewAdapter;
import com.lantevel.newworld.biz.msg.req.MsgRequest;
import com.lantevel.newworld.biz.msg.req.MsgResultDecoder;
import com.lantevel.newworld.biz.tab.NZTabInfo;
import com.lantevel.newworld.router.PageInfo;
import com.lantevel.newworld.router.PageRouter;
import com.lantevel.newworld.view.EndlessRecyclerOnScrollListener;
import com.lantevel.newworld.view.HeadTitleView;
import com.xs.meteor.ui.refresh.PullRefreshView;
import com.xs.meteor.ui.refresh.RefreshListener;

public class MsgActivity extends NZBaseActivity {

    private HeadTitleView mHeadTitleView;
    private RecyclerView mRecyclerView;
    private MsgRecyclerViewAdapter mRecyclerViewAdapter;
    private LinearLayoutManager mLayoutManager;
    private MsgRequest mMsgRequest;

    private PullRefreshView mRefreshView;

    /**
     * Pulling to refresh always restarts paging from the first page; mMsgRequest is null here
     * until renderLoginPage assigns it further down.
     */
    private RefreshListener mRefreshListener = new RefreshListener() {
        @Override
        public void start() {
            mMsgRequest.queryFirstPage();
        }
    };

    private boolean isLoginMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a login this activity finishes right after starting the login flow. The listener
        // then opens the tab page instead of returning here, selecting the message tab on success
        // and the home tab on failure.
        if (!LoginDataModel.getInstance().isLogin) {
            LoginDataModel.getInstance().doLoginAction(this, new LoginListener() {
                @Override
                public void loginSuccess() {
                    Bundle extras = new Bundle();
                    extras.putInt(NZTabInfo.TAB_INDEX, NZTabInfo.MSG);
                    PageRouter.getInstance().gotoPage(PageInfo.PAGE_TAB, extras);
                    finish();
                }

                @Override
                public void loginFailed() {
                    Bundle extras = new Bundle();
                    extras.putInt(NZTabInfo.TAB_INDEX, NZTabInfo.HOME);
                    PageRouter.getInstance().gotoPage(PageInfo.PAGE_TAB, extras);
                    finish();
                }
            });
            finish();
        } else {
            renderLoginPage();
        }
    }

    /**
     * Must only run once logged in, because it ends by querying the first page straight away.
     */
    private void renderLoginPage() {
        setContentView(R.layout.msg_activity);

        mHeadTitleView = (HeadTitleView) findViewById(R.id.msg_head);
        mHeadTitleView.setTitle(R.string.app_name);

        mRefreshView = (PullRefreshView)findViewById(R.id.msg_pull_refresh_view);
        mRefreshView.setRefreshListener(mRefreshListener);

        mRecyclerView = (RecyclerView) findViewById(R.id.msg_recyclerView);
        mRecyclerViewAdapter = new MsgRecyclerViewAdapter();
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setAdapter(mRecyclerViewAdapter);

        mMsgRequest = new MsgRequest(new Response.Listener<MsgResultDecoder.MsgResult>() {
            @Override
            public void onResponse(MsgResultDecoder.MsgResult response) {
                // The first-page flag is read before the loading state is cleared, then passed on
                // so the adapter clears its list only for page one.
                boolean isFirstPage = mMsgRequest.isFirstPage();
                if (isFirstPage) {
                    mRefreshView.refreshEnd();
                }
                mMsgRequest.setHasMoreData(response.hasMore);
                mMsgRequest.clearLoadingState();
                mRecyclerViewAdapter.setResult(isFirstPage, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed next-page load leaves both the list and the refresh view unchanged.
                if (mMsgRequest.isFirstPage()) {
                    mRefreshView.refreshEnd();
                }
            }
        });
        mMsgRequest.setResultDecoder(new MsgResultDecoder());
        mMsgRequest.queryFirstPage();

        // The page number given to onLoadMore is ignored, since MsgRequest tracks its own offset.
        mRecyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                mMsgRequest.queryNextPage();
            }
        });
    }

    private void doLogin() {
        LoginDataModel.getInstance().doLoginAction(this, new LoginListener() {
            @Override
            public void loginSuccess() {
                // 刷新重新加载数据
                renderLoginPage();
            }

            @Override
            public void loginFailed() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mMsgRequest stays null when onCreate took the login branch, hence the check before
        // cancelling.
        if (mMsgRequest != null) {
            mMsgRequest.cancelRequest();
        }
    }
}
