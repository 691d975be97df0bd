/*
 * Builds paged requests for the topic article list. The first request puts offset "s" = 0 and page
 * size "n" = 20. Each later request reads the previous "s" from the same parameter map and
 * advances it by 20.
 */
package com.lantevel.newworld.biz.topic.data;

import com.android.volley.Response;
import com.lantevel.newworld.req.ListSafeJsonRequest;
import com.lantevel.newworld.util.StringUtil;

import java.util.Map;

public class TopicRequest extends ListSafeJsonRequest<TopicResultDecode.TopicResult> {

	private static String S_URL = "http://app.topics.example/index.php/article/list?";
	private static int SIZE = 20;
	public TopicRequest(Response.Listener<TopicResultDecode.TopicResult> listener, Response.ErrorListener errorListener) {
		super(S_URL, listener, errorListener);
	}

	@Override
	protected void prepareFirstParams(Map<String, String> params) {
		params.put("s", "0");
		params.put("n", SIZE + "");
	}

	@Override
	protected void prepareNextParams(Map<String, String> params) {
		// Offsets go 0, 20, 40, and so on, one step per next-page request.
		int offset = StringUtil.getIntValue(params.get("s"));
		offset += SIZE;
		params.put("s", offset + "");
	}

}
