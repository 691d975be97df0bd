/*
 * Builds the paged home list query: the first page sends version 2.0, a start offset of zero and a
 * page size, and each next-page call moves the stored offset forward by that size.
 */
package com.lantevel.newworld.biz.home.data;

import com.android.volley.Response;
import com.lantevel.newworld.req.ListSafeJsonRequest;
import com.lantevel.newworld.util.StringUtil;

import java.util.Map;

public class HomeRequest extends ListSafeJsonRequest<HomeResultDecoder.HomeResult> {
    private static String S_URL = "http://api.sample-host.example/index.php/home/list?";
    /**
     * Page size serves as both the "n" value and the offset step, so page offsets run 0, 20, 40,
     * and so on.
     */
    private static int SIZE = 20;

    public HomeRequest(Response.Listener<HomeResultDecoder.HomeResult> listener, Response.ErrorListener errorListener) {
        super(S_URL, listener, errorListener);
    }

    @Override
    protected void prepareFirstParams(Map<String, String> params) {
        params.put("v","2.0");
        params.put("s","0");         //start offset
        params.put("n",SIZE+"");     //size
    }

    @Override
    protected void prepareNextParams(Map<String, String> params) {
        int curOffset = StringUtil.getIntValue(params.get("s"));
        // The next offset is derived from the "s" value already in the map, so it grows only if
        // the map keeps its earlier values between calls.
        int nextOffset = curOffset + SIZE;

        params.put("s", nextOffset + "");
    }
}
