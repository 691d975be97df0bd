/*
 * Presents a username and password form plus a WeChat sign-in button, and drives two login paths
 * that share one progress dialog and the same failure toast. The password path sends the typed
 * credentials with NZLoginRequest; on success it shows a toast, asks SettingActivity to refresh
 * user info and closes. The WeChat path sends a SendAuth request. When the public static
 * isFromWeiXin flag and sCode have been set outside this class, onResume exchanges the code
 * through LoginRequest, reports the outcome to LoginDataModel, and then fetches user info before
 * closing.
 */
package com.lantevel.newworld.biz.login;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lantevel.newworld.NZBaseActivity;
import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.my.SettingActivity;
import com.lantevel.newworld.biz.my.data.NZLoginRequest;
import com.lantevel.newworld.biz.my.data.UserInfoRequest;
import com.lantevel.newworld.biz.tab.NZTabInfo;
import com.lantevel.newworld.router.PageInfo;
import com.lantevel.newworld.router.PageRouter;
import com.lantevel.newworld.util.StringUtil;
import com.lantevel.newworld.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.xs.meteor.collection.Maps;

import java.util.Map;

public class LoginActivity extends NZBaseActivity {
    /**
     * Static, so it outlives any one activity instance; onResume clears it before sending, so a
     * later resume does not send the same code again.
     */
    public static boolean isFromWeiXin = false;
    /**
     * Authorization code that goes out as the "code" query parameter; it is read only while
     * isFromWeiXin is true.
     */
    public static String sCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        mClose = (TextView) findViewById(R.id.login_close);
        mClose.setOnClickListener(mClickListener);
        mLoginUserName = (EditText) findViewById(R.id.login_username);
        mLoginPasswd = (EditText) findViewById(R.id.login_passwd);
        mLoginBtn = findViewById(R.id.login_btn);
        mLoginBtn.setOnClickListener(mClickListener);

        mWeiXinLogin = findViewById(R.id.login_weixin);
        mWeiXinLogin.setOnClickListener(mClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFromWeiXin) {
            isFromWeiXin = false;
            Map<String, String> params = Maps.newHashMap();
            params.put("code", sCode);
            // S_URL ends with "?", and getReqUrl adds the code parameter to it.
            String url = StringUtil.getReqUrl(LoginRequest.S_URL, params);
            LoginRequest request = new LoginRequest(url, new Response.Listener<LoginResultDecoder.LoginResult>() {
                @Override
                public void onResponse(LoginResultDecoder.LoginResult loginResult) {
                    // The data model is told first, so a listener registered through doLoginAction
                    // gets the result and is then cleared.
                    LoginDataModel.getInstance().loginResult(loginResult.isSuccess);
                    if (loginResult.isSuccess) {
                        // On success the activity stays open until the user info call answers,
                        // because finish happens in that callback.
                        getUserInfo();
                    } else {
                        loginFailed();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    loginFailed();
                }
            });

            // LoginRequest does not decode itself, so the decoder must be set before sendRequest.
            request.setResultDecoder(new LoginResultDecoder());
            request.sendRequest();
            // tryShowDialog dismisses any dialog already showing, so only one stays in mDialog.
            tryShowDialog();
        }
    }

    private TextView mClose;
    private EditText mLoginUserName;
    private EditText mLoginPasswd;
    private View mLoginBtn;

    private ProgressDialog mDialog;

    private View mWeiXinLogin;

    /**
     * Close and login are matched by view id, while WeChat is matched by comparing the view
     * reference.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.login_close) {
                doReturnBack();
            } else if (viewId == R.id.login_btn) {
                doLogin();
            } else if (view == mWeiXinLogin) {
                doweixinLogin();
            }
        }
    };

    /**
     * The fields are read when the button is clicked, and the server response alone decides
     * success.
     */
    private void doLogin() {
        tryShowDialog();
        String userName = mLoginUserName.getText().toString();
        String passWd = mLoginPasswd.getText().toString();

        Map<String, String> params = Maps.newHashMap();
        params.put("username", userName);
        params.put("password", passWd);
        String url = StringUtil.getReqUrl("https://app.example/index.php/user/login?", params);
        NZLoginRequest request = new NZLoginRequest(url, mLoginResultListener, mErrorListener);
        // NZLoginRequest is passed as its own result decoder.
        request.setResultDecoder(request);
        request.sendRequest();
    }

    private void doweixinLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // State is the current time in milliseconds written as a decimal string, so each request
        // carries a new value.
        req.state = System.currentTimeMillis() + "";
        // Uses the shared IWXAPI held statically by WXEntryActivity, and the reply does not come
        // back to this method.
        WXEntryActivity.sIWXAPI.sendReq(req);
    }

    @Override
    public void onBackPressed() {
        doReturnBack();
    }

    private void doReturnBack() {
        // With zero or one page in the router stack, finishing alone would leave nothing on
        // screen, so the tab page opens on HOME first.
        if (PageRouter.getInstance().getStackSize() <= 1) {

            Bundle bundle = new Bundle();
            bundle.putInt(NZTabInfo.TAB_INDEX, NZTabInfo.HOME);
            PageRouter.getInstance().gotoPage(PageInfo.PAGE_TAB, bundle);

            finish();
        } else {
            finish();
        }
    }

    /**
     * On the password path this listener does not call LoginDataModel.loginResult itself.
     */
    private Response.Listener<NZLoginRequest.LoginResult> mLoginResultListener = new Response.Listener<NZLoginRequest.LoginResult>() {
        @Override
        public void onResponse(NZLoginRequest.LoginResult loginResult) {
            if (loginResult.isSuccess) {
                loginSuccess();
                // The static SettingActivity.getUserInfo call is made before this activity
                // finishes.
                SettingActivity.getUserInfo();
                finish();
            } else {
                loginFailed();
            }
        }
    };

    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            loginFailed();
        }
    };

    /**
     * The empty map leaves the URL as the bare base. Building UserInfo also posts loginResult to
     * LoginDataModel on the main thread.
     */
    private void getUserInfo() {
        Map<String, String> params = Maps.newHashMap();
        String url = StringUtil.getReqUrl("http://app.example/index.php/user/info?", params);
        UserInfoRequest request = new UserInfoRequest(url, new Response.Listener<UserInfo>() {
            @Override
            public void onResponse(UserInfo userInfo) {
                loginSuccess();
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loginFailed();
            }
        });
        request.setResultDecoder(request);
        request.sendRequest();
    }

    private void loginSuccess() {
        // Both outcomes dismiss the dialog first, so it never stays up after a reply or an error.
        dismissDialog();
        Toast toast = Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT);
        toast.show();
    }

    private void loginFailed() {
        dismissDialog();
        Toast toast = Toast.makeText(LoginActivity.this, "账户或密码错误，请重新输入", Toast.LENGTH_SHORT);
        toast.show();
    }

    private void tryShowDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = ProgressDialog.show(this, "登录", "正在登录中，请稍等");
        mDialog.show();
    }

    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
