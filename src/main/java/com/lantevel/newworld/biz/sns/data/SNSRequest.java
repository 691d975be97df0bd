/*
 * Builds paged requests for the community topic list: the first page asks from offset 0 for SIZE
 * entries, and each following page moves the offset forward by SIZE.
 */
package com.lantevel.newworld.biz.sns.data;

import com.android.volley.Response;
import com.lantevel.newworld.req.ListSafeJsonRequest;
import com.lantevel.newworld.util.StringUtil;

import java.util.Map;

public class SNSRequest extends ListSafeJsonRequest<SNSResultDecoder.SNSResult> {
    private static String S_URL = "http://app.sample.example/index.php/community/topicList?";
    private static int SIZE = 20;

    public SNSRequest(Response.Listener<SNSResultDecoder.SNSResult> listener, Response.ErrorListener errorListener) {
        super(S_URL, listener, errorListener);

    }

    @Override
    protected void prepareFirstParams(Map<String, String> params) {
        params.put("v", "2.0");
        params.put("s","0");
        params.put("n",SIZE+"");
    }

    @Override
    protected void prepareNextParams(Map<String, String> params) {
        // The value under "s" grows by SIZE per page, so successive requests use 0, 20, 40 and so
        // on.
        int offset = StringUtil.getIntValue(params.get("s"));
        offset = offset + SIZE;
        params.put("s",""+offset);
    }
}
