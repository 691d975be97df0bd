/*
 * Shows one user's page: a head view filled from a network request, and a ViewPager of
 * UserTopicFragment pages inside a CeilingScrollView with pull-to-refresh. The user id arrives as
 * the "id" intent extra, and queryUserInfo reads it back once in onCreate. A pull on the refresh
 * view is forwarded to the fragment on screen, and nofityRefreshFinish ends the refresh animation.
 * Page changes point the scroll view at the new page's RecyclerView and drive the indicator line
 * and chooser. A UserTopicChooseEvent switches pages, but only while the activity is resumed and
 * registered with EventCenter.
 */
package com.lantevel.newworld.biz.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.event.EventCenter;
import com.lantevel.newworld.biz.user.dao.UserTopicInfoRequest;
import com.lantevel.newworld.biz.user.dao.UserTopicInfoResultDecoder;
import com.lantevel.newworld.biz.user.event.UserTopicChooseEvent;
import com.lantevel.newworld.biz.user.view.IndicatorLineView;
import com.lantevel.newworld.biz.user.view.UserPagerAdapter;
import com.lantevel.newworld.biz.user.view.UserTopicChooseView;
import com.lantevel.newworld.biz.user.view.UserTopicFragment;
import com.lantevel.newworld.biz.user.view.UserTopicHeadView;
import com.lantevel.newworld.util.StringUtil;
import com.xs.meteor.collection.Maps;
import com.xs.meteor.ui.CeilingScrollView;
import com.xs.meteor.ui.UICompat;
import com.xs.meteor.ui.refresh.PullRefreshView;
import com.xs.meteor.ui.refresh.RefreshListener;

import java.util.Map;

public class UserActivity extends FragmentActivity {
	private CeilingScrollView mScrollView;
	private PullRefreshView mPullRefreshView;
	private UserTopicHeadView mTopicHeadView;
	private UserTopicChooseView mTopicChooseView;
	private IndicatorLineView mLineView;
	private ViewPager mViewPager;
	private UserPagerAdapter mAdapter;

	/**
	 * The id is stored under "id", the same key queryUserInfo reads, so any caller must go through
	 * this helper or use that key.
	 */
	public static void start(Context context, String id) {
		Intent intent = new Intent(context, UserActivity.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity);
		mPullRefreshView = (PullRefreshView) findViewById(R.id.user_topic_pull_refresh_view);
		mPullRefreshView.setRefreshListener(mRefreshListener);

		mScrollView = (CeilingScrollView) findViewById(R.id.user_topic_scrollview);

		mTopicHeadView = (UserTopicHeadView) findViewById(R.id.user_topic_headview);
		mTopicChooseView = (UserTopicChooseView) findViewById(R.id.user_topic_chooseview);
		mLineView = (IndicatorLineView) findViewById(R.id.user_topic_indicator);
		mViewPager = (ViewPager) findViewById(R.id.user_viewpager);
		mAdapter = new UserPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		// The pager height is the screen height less 45dp and the status bar; for example 1920px
		// less 135px (45dp at density 3) less 75px gives 1710px.
		mViewPager.getLayoutParams().height = UICompat.getScreenHeight()
				- UICompat.dpToPx(45) - UICompat.getStatusBarHeight();
		mViewPager.setOnPageChangeListener(mChangeListener);
		// The head data is requested only here, so a pull-to-refresh reloads the current page's
		// list but not the head view.
		queryUserInfo();
	}

	private RefreshListener mRefreshListener = new RefreshListener() {

		@Override
		public void start() {
			int cur = mViewPager.getCurrentItem();
			// Every page is cast to UserTopicFragment, so the adapter must only hold that fragment
			// type.
			UserTopicFragment fragment = (UserTopicFragment) mAdapter
					.instantiateItem(mViewPager, cur);
			fragment.notifyRefresh();
		}
	};

	private void queryUserInfo() {
		String uid = getIntent().getStringExtra("id");
		Map<String, String> params = Maps.newHashMap();
		params.put("uid", uid);
		String url = StringUtil.getReqUrl(
				"http://app.example/index.php/user/person?", params);
		UserTopicInfoRequest request = new UserTopicInfoRequest(url,
				new Response.Listener<UserTopicInfoResultDecoder.UserTopicInfoResult>() {
					@Override
					public void onResponse(UserTopicInfoResultDecoder.UserTopicInfoResult response) {
						mTopicHeadView.notifyData(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		// The decoder must be set before sending so the response is parsed into the
		// UserTopicInfoResult the listener receives.
		request.setResultDecoder(new UserTopicInfoResultDecoder());
		request.sendRequest();
	}

	private ViewPager.OnPageChangeListener mChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// 1.设置父scrollview的滑动监听的view
			UserTopicFragment fragment = (UserTopicFragment) mAdapter
					.instantiateItem(mViewPager, position);
			RecyclerView recyclerView = fragment.getRecyclerView();
			// The scroll view watches only one list at a time, so it is repointed on every page
			// selection.
			mScrollView.setDetectView(recyclerView);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// Called for every scroll step; both views read the pager's state themselves instead
			// of using the offsets passed here.
			mLineView.notifyScroll(mViewPager);
			mTopicChooseView.notifyScroll(mViewPager);
		}

		@Override
		public void onPageScrollStateChanged(int i) {
		}
	};

	/**
	 * Public so the refresh started in mRefreshListener can be ended from outside this class.
	 */
	public void nofityRefreshFinish() {
		mPullRefreshView.refreshEnd();
	}

	public void onEvent(UserTopicChooseEvent event) {
		int pos = event.mPos;
		// Selecting the page already shown is skipped, so no needless page change runs.
		if (mViewPager.getCurrentItem() != pos) {
			mViewPager.setCurrentItem(pos);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering in onResume and unregistering in onPause keeps events limited to when the
		// activity is in the foreground, and keeps the calls paired.
		EventCenter.getInstance().register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventCenter.getInstance().unregister(this);
	}
}
