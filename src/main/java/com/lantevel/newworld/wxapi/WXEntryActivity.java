/*
 * Receives WeChat SDK results through the shared sIWXAPI handle, so init must run before this
 * activity is created or onCreate and onNewIntent hit a null handle. onResp is the active path: a
 * granted sign-in copies the authorization code into static fields of SettingActivity and
 * LoginActivity and closes the screen, while every other result only closes it. The private
 * methods form a separate chain: doLogin trades a code for a session, getUserInfo then loads the
 * profile, and either loginSuccess (closes) or loginFailed (stays open) ends it.
 */
package com.lantevel.newworld.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lantevel.newworld.NZBaseActivity;
import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.login.LoginActivity;
import com.lantevel.newworld.biz.login.LoginDataModel;
import com.lantevel.newworld.biz.login.LoginRequest;
import com.lantevel.newworld.biz.login.LoginResultDecoder;
import com.lantevel.newworld.biz.login.UserInfo;
import com.lantevel.newworld.biz.my.SettingActivity;
import com.lantevel.newworld.biz.my.data.UserInfoRequest;
import com.lantevel.newworld.util.StringUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xs.meteor.collection.Maps;

import java.util.Map;

public class WXEntryActivity extends NZBaseActivity implements IWXAPIEventHandler {

    /**
     * Static so other classes can start SDK calls. It stays null until init runs and is replaced
     * each time init runs.
     */
    public static IWXAPI sIWXAPI;
    private Button mLogin;

    /**
     * @param context APP上下文
     */
    public static void init(Context context) {
        // The same app id is used to create the handle and to register the app.
        sIWXAPI = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        sIWXAPI.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        mLogin = (Button) findViewById(R.id.login_btn);
        // The SDK reads the launching intent and calls back onReq or onResp on this activity.
        sIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery before the SDK handles it.
        setIntent(intent);
        sIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.v("xs", "resp code---->"+baseResp.errCode+ "---->"+baseResp.errStr);
        // Only 0 counts as success. The two listed negative codes and any other value share the
        // default branch and just close the activity.
        switch (baseResp.errCode) {
            case 0://ERR_OK = 0(用户同意)
                if (baseResp instanceof SendAuth.Resp) {
                    SendAuth.Resp auth = (SendAuth.Resp) baseResp;
                    String code = auth.code;//微信登录的code
                    // The code is not exchanged here. It is handed off through static fields, and
                    // both screens get it together with a flag marking that the sign-in came from
                    // WeChat.
                    SettingActivity.isFromWeiXin = true;
                    SettingActivity.S_WEIXIN_CODE = code;
                    LoginActivity.isFromWeiXin = true;
                    LoginActivity.sCode = code;
                    finish();
                } else {
                    // A successful response of another type, such as a share result, carries no
                    // code, so the activity only closes.
                    finish();
                }
                break;
            case -4://ERR_AUTH_DENIED = -4(用户拒绝授权)
            case -2://ERR_USER_CANCEL = -2(用户取消)
            default:
                finish();
                break;
        }
    }

    private void doLogin(String code) {
        Map<String, String> params = Maps.newHashMap();
        params.put("code", code);
        // getReqUrl appends the code as a query parameter to the login endpoint.
        String reqUrl = StringUtil.getReqUrl("https://app.service.example/index.php/user/login_by_weixin?", params);
        LoginRequest request = new LoginRequest(reqUrl, new Response.Listener<LoginResultDecoder.LoginResult>() {
            @Override
            public void onResponse(LoginResultDecoder.LoginResult loginResult) {
                // The outcome is recorded in the shared LoginDataModel before branching, so it is
                // recorded on failure as well.
                LoginDataModel.getInstance().loginResult(loginResult.isSuccess);

                if (loginResult.isSuccess) {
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
        request.setResultDecoder(new LoginResultDecoder());
        request.sendRequest();
    }

    private void getUserInfo() {
        Map<String, String> params = Maps.newHashMap();
        // No parameters are added, so the request goes out with only what getReqUrl adds.
        String url = "https://app.service.example/index.php/user/info?";
        String reqUrl = StringUtil.getReqUrl(url, params);
        UserInfoRequest request = new UserInfoRequest(reqUrl, new Response.Listener<UserInfo>() {
            @Override
            public void onResponse(UserInfo userInfo) {
                loginSuccess();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loginFailed();
            }
        });
        // The request object also decodes its own response into a UserInfo.
        request.setResultDecoder(request);
        request.sendRequest();
    }

    private void loginSuccess() {
        Toast toast = Toast.makeText(WXEntryActivity.this, "登录成功", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        finish();
    }

    private void loginFailed() {
        // Unlike loginSuccess, this leaves the activity open. It resets the button text so the
        // user can try again.
        mLogin.setText("点击登录");
        Toast toast = Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
