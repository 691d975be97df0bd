// Stand-in for the real Umeng SDK, for local runs.
package com.umeng.update;

import android.content.Context;

/**
 * Update check; always finds no update, so nothing is shown.
 */
public class UmengUpdateAgent {

    public static void forceUpdate(Context context) {
    }
}
