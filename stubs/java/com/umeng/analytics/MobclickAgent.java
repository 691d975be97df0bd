// Stand-in for the real Umeng SDK, for local runs.
package com.umeng.analytics;

import android.content.Context;

/**
 * Page analytics; records nothing.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
