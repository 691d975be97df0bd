/*
 * Fetches one article's detail through the shared list-request base class. Both parameter hooks
 * are empty, so these hooks add or change no parameter. There is no paging offset to advance
 * between calls.
 */
package com.lantevel.newworld.biz.detail.data;

import com.android.volley.Response;
import com.lantevel.newworld.req.ListSafeJsonRequest;

import java.util.Map;

public class DetailTopicRequest extends ListSafeJsonRequest<DetailTopicResultDecoder.DetailTopicResult> {

    private static String S_URL  = "https://app.newsfeed.example/index.php/article/detail?";

    public DetailTopicRequest(Response.Listener<DetailTopicResultDecoder.DetailTopicResult> listener,
                              Response.ErrorListener errorListener) {

        super(S_URL, listener, errorListener);

    }

    @Override
    protected void prepareFirstParams(Map<String, String> params) {

    }

    @Override
    protected void prepareNextParams(Map<String, String> params) {

    }

}
