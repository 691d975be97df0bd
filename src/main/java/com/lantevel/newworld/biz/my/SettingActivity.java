/*
 * Settings screen with a user header, a logout row and a list of rows built from a static table.
 * onCreate builds the views and fills the header from the login model, and onResume fills it again
 * so a login made elsewhere shows on return. Tapping the avatar or nick while signed out starts
 * login and reopens this page on success. Logout asks for confirmation, clears cookies and the
 * login flag, then opens the HOME tab. Each table row opens a web page with its title and URL,
 * except the version row, which starts an update check.
 */
package com.lantevel.newworld.biz.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.login.LoginDataModel;
import com.lantevel.newworld.biz.login.LoginListener;
import com.lantevel.newworld.biz.login.UserInfo;
import com.lantevel.newworld.biz.my.data.UserInfoRequest;
import com.lantevel.newworld.biz.my.view.MySettingItemView;
import com.lantevel.newworld.biz.tab.NZTabInfo;
import com.lantevel.newworld.biz.webview.WebViewActivity;
import com.lantevel.newworld.req.OkHttpStack;
import com.lantevel.newworld.router.PageInfo;
import com.lantevel.newworld.router.PageRouter;
import com.lantevel.newworld.util.StringUtil;
import com.lantevel.newworld.view.CircleTransform;
import com.lantevel.newworld.view.HeadTitleView;
import com.squareup.picasso.Picasso;
import com.umeng.update.UmengUpdateAgent;
import com.xs.meteor.collection.Lists;
import com.xs.meteor.collection.Maps;
import com.xs.meteor.info.Appinfo;

import java.util.List;
import java.util.Map;

public class SettingActivity extends Activity implements View.OnClickListener {
	private ViewGroup mTopView;
	private ImageView mAvatar;
	private TextView mUserNick;
	private View mLogoutLayout;
	private HeadTitleView mHeadTitleView;
	private LinearLayout mSettingLayout;
	/**
	 * Static, so the value is shared by every instance and outlives any one activity.
	 */
	public static boolean isFromWeiXin = false;
	public static String S_WEIXIN_CODE = "";

	/**
	 * Starts the screen with no extras; everything it shows comes from LoginDataModel.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, SettingActivity.class);
		context.startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		mTopView = (ViewGroup)findViewById(R.id.my_topview);
		mAvatar = (ImageView)findViewById(R.id.my_avatar);
		mUserNick = (TextView)findViewById(R.id.my_user_nick);
		mLogoutLayout = findViewById(R.id.my_logout_layout);
		mHeadTitleView = (HeadTitleView)findViewById(R.id.my_head);
		mSettingLayout = (LinearLayout)findViewById(R.id.my_setting_layout);
		mHeadTitleView.setTitle(R.string.app_name);
		mHeadTitleView.setLeftViewText(R.string.app_name);
		mHeadTitleView.setReturnVisible(true);
		// The header's left area goes to this class's own onClick, which decides between closing
		// and opening the tab page.
		mHeadTitleView.getLeftLayout().setOnClickListener(this);


		initSettingView();

		if (LoginDataModel.getInstance().isLogin) {
			UserInfo info = LoginDataModel.getInstance().getUserInfo();
			// The avatar loads only for a non-empty URL; Picasso shows cm_noavatar if loading
			// fails, and CircleTransform crops the image round.
			if (info != null && !TextUtils.isEmpty(info.avatar)) {
				Picasso.with(this).load(info.avatar).error(R.drawable.cm_noavatar).transform(new CircleTransform()).into(mAvatar);
			}
			// Without a stored record yet the nick keeps the layout's text; onResume fills it later.
			if (info != null) {
				mUserNick.setText(info.userNick);
			}
			// The logout row is shown only when signed in; when signed out it keeps the layout's
			// own visibility.
			mLogoutLayout.setVisibility(View.VISIBLE);
		}

		// Attached in every state; the login listener checks the login flag itself on each tap.
		mAvatar.setOnClickListener(mLoginListener);
		mUserNick.setOnClickListener(mLoginListener);
		mLogoutLayout.setOnClickListener(mLogoutListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UserInfo info = LoginDataModel.getInstance().getUserInfo();
		// Repeats onCreate's fill so a login finished while away shows on return; it never hides
		// the logout row.
		if (LoginDataModel.getInstance().isLogin && info != null) {
			if (!TextUtils.isEmpty(info.avatar)) {
				Picasso.with(this).load(info.avatar).error(R.drawable.cm_noavatar).transform(new CircleTransform()).into(mAvatar);
			}
			mUserNick.setText(info.userNick);
			mLogoutLayout.setVisibility(View.VISIBLE);
		}
	}


	private View.OnClickListener mLoginListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Taps while signed in do nothing.
			if (!LoginDataModel.getInstance().isLogin) {
				LoginDataModel.getInstance().doLoginAction(v.getContext(), new LoginListener() {
					@Override
					public void loginSuccess() {
						//在这里强制跳转到当前界面
						PageRouter.getInstance().gotoPage(PageInfo.PAGE_SETTING);
					}

					@Override
					public void loginFailed() {

					}
				});

			}
		}
	};

	private View.OnClickListener mLogoutListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A confirmation dialog; the negative button has no listener, so it only closes the
			// dialog.
			new AlertDialog.Builder(SettingActivity.this)
					.setTitle("确认退出登录")
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							// Cookies are cleared and the login flag reset before the tab page
							// opens, so that page starts signed out.
							OkHttpStack.sCookieManager.getCookieStore().removeAll();
							LoginDataModel.getInstance().setLogin(false);
							Bundle bundle = new Bundle();
							bundle.putInt(NZTabInfo.TAB_INDEX, NZTabInfo.HOME);
							PageRouter.getInstance().gotoPage(PageInfo.PAGE_TAB, bundle);
							finish();
						}
					})
					.show();
		}
	};

	/**
	 * Static, filled once when the class loads and shared by every instance; list order sets the
	 * order of the rows on screen.
	 */
	private static List<SettingInfo> mSettingInfo = Lists.newArrayList();

	static {
		mSettingInfo.add(new SettingInfo("declare", "免责声明", "http://app.portal.example/index.php/h5/announce"));
		mSettingInfo.add(new SettingInfo("about", "关于我们", "http://app.portal.example/index.php/h5/aboutus"));
		// Built without a URL, so mUrl stays null; mClickListener checks its key and starts the
		// update check instead of a web page. Its label carries the current app version.
		mSettingInfo.add(new SettingInfo("versionCheck", "新版本检查  " + Appinfo.getVersion()));
	}

	/**
	 * One settings row: a key that identifies the row, a label also used as the web page's title,
	 * and an optional URL.
	 */
	public static class SettingInfo {
		public String mPageKey;
		public String mPageName;
		public String mUrl;

		public SettingInfo(String key, String name) {
			mPageKey = key;
			mPageName = name;
		}

		public SettingInfo(String key, String name, String url) {
			mPageKey = key;
			mPageName = name;
			mUrl = url;
		}
	}

	/**
	 * 初始化设置界面
	 */
	private void initSettingView() {
		// Adds one full-width MySettingItemView per table entry, in table order; the three entries
		// give three rows. The tag left on each view is the SettingInfo itself, which
		// mClickListener reads back.
		int total = mSettingInfo.size();
		for (int i = 0; i < total; i++) {
			SettingInfo info = mSettingInfo.get(i);
			MySettingItemView settingItemView = new MySettingItemView(this);
			settingItemView.setTag(info.mPageKey);
			settingItemView.setData(info.mPageName);
			settingItemView.setTag(info);
			settingItemView.setOnClickListener(mClickListener);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mSettingLayout.addView(settingItemView, layoutParams);
		}
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The cast depends on initSettingView having tagged the view with a SettingInfo.
			SettingInfo info = (SettingInfo)v.getTag();
			// The literal comes first in the comparison, so a null key counts as a web row.
			if ("versionCheck".equals(info.mPageKey)) {
				//在这处理更新相关的事务
				UmengUpdateAgent.forceUpdate(SettingActivity.this);
			} else {
				// The row's label becomes the web page's title and its URL is the page loaded.
				WebViewActivity.start(v.getContext(), info.mPageName, info.mUrl);
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Signed in, the back area only closes this screen; signed out, it opens the tab page with
		// no tab index.
		if (LoginDataModel.getInstance().isLogin) {
			finish();
		} else {
			PageRouter.getInstance().gotoPage(PageInfo.PAGE_TAB);
		}

	}


	public static void getUserInfo() {
		Map<String, String> params = Maps.newHashMap();
		// The user-info URL is built through StringUtil from an empty parameter map.
		String url = StringUtil.getReqUrl("http://app.portal.example/index.php/user/info?", params);
		UserInfoRequest request = new UserInfoRequest(url, new Response.Listener<UserInfo>() {
			@Override
			public void onResponse(UserInfo response) {
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		// The request serves as its own decoder for the response.
		request.setResultDecoder(request);
		request.sendRequest();
	}
}
