/*
 * POST request to a fixed delete endpoint that also acts as its own result decoder. Callers set
 * form parameters with setParams before sending, and Volley reads them through getParams as the
 * request body. Success is "rel" equal to "0".
 */
package com.lantevel.newworld.biz.more;

import com.android.volley.Response;
import com.lantevel.newworld.req.ReqResultDecoder;
import com.lantevel.newworld.req.SafeJsonRequest;
import com.xs.meteor.json.SafeJSONObject;

import java.util.Map;

public class DelActionRequest extends SafeJsonRequest<DelActionRequest.DelResult> implements ReqResultDecoder<DelActionRequest.DelResult> {
    private static final String DEL_URL = "http://app.example/index.php/article/del";

    public DelActionRequest(Response.Listener<DelResult> listener, Response.ErrorListener errorListener) {
        super(Method.POST, DEL_URL, listener, errorListener);
    }

    /**
     * Null until setParams is called; Volley sends no body when getParams returns null.
     */
    private Map<String, String> mParams;

    public void setParams(Map<String, String> params) {
        mParams = params;
    }

    @Override
    public Map<String, String> getParams() {
        return mParams;
    }

    @Override
    public DelResult decodeResult(SafeJSONObject jsonObject) {
        return new DelResult(jsonObject);
    }

    public static class DelResult {
        public boolean isSuccess;

        public DelResult(SafeJSONObject jsonObject) {
            // Any "rel" value other than "0", or a missing field, means failure.
            this.isSuccess = "0".equals(jsonObject.optString("rel"));
        }
    }
}
