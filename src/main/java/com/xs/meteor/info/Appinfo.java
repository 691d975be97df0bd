/*
 * Holds the Application given to init and uses it for app metadata. init must come first: until
 * then getVersion throws NullPointerException on the null field. getVersion returns "" if the
 * package lookup fails. compareVersion needs no state and compares dotted numeric versions,
 * returning 1, -1 or 0.
 */
package com.xs.meteor.info;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class Appinfo {

    private static Application sApplication;

    private Appinfo(){}

    public static void init(Application application) {
        sApplication = application;
    }

    public static String getVersion(){
        String versionName = "";
        try {
            PackageInfo packageInfo = sApplication.getPackageManager().getPackageInfo(sApplication.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int compareVersion(String now, String old){
        // The -1 default is always overwritten, either by the equality check or by the length
        // comparison below.
        int result = -1;//(1)now>old (-1)now<old (0)now==old
        // Equal strings return 0 without parsing. Strings that differ but hold equal numbers, such
        // as "1.0" and "1.00", still reach the loop and also give 0. A null now throws
        // NullPointerException.
        if (now.equals(old)){//version相等
            result = 0;
        } else {
            String[] nowVersion = now.split("\\.");
            String[] oldVersion = old.split("\\.");
            // Compares the shared parts numerically; a non-numeric part throws
            // NumberFormatException. If those all match, the version with more parts is newer,
            // e.g. "1.2.1" > "1.2".
            int len = nowVersion.length > oldVersion.length ? oldVersion.length : nowVersion.length;
            for (int i = 0; i < len; i++) {
                int nowPart = Integer.parseInt(nowVersion[i]);
                int oldPart = Integer.parseInt(oldVersion[i]);
                if (nowPart > oldPart) {
                    return 1;
                } else if (nowPart < oldPart) {
                    return -1;
                }
            }
            // Example: "1.2" against "1.2.0" matches on both shared parts, then returns -1 because
            // now has fewer parts.
            result = Integer.compare(nowVersion.length, oldVersion.length);
        }
        return result;
    }
}
