/*
 * Process-wide holder for the discover result. getInstance creates the single instance on first
 * use. doGetDiscoverResultRequest sends a first-page DiscoverRequest and, on success, passes the
 * response to the caller's listener and then caches it. getDiscoverResult returns that cache.
 */
package com.lantevel.newworld.biz.init;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lantevel.newworld.biz.discover.data.DiscoverRequest;
import com.lantevel.newworld.biz.discover.data.DiscoverResultDecoder;

public class InitDataModel {
    private static InitDataModel sDataModel;
    private DiscoverResultDecoder.DiscoverResult mDiscoverResult;
    
    private InitDataModel() {
    }

    public static InitDataModel getInstance() {
        if (sDataModel == null) {
            sDataModel = new InitDataModel();
        }
        return sDataModel;
    }

    public void doGetDiscoverResultRequest(final Response.Listener<DiscoverResultDecoder.DiscoverResult> listener) {
        DiscoverRequest discoverRequest = new DiscoverRequest(new Response.Listener<DiscoverResultDecoder.DiscoverResult>() {
            @Override
            public void onResponse(DiscoverResultDecoder.DiscoverResult response) {
                // The caller is told before the cache is updated, so getDiscoverResult inside the
                // listener still returns the earlier value, which is null on the first request.
                if (listener != null) {
                    listener.onResponse(response);
                }
                Log.v("xs1", "result here---->");
                mDiscoverResult = response;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        discoverRequest.setResultDecoder(new DiscoverResultDecoder());
        discoverRequest.queryFirstPage();
    }

    /**
     * Null until a request has succeeded.
     */
    public DiscoverResultDecoder.DiscoverResult getDiscoverResult() {
        return mDiscoverResult;
    }
}
