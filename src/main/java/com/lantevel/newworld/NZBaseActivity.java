/*
 * Base activity that forwards each lifecycle callback to the PageRouter singleton and reports
 * resume and pause to the MobclickAgent analytics agent. Activities that extend it get this
 * routing and tracking without extra code.
 */
package com.lantevel.newworld;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lantevel.newworld.router.PageRouter;
import com.umeng.analytics.MobclickAgent;

public class NZBaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageRouter.getInstance().onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        PageRouter.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        PageRouter.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PageRouter.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        // Unlike the other callbacks, which call the superclass first, this one notifies the
        // router before super.onDestroy runs.
        PageRouter.getInstance().onDestroy(this);
        super.onDestroy();
    }

}
