/*
 * Builds the paged search request. The first page asks for SIZE results from offset 0 through "s"
 * and "n", and each next page moves the "s" offset in the parameter map forward by SIZE.
 */
package com.lantevel.newworld.biz.search.data;

import com.android.volley.Response;
import com.lantevel.newworld.req.ListSafeJsonRequest;
import com.lantevel.newworld.util.StringUtil;

import java.util.Map;

public class SearchRequest extends ListSafeJsonRequest<SearchResultDecode.SearchResult> {

	private static String S_URL = "http://app.sample.example/index.php/search/search?";

	private static int SIZE = 20;

	public SearchRequest(Response.Listener<SearchResultDecode.SearchResult> listener, Response.ErrorListener errorListener) {
		super(S_URL, listener, errorListener);
	}

	@Override
	protected void prepareFirstParams(Map<String, String> params) {
		// 首页参数，首页从0开始的
		params.put("s", "" + 0);
		params.put("n", "" + SIZE);
	}

	@Override
	protected void prepareNextParams(Map<String, String> params) {
		// 下一页
		int start = StringUtil.getIntValue(params.get("s"));
		// The current offset is read back from params. For example, s=0 becomes 20, then 40; "n"
		// is not touched here.
		start = start + SIZE;

		params.put("s", "" + start);
	}
}
