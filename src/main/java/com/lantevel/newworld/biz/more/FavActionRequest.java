/*
 * POST request for favouriting or unfavouriting, chosen by passing FAV_URL or UN_FAV_URL to the
 * constructor. It decodes its own response, and its form parameters come from setParams through
 * getParams. Success is "rel" equal to "0".
 */
package com.lantevel.newworld.biz.more;

import com.android.volley.Response;
import com.lantevel.newworld.req.ReqResultDecoder;
import com.lantevel.newworld.req.SafeJsonRequest;
import com.xs.meteor.json.SafeJSONObject;

import java.util.Map;

public class FavActionRequest extends SafeJsonRequest<FavActionRequest.FavResult>
        implements ReqResultDecoder<FavActionRequest.FavResult> {
    /**
     * These two constants are the endpoints meant for the constructor's url argument.
     */
    public static final String FAV_URL = "http://app.example/index.php/action/article/favourite";
    public static final String UN_FAV_URL = "http://app.example/index.php/action/article/unfavourite";

    public FavActionRequest(String url, Response.Listener<FavResult> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
    }

    /**
     * Null until setParams is called, in which case Volley sends no form body.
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
    public FavResult decodeResult(SafeJSONObject jsonObject) {
        return new FavResult(jsonObject);
    }

    public static class FavResult {
        public boolean isSuccess;

        public FavResult(SafeJSONObject jsonObject) {
            // A missing "rel" or any value other than "0" means failure.
            this.isSuccess = "0".equals(jsonObject.optString("rel"));
        }
    }
}
