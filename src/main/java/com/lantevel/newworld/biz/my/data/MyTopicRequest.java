/*
 * Pages through one of three lists of the user's own articles, 20 items per page, by setting a
 * start offset "s" and a count "n" for the paging base class. getReqUrl picks the endpoint from a
 * tab position. prepareFirstParams starts at offset 0, and prepareNextParams moves the offset
 * forward.
 */
package com.lantevel.newworld.biz.my.data;

import com.android.volley.Response;
import com.lantevel.newworld.biz.user.dao.UserTopicResultDecoder;
import com.lantevel.newworld.req.ListSafeJsonRequest;
import com.lantevel.newworld.util.StringUtil;

import java.util.Map;

public class MyTopicRequest extends ListSafeJsonRequest<UserTopicResultDecoder.UserTopicResult> {

	private static final String PUBLISH_REQ_URL = "http://app.example/index.php/mine/publish/article/list?";
	private static final String DIGG_REQ_URL = "http://app.example/index.php/mine/digg/article/list?";
	private static final String FAV_REQ_URL = "http://app.example/index.php/mine/favourite/article/list?";
	
	private final static int SIZE = 20;
	
	/**
	 * Position 0 gives the publish list and 1 gives the digg list; every other value, negatives
	 * included, gives favourites.
	 */
	public static String getReqUrl(int pos) {
		if(pos == 0) {
			return PUBLISH_REQ_URL;
		} else if(pos == 1) {
			return DIGG_REQ_URL;
		} else {
			return FAV_REQ_URL;
		}
	}
	
	public MyTopicRequest(String url,
			Response.Listener<UserTopicResultDecoder.UserTopicResult> listener,
			Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
		
	}

	@Override
	protected void prepareFirstParams(Map<String, String> params) {
		params.put("s", "0");
		params.put("n", "" + SIZE);
	}

	@Override
	protected void prepareNextParams(Map<String, String> params) {
		// Reads back the previous start and adds SIZE, so successive pages start at 0, 20, 40 and
		// so on.
		int offset = StringUtil.getIntValue(params.get("s"));
		offset += SIZE;
		params.put("s", offset+"");
	}

}
