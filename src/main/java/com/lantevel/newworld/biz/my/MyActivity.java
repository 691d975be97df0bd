/*
 * Shows the signed-in user's own page, or sends a signed-out user to login and closes. When login
 * is needed, onCreate starts the login flow and, through its listener, routes to the tab page on
 * the MY tab after success or the HOME tab after failure. When signed in, renderLoginPage builds
 * the header, chooser, indicator and pager and fills the header from the stored user record.
 * onResume compares the login flag with isLoginMode to re-render or restart the page, and keeps
 * EventCenter registration, which onPause removes. Pull-to-refresh and page changes are passed on
 * to the current page's fragment and the scroll views.
 */
package com.lantevel.newworld.biz.my;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.event.EventCenter;
import com.lantevel.newworld.biz.login.LoginDataModel;
import com.lantevel.newworld.biz.login.LoginListener;
import com.lantevel.newworld.biz.login.UserInfo;
import com.lantevel.newworld.biz.my.adapter.MyPagerAdapter;
import com.lantevel.newworld.biz.my.view.MyChooseView;
import com.lantevel.newworld.biz.my.view.MyTopicFragment;
import com.lantevel.newworld.biz.tab.NZTabInfo;
import com.lantevel.newworld.biz.user.dao.UserTopicInfoResultDecoder;
import com.lantevel.newworld.biz.user.event.UserTopicChooseEvent;
import com.lantevel.newworld.biz.user.view.IndicatorLineView;
import com.lantevel.newworld.biz.user.view.UserTopicHeadView;
import com.lantevel.newworld.router.PageInfo;
import com.lantevel.newworld.router.PageRouter;
import com.xs.meteor.ui.CeilingScrollView;
import com.xs.meteor.ui.UICompat;
import com.xs.meteor.ui.refresh.PullRefreshView;
import com.xs.meteor.ui.refresh.RefreshListener;

public class MyActivity extends FragmentActivity {
	//登录
	private EditText mUserName;
	private EditText mPassWd;
	/**
	 * True once the signed-in layout has been built; onResume compares it with the login flag to
	 * tell whether the layout on screen is out of date.
	 */
	private boolean isLoginMode = false;
	//topic
	private PullRefreshView mPullRefreshView;
	private CeilingScrollView mScrollView;
	private MyChooseView mChooseView;
	private UserTopicHeadView mTopicHeadView;
	private IndicatorLineView mLineView;
	private MyPagerAdapter mPagerAdapter;
	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!LoginDataModel.getInstance().isLogin) {
			LoginDataModel.getInstance().doLoginAction(this, new LoginListener() {
				@Override
				public void loginSuccess() {
					Bundle bundle = new Bundle();
					// The listener picks the tab to land on: MY after a successful login, HOME
					// after a failed one.
					bundle.putInt(NZTabInfo.TAB_INDEX, NZTabInfo.MY);
					PageRouter.getInstance().gotoPage(PageInfo.PAGE_TAB, bundle);
					MyActivity.this.finish();
				}

				@Override
				public void loginFailed() {
					Bundle bundle = new Bundle();
					bundle.putInt(NZTabInfo.TAB_INDEX, NZTabInfo.HOME);
					PageRouter.getInstance().gotoPage(PageInfo.PAGE_TAB,bundle);
					MyActivity.this.finish();
				}
			});
			finish();
		} else {
			renderLoginPage();
		}
	}

	private void renderLoginPage() {
		// Set first so that the onResume following onCreate finds the flag equal to the login
		// state and does not build the layout a second time.
		isLoginMode = true;
		setContentView(R.layout.my_activity);


		//公共申明
		mPullRefreshView = (PullRefreshView)findViewById(R.id.my_topic_pull_refresh_view);
		mPullRefreshView.setRefreshListener(mRefreshListener);
		mScrollView = (CeilingScrollView)findViewById(R.id.my_topic_scrollview);
		mTopicHeadView = (UserTopicHeadView)findViewById(R.id.my_topic_headview);
		mTopicHeadView.getLeftTextView().setVisibility(View.GONE);
		mChooseView = (MyChooseView)findViewById(R.id.my_topic_chooseview);
		mLineView = (IndicatorLineView)findViewById(R.id.my_topic_indicator);
		mViewPager = (ViewPager)findViewById(R.id.my_viewpager);
		mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		// The pager height is the screen height minus 100dp and the status bar; for example a
		// 1920px screen, 100dp as 300px and a 75px status bar give 1545px.
		mViewPager.getLayoutParams().height = UICompat.getScreenHeight() - UICompat.dpToPx(100) - UICompat.getStatusBarHeight();
		mViewPager.setOnPageChangeListener(mChangeListener);
		mViewPager.setAdapter(mPagerAdapter);

		queryUserInfo();
	}

	/**
	 * Builds the header's data from the login model's stored user, copying nick, VIP flag and
	 * avatar; no request is sent here.
	 */
	private void queryUserInfo() {
		UserInfo info = LoginDataModel.getInstance().getUserInfo();
		UserTopicInfoResultDecoder.UserTopicInfoResult result = new UserTopicInfoResultDecoder.UserTopicInfoResult();
		result.userNick = info.userNick;
		result.isVip = info.isVip;
		result.userAvatar = info.avatar;
		mTopicHeadView.notifyData(result);
	}

	/**
	 * 刷新完成后，需要将pullRefreshView 刷新操作结束
	 */
	public void nofityRefreshFinish() {
		// Ends the pull indicator that mRefreshListener left running while the current page
		// refreshed.
		mPullRefreshView.refreshEnd();
	}

	/**
	 * Delivered through EventCenter only between onResume and onPause; the pager moves only when
	 * the chosen index differs from the current one.
	 */
	public void onEvent(UserTopicChooseEvent event) {
		int pos = event.mPos;
		if (mViewPager.getCurrentItem() != pos) {
			mViewPager.setCurrentItem(pos);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Checked first so that a repeated onResume does not register the same activity twice.
		if (!EventCenter.getInstance().isRegistered(this)) {
			EventCenter.getInstance().register(this);
		}
		//在resume的过程中，自动判断当前表现层是否合适
		final LoginDataModel loginDataModel = LoginDataModel.getInstance();
		boolean isLogin = loginDataModel.isLogin;
		if (isLogin != isLoginMode) {
			if (isLogin) {
				// Login happened while the page was away, so the signed-in layout is built now.
				renderLoginPage();

			} else {
				// Logged out while away: closes, and starts the page anew, whose onCreate asks for a
				// login.
				startActivity(getIntent());
				finish();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		EventCenter.getInstance().unregister(this);
	}

	private final RefreshListener mRefreshListener = new RefreshListener() {
		@Override
		public void start() {
			int cur = mViewPager.getCurrentItem();
			// Fetches the fragment at the current index from the adapter; the cast assumes every
			// page is a MyTopicFragment.
			MyTopicFragment fragment = (MyTopicFragment)mPagerAdapter.instantiateItem(mViewPager, cur);
			fragment.notifyRefresh();
		}
	};

	private final ViewPager.OnPageChangeListener mChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Both views read the pager's position themselves, so they are passed the pager rather
			// than the callback's offsets.
			mLineView.notifyScroll(mViewPager);
			mChooseView.notifyScroll(mViewPager);
		}

		@Override
		public void onPageSelected(int position) {
			MyTopicFragment fragment = (MyTopicFragment)mPagerAdapter.instantiateItem(mViewPager, position);
			RecyclerView recyclerView =  fragment.getRecyclerView();
			// The ceiling scroll view is pointed at the newly selected page's list, so scrolling
			// is coordinated with the visible list.
			mScrollView.setDetectView(recyclerView);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};


	private void doLogin() {
		LoginDataModel.getInstance().doLoginAction(this, new LoginListener() {
			@Override
			public void loginSuccess() {
				renderLoginPage();

			}

			@Override
			public void loginFailed() {

			}
		});
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	public CeilingScrollView getScrollView() {
		return mScrollView;
	}
}
