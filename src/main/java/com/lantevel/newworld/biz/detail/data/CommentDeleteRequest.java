/*
 * Sends a POST that deletes a comment and turns the JSON reply into a success flag. The caller
 * creates it with its listeners and hands over the form fields with setParams. The class also
 * implements the decoder interface, so the request object can serve as its own result decoder.
 */
package com.lantevel.newworld.biz.detail.data;

import com.android.volley.Response;
import com.lantevel.newworld.req.ReqResultDecoder;
import com.lantevel.newworld.req.SafeJsonRequest;
import com.xs.meteor.json.SafeJSONObject;

import java.util.Map;

public class CommentDeleteRequest extends SafeJsonRequest<CommentDeleteRequest.DelResult>
        implements ReqResultDecoder<CommentDeleteRequest.DelResult> {

    private static final String DEL_URL = "https://app.newsfeed.example/index.php/comment/del";

    private Map<String, String> mParams;

    public CommentDeleteRequest(Response.Listener<DelResult> listener, Response.ErrorListener errorListener) {
        super(Method.POST, DEL_URL, listener, errorListener);
    }

    public void setParams(Map<String, String> params) {
        mParams = params;
    }

    /**
     * Volley encodes this map as the POST form body. If setParams was never called, it returns
     * null and no form fields are sent.
     */
    @Override
    public Map<String, String> getParams() {
        return mParams;
    }

    @Override
    public CommentDeleteRequest.DelResult decodeResult(SafeJSONObject object) {
        return new DelResult(object);
    }

    public static class DelResult{

        public boolean isSuccess ;

        public DelResult(SafeJSONObject obj){
            // Success means only the exact string "0" in the "rel" field. Every other value of
            // that field counts as a failure.
            isSuccess = "0".equals(obj.optString("rel"));
        }

    }

}
