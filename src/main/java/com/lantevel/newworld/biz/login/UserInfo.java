/*
 * User profile parsed from the user info response; building it also reports the login status to
 * LoginDataModel on the main thread.
 */
package com.lantevel.newworld.biz.login;

import android.os.Handler;
import android.os.Looper;

import com.xs.meteor.json.SafeJSONObject;

public class UserInfo {
    public boolean isLogin;
    public String userName;
    public String userNick;
    public String avatar;
    public String gender;
    public boolean isVip;
    public String vipDesc;

    public UserInfo(SafeJSONObject jsonObject) {
        // "rel" equal to "0" counts as logged in, and any other value as logged out.
        isLogin = "0".equals(jsonObject.optString("rel"));
        // Decoding runs on Volley's worker thread: the login listener goes on on the main thread.
        final boolean success = isLogin;
        // The posted task uses the final copy "success", so the report does not read the field
        // later.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LoginDataModel.getInstance().loginResult(success);
            }
        });
        // All profile fields come from the nested "info" object.
        SafeJSONObject infoObj = jsonObject.optJSONObject("info");

        userName = infoObj.optString("username");
        userNick = infoObj.optString("nick");
        avatar = infoObj.optString("avatar");
        gender = infoObj.optString("gender");
        // VIP is true only when vip_flag is exactly "1".
        isVip = "1".equals(infoObj.optString("vip_flag"));
        vipDesc = infoObj.optString("vip_desc");
    }
}
