/*
 * Pages through the message list twenty entries at a time, keeping the offset in "s" and the page
 * size in "n".
 */
package com.lantevel.newworld.biz.msg.req;

import com.android.volley.Response;
import com.lantevel.newworld.req.ListSafeJsonRequest;
import com.lantevel.newworld.util.StringUtil;

import java.util.Map;

public class MsgRequest extends ListSafeJsonRequest<MsgResultDecoder.MsgResult>{
    private static String S_URL = "https://app.newsapp.example/index.php/message/list?";
    private static int SIZE = 20;
    public MsgRequest(Response.Listener<MsgResultDecoder.MsgResult> listener, Response.ErrorListener errorListener) {
        super(S_URL, listener, errorListener);
    }

    @Override
    protected void prepareFirstParams(Map<String, String> params) {
        // The first page always resets the offset to 0.
        params.put("v", "2.0");
        params.put("s", "0");
        params.put("n", "" + SIZE);
    }

    @Override
    protected void prepareNextParams(Map<String, String> params) {
        // Each next page advances the offset already in params by SIZE, giving 0, then 20, then
        // 40.
        int next = StringUtil.getIntValue(params.get("s")) + SIZE;
        params.put("s", "" + next);
    }
}
