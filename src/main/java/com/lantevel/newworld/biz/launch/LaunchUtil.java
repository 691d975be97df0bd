/*
 * Chooses whether the start screen shows the guide by comparing the installed version code with
 * the last one stored in the "launch" shared preferences.
 */
package com.lantevel.newworld.biz.launch;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lantevel.newworld.NZApplication;

public class LaunchUtil {
    private static final String LAUNCH = "launch";

    /**
     * Returns true and stores the code when the installed version code is above the stored one,
     * which defaults to 0. Example: a first install with code 3 stores 3 and returns true, the
     * next call returns false, and an update to code 4 returns true once. apply writes to disk in
     * the background but updates the in-memory preferences at once.
     */
    public static boolean isFirst() {
        int versionCode = getVersionCode();
        SharedPreferences preferences = NZApplication.sContext.getSharedPreferences(LAUNCH, Context.MODE_PRIVATE);
        int oldCode = preferences.getInt("version", 0);
        if (versionCode > oldCode) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("version", versionCode);
            editor.apply();
            return true;
        }
        return false;
    }

    public static int getVersionCode() {
        String packageName = NZApplication.sContext.getPackageName();
        // 1 is used if the package lookup fails.
        int versionCode = 1;
        try {
            PackageInfo pInfo = NZApplication.sContext.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
