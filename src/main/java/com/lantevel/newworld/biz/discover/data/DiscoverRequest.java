/*
 * Builds the paged topic-list request: the first page sends offset s=0 with page size n=20, and
 * each later page moves s forward by 20 in the same parameter map.
 */
package com.lantevel.newworld.biz.discover.data;

import com.android.volley.Response;
import com.lantevel.newworld.req.ListSafeJsonRequest;
import com.lantevel.newworld.util.StringUtil;

import java.util.Map;

public class DiscoverRequest extends ListSafeJsonRequest<DiscoverResultDecoder.DiscoverResult> {

    private static String S_URL = "http://app.example/index.php/discovery/topicList?";
    /**
     * Page size, used both as n and as the step added to s, so the offset advances exactly one
     * page per call.
     */
    private static int SIZE = 20;

    public DiscoverRequest(Response.Listener<DiscoverResultDecoder.DiscoverResult> listener, Response.ErrorListener errorListener) {
        super(S_URL, listener, errorListener);
    }

    @Override
    protected void prepareFirstParams(Map<String, String> paramsMap) {
        paramsMap.put("s", "0");
        paramsMap.put("n", SIZE + "");
    }

    @Override
    protected void prepareNextParams(Map<String, String> paramsMap) {
        // Reads back the offset left by the previous call, so offsets run 0, 20, 40 across
        // successive pages.
        int s = StringUtil.getIntValue(paramsMap.get("s"));
        s +=SIZE;
        paramsMap.put("s", s+"");
    }
}
