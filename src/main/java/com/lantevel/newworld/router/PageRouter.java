/*
 * Tracks the app's activities and starts screens by PageInfo or by app-scheme URL. Activities
 * report onCreate, onResume and onDestroy. onResume records the Activity that every launch starts
 * from, while onCreate and onDestroy keep a weak list whose size getStackSize() reports. URL
 * navigation parses the host into a PageInfo and the query into a Bundle, then takes the same path
 * as the PageInfo overloads.
 */
package com.lantevel.newworld.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantevel.newworld.util.StringUtil;
import com.xs.meteor.collection.Lists;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PageRouter {
    public static final String APP_SCHEME = "mrding";
    /**
     * Weak references let finished activities be garbage collected. Until the first onResume()
     * this holds null, and launches do nothing.
     */
    private WeakReference<Activity> mCurTop = new WeakReference<Activity>(null);


    private static PageRouter sRouter;

    private List<WeakReference<Activity>> mActivityList;

    private PageRouter() {
        mActivityList = Lists.newArrayList();
    }

    public static PageRouter getInstance() {
        if(sRouter == null) {
            sRouter = new PageRouter();
        }
        return sRouter;
    }

    public int getStackSize() {
        return mActivityList.size();
    }

    public void gotoPage(String url) {
        if(!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // Only URLs whose scheme equals APP_SCHEME are handled; all others are ignored.
            if(!TextUtils.isEmpty(scheme) && !scheme.startsWith("http")
                    && !scheme.startsWith("https")
                    && scheme.equals(APP_SCHEME)) {
                String host = uri.getHost();
                PageInfo pageInfo = PageInfo.findPage(host);
                String query = uri.getQuery();
                Bundle bundle = new Bundle();
                Map<String, String> params = StringUtil.split("&", "=", query);
                for(Map.Entry<String, String> entry : params.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
                gotoPage(pageInfo, bundle);
            }
        }
    }

    public void gotoPage(PageInfo pageInfo) {
        gotoPage(pageInfo, 0);
    }

    public void gotoPage(PageInfo pageInfo, Bundle bundle) {
        gotoPage(pageInfo, 0, bundle);
    }

    public void gotoPage(PageInfo pageInfo, int requestCode) {
        gotoPage(pageInfo, requestCode, new Bundle());
    }

    public void gotoPage(PageInfo pageInfo, int requestCode, Bundle bundle) {
        if(pageInfo == null) {
            return;
        }

        Activity topActivity = mCurTop.get();
        if(topActivity != null) {
            Intent intent = new Intent(topActivity, pageInfo.mPageClass);
            intent.putExtras(bundle); // 必然会带有参数，至少是空的。
            // A requestCode of 0 means no result is wanted, so the overloads that take no
            // requestCode always use startActivity().
            if(requestCode == 0) {
                topActivity.startActivity(intent);
            } else {
                topActivity.startActivityForResult(intent, requestCode);
            }

        }
    }


    // 监控当前的页面。
    public void onCreate(Activity activity) {
        mActivityList.add(new WeakReference<Activity>(activity));
    }

    public void onResume(Activity activity) {
        mCurTop = new WeakReference<Activity>(activity);
    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onDestroy(Activity activity) {
        // Removes the destroyed activity along with any entries the garbage collector already
        // cleared, so getStackSize() can count stale entries until the next onDestroy().
        Iterator<WeakReference<Activity>> iterator = mActivityList.iterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> next = iterator.next();
            Activity tracked = next.get();
            if(tracked == null || tracked.equals(activity)) {
                iterator.remove();
            }
        }
    }
}
