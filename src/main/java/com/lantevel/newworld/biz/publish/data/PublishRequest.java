/*
 * Sends an article-publish POST whose form fields are exactly the map passed in, and turns the
 * JSON reply into a PublishResult. The request acts as its own result decoder: decodeResult wraps
 * the parsed object, and PublishResult reads the status flag and the new article id from it.
 */
package com.lantevel.newworld.biz.publish.data;

import com.android.volley.Response;
import com.lantevel.newworld.req.ReqResultDecoder;
import com.lantevel.newworld.req.SafeJsonRequest;
import com.xs.meteor.json.SafeJSONObject;

import java.util.Map;

public class PublishRequest extends SafeJsonRequest<PublishRequest.PublishResult> implements ReqResultDecoder<PublishRequest.PublishResult> {

    public static final String PUB_URL = "http://app.publisher.example/index.php/article/add";

    private Map<String, String> mParams;

    public PublishRequest(Map<String, String> params, Response.Listener<PublishResult> listener, Response.ErrorListener errorListener) {
        super(Method.POST, PUB_URL, listener, errorListener);
        mParams = params;
    }

    @Override
    public Map<String, String> getParams() {
        return mParams;
    }

    @Override
    public PublishResult decodeResult(SafeJSONObject jsonObject) {
        return new PublishResult(jsonObject);
    }

    public static class PublishResult {
        public boolean isSuccess; //发表成功
        public String articleId; //文章id

        public PublishResult(SafeJSONObject obj) {
            // Success means the "rel" value is exactly the string "0"; any other value counts as
            // failure.
            isSuccess = "0".equals(obj.optString("rel"));
            articleId = obj.optString("article_id");
        }
    }
}
