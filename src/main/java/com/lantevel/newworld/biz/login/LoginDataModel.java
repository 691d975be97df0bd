/*
 * Holds process-wide login state in one instance that getInstance creates on first call. isLogin
 * is written by setLogin, setUserInfo and loginResult. A LoginListener passed to doLoginAction is
 * kept until the next loginResult call, which notifies it once and clears it. periodDetect starts
 * a background thread that requests user info every ten minutes and stops once isLogin is false
 * after a sleep.
 */
package com.lantevel.newworld.biz.login;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lantevel.newworld.biz.my.data.UserInfoRequest;
import com.lantevel.newworld.util.StringUtil;
import com.xs.meteor.collection.Maps;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LoginDataModel {
    private static LoginDataModel sDataModel;

    public boolean isLogin;

    private LoginDataModel() {

    }

    private UserInfo mUserInfo;

    public static LoginDataModel getInstance() {
        if (sDataModel == null) {
            sDataModel = new LoginDataModel();
        }
        return sDataModel;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * Null clears both the flag and the stored info; otherwise isLogin copies the flag parsed into
     * the given UserInfo.
     */
    public void setUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            isLogin = false;
            mUserInfo = null;
        } else {
            isLogin = userInfo.isLogin;
            mUserInfo = userInfo;
        }
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    private LoginListener mLoginListener;

    /**
     * Each call replaces the stored listener, so only the latest caller hears the result.
     */
    public void doLoginAction(Context context, LoginListener listener) {
        mLoginListener = listener;
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * The listener is cleared after every call, so each registered listener gets at most one
     * callback.
     */
    public void loginResult(boolean isSuccess) {
        isLogin = isSuccess;
        if (isSuccess && mLoginListener != null) {
            mLoginListener.loginSuccess();
        } else if (!isSuccess && mLoginListener != null) {
            mLoginListener.loginFailed();
        }
        mLoginListener = null;
    }

    // Polls the user info every ten minutes for as long as the user stays logged in
    public void periodDetect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // isLogin is checked only after the sleep, so at least one request is always sent
                // and a logout is noticed up to ten minutes late.
                while (true) {
                    Map<String, String> params = Maps.newHashMap();
                    String url = StringUtil.getReqUrl("http://app.example/index.php/user/info?", params);
                    // The listeners do nothing; the response's effect comes from the UserInfo
                    // constructor posting loginResult.
                    UserInfoRequest request = new UserInfoRequest(url, new Response.Listener<UserInfo>() {
                        @Override
                        public void onResponse(UserInfo userInfo) {
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                        }
                    });
                    request.setResultDecoder(request);
                    request.sendRequest();

                    try {
                        TimeUnit.MINUTES.sleep(10);
                    } catch (InterruptedException e) {
                        // An interrupt only prints the stack trace, and the loop goes on to the
                        // isLogin check.
                        e.printStackTrace();
                    }
                    if (!isLogin) {
                        break;
                    }
                }
            }
        }).start();
    }
}
