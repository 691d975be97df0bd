/*
 * Static holder for screen metrics and unit conversions, filled by init with the application. init
 * stores the application, reads the screen size and status bar height into static fields, then
 * initializes Appinfo. The getters only return the stored values, so they read 0 until init has
 * run. dpToPx and spToPx also need init first, because they use the stored application's display
 * metrics.
 */
package com.xs.meteor.ui;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.TypedValue;
import android.view.WindowManager;

import com.xs.meteor.info.Appinfo;

public class UICompat {

    private static Application sApplication;
    private static int sScreenWidth;
    private static int sScreenHeight;
    private static int sStatusHeight;

    public static void init(Application application) {
        sApplication = application;
        initScreenInfo(application);
        // 初始化appinfo
        Appinfo.init(application);
    }

    public static int dpToPx(float dp) {
        // The cast truncates, so at density 1.5, 5 dp gives 7.5 and returns 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, sApplication.getResources().getDisplayMetrics());
    }

    public static float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, sApplication.getResources().getDisplayMetrics());
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth() {
        return sScreenWidth;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight() {
        return sScreenHeight;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight() {
        return sStatusHeight;
    }


    private static void initScreenInfo(Application application) {
        WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        // getSize is available from API 13; older versions fall back to the Display width and
        // height getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point point = new Point();
            wm.getDefaultDisplay().getSize(point);
            sScreenWidth = point.x;
            sScreenHeight = point.y;
        } else {
            sScreenWidth = wm.getDefaultDisplay().getWidth();
            sScreenHeight = wm.getDefaultDisplay().getHeight();
        }

        // 获取状态栏高度
        int statusBarHeight = 0;
        // Looks up the platform status_bar_height dimension by name; if no such resource exists,
        // the height stays 0.
        int resourceId = application.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = application.getResources().getDimensionPixelSize(resourceId);
        }
        sStatusHeight = statusBarHeight;
    }
}
