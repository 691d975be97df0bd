/*
 * Posts a new comment as a form POST to a fixed endpoint and turns the JSON reply into a
 * CommentResult. The caller creates the request with its listeners and hands over the form fields
 * through setParams before queuing it. The base request then passes the parsed reply to
 * decodeResult.
 */
package com.lantevel.newworld.biz.comment;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.lantevel.newworld.req.ReqResultDecoder;
import com.lantevel.newworld.req.SafeJsonRequest;
import com.xs.meteor.json.SafeJSONObject;

import java.util.Map;

public class CommentRequest extends SafeJsonRequest<CommentRequest.CommentResult> implements ReqResultDecoder<CommentRequest.CommentResult> {

    private final static String COMMOENT_URL = "http://app.example/index.php/comment/add";

    private Map<String, String> mParams;

    public CommentRequest(Response.Listener<CommentResult> listener, Response.ErrorListener errorListener) {
        super(Method.POST, COMMOENT_URL, listener, errorListener);
    }

    public void setParams(final Map<String, String> params) {
        mParams = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley builds the POST form body from this map at send time, so setParams has to be
        // called before the request is queued.
        return mParams;
    }

    @Override
    public CommentResult decodeResult(SafeJSONObject json) {
        return new CommentResult(json);
    }


    public static class CommentResult {

        public boolean isSuccess;

        public String mCommentId;

        public String mContent;

        public CommentResult(SafeJSONObject json) {
            // Only a "rel" of "0" counts as success; any other value leaves isSuccess false.
            isSuccess = "0".equals(json.optString("rel"));
            mCommentId = json.optString("comment_id");
        }

    }
}
