/*
 * Sets up process-wide state when the app starts: a static context, a Volley request queue, UI,
 * WeChat and icon font helpers, and the secret hidden in an image. The secret is stored in
 * NZConstant.APP_SECRET before the first discovery request and the periodic login check start.
 */
package com.lantevel.newworld;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.lantevel.newworld.biz.init.InitDataModel;
import com.lantevel.newworld.biz.login.LoginDataModel;
import com.lantevel.newworld.view.NZTextView;
import com.lantevel.newworld.wxapi.WXEntryActivity;
import com.xs.meteor.ui.UICompat;

public class NZApplication extends Application {

    public static RequestQueue sRequestQueue;
    public static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before AppSecret.getAppSecret, which loads its image through this context.
        sContext = this;
        VolleyLog.DEBUG = false;
        UICompat.init(this);
        WXEntryActivity.init(this);
        NZTextView.initIconFont(this);
        sRequestQueue = VolleryRequestQueue.getInstance(this).getRequestQueue();
        String appSecret = AppSecret.getAppSecret();

        // The decoded text is split on commas. With three or more fields only the third is kept,
        // so "a,b,c" gives "c"; otherwise the whole string is stored.
        if (!TextUtils.isEmpty(appSecret)) {
            if (appSecret.split(",").length > 2) {
                appSecret = appSecret.split(",")[2];
            }
        }

        NZConstant.APP_SECRET = appSecret;

        InitDataModel.getInstance().doGetDiscoverResultRequest(null);
        LoginDataModel.getInstance().periodDetect();
    }

}
