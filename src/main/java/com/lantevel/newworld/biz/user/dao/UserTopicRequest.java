/*
 * Paged request for one user's topic list, which targets either the article list or the digg list
 * depending on the tab position. The first page sends offset s=0 and page size n=20. Each later
 * page advances s by SIZE from the value already held in the params map.
 */
package com.lantevel.newworld.biz.user.dao;

import com.android.volley.Response;
import com.lantevel.newworld.req.ListSafeJsonRequest;
import com.lantevel.newworld.util.StringUtil;

import java.util.Map;

/**
 * 当请求第二页时，只需要填第二页的参数即可
 */
public class UserTopicRequest extends ListSafeJsonRequest<UserTopicResultDecoder.UserTopicResult> {

    private static final String ARTICLE_REQ_URL = "http://api.example/index.php/user/article/list?";
    private static final String DIGG_REQ_URL = "http://api.example/index.php/user/digg/list?";
    private static final int SIZE = 20;

    public static String getReqUrl(int pos) {
        // Position 0 picks the article list; every other value picks the digg list.
        return pos == 0 ? ARTICLE_REQ_URL : DIGG_REQ_URL;
    }

    public UserTopicRequest(String url, Response.Listener<UserTopicResultDecoder.UserTopicResult> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected void prepareFirstParams(Map<String,String> params) {

        params.put("s", "0");
        params.put("n", "" + SIZE);
    }

    @Override
    protected void prepareNextParams(Map<String,String> params) {
        // Example: s goes 0, 20, 40 across successive calls, so the previous s must still be in
        // the map.
        int next = StringUtil.getIntValue(params.get("s")) + SIZE;
        params.put("s", "" + next);
    }
}
