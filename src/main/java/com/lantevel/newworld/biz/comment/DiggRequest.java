/*
 * Posts a vote to whichever URL the caller supplies and turns the JSON reply into a DiggResult
 * that carries only a success flag. Form fields go in through setParams and must be set before the
 * request is queued, because Volley reads them through getParams at send time.
 */
package com.lantevel.newworld.biz.comment;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.lantevel.newworld.req.ReqResultDecoder;
import com.lantevel.newworld.req.SafeJsonRequest;
import com.xs.meteor.json.SafeJSONObject;

import java.util.Map;

//是否赞，是否踩
public class DiggRequest extends SafeJsonRequest<DiggRequest.DiggResult> implements ReqResultDecoder<DiggRequest.DiggResult> {

    private Map<String, String> mParams;

    //赞踩的url不同
    public DiggRequest(String url, Response.Listener<DiggResult> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
    }

    public void setParams(final Map<String, String> params) {
        mParams = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    @Override
    public DiggResult decodeResult(SafeJSONObject json) {
        return new DiggResult(json);
    }

    public static class DiggResult {

        public boolean isSuccess;

        public DiggResult(SafeJSONObject json) {
            // As with comments, success means "rel" equals "0"; anything else is treated as
            // failure.
            isSuccess = "0".equals(json.optString("rel"));
        }

    }
}
