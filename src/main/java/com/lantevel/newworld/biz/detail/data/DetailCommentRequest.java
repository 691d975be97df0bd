/*
 * Pages through an article's comment list, 20 comments per page, by keeping an offset "s" and a
 * count "n" in the request parameters. The first page starts at offset 0. Each later page reads
 * the current "s" back from the map and advances it by the page size.
 */
package com.lantevel.newworld.biz.detail.data;

import com.android.volley.Response;
import com.lantevel.newworld.req.ListSafeJsonRequest;
import com.lantevel.newworld.util.StringUtil;

import java.util.Map;

public class DetailCommentRequest extends ListSafeJsonRequest<DetailCommentResultDecoder.DetailCommentResult> {

    private static String S_URL  = "https://app.newsfeed.example/index.php/comment/list?";

    private static int SIZE = 20;

    public DetailCommentRequest(Response.Listener<DetailCommentResultDecoder.DetailCommentResult> listener,
                                Response.ErrorListener errorListener) {

        super(S_URL, listener, errorListener);

    }

    @Override
    protected void prepareFirstParams(Map<String, String> params) {

        params.put("s","0");
        params.put("n",""+SIZE);
    }

    @Override
    protected void prepareNextParams(Map<String, String> params) {

        // With a page size of 20, "s" goes from "0" to "20" on the first call, then to "40" on the
        // next, while "n" stays "20".
        int next = StringUtil.getIntValue(params.get("s")) + SIZE;

        params.put("s",""+next);

    }
}
