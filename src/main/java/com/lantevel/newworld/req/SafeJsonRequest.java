/*
 * Wraps a Volley request whose body is parsed as a SafeJSONObject, turned into T by a
 * ReqResultDecoder and then delivered to the listener. sendRequest() adds the request to the
 * application's shared queue. The isRequest flag keeps the same object from being queued twice
 * until a response is parsed or the request is cancelled.
 */
package com.lantevel.newworld.req;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lantevel.newworld.NZApplication;
import com.lantevel.newworld.util.StringUtil;
import com.xs.meteor.json.SafeJSONObject;

public class SafeJsonRequest<T> extends Request<T> {

	private final Response.Listener<T> mListener;
	public boolean isRequest = false;

	private RequestQueue mRequestQueue;

	private ReqResultDecoder<T> mDecoder;

	public SafeJsonRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener ) {
		super(method, url, errorListener);
		mListener = listener;
		mRequestQueue = NZApplication.sRequestQueue;
	}

	public SafeJsonRequest(String url
            ,Response.Listener<T> listener
            ,Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		mListener = listener;
		mRequestQueue = NZApplication.sRequestQueue;
	}

	public void sendRequest() {

		if(!isRequest) {
			try{
				// Only POST parameters are signed here, because GET callers sign while building
				// the URL. Any exception, such as AuthFailureError from getParams(), leaves
				// isRequest false and is only printed.
				if(getMethod() == Method.POST) {
					StringUtil.dosign(getParams());
				}
				isRequest = true;
				mRequestQueue.add(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void cancelRequest() {
		isRequest = false;
		Object tag = getTag();
		// cancelAll(tag) cancels every queued request sharing this tag, not just this one.
		// Untagged requests only have their flag reset.
		if(tag != null) {
			mRequestQueue.cancelAll(tag);
		}
	}

	public SafeJsonRequest setResultDecoder(ReqResultDecoder decoder) {
		mDecoder = decoder;
		return this;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		isRequest = false;
		try {
			String jsonString = new String(response.data, "UTF-8");
			SafeJSONObject data = new SafeJSONObject(jsonString);
			// Without a decoder, or when parsing or decoding throws, the result is a ParseError,
			// which Volley hands to the error listener.
			if(mDecoder != null) {
				T result = mDecoder.decodeResult(data);

				return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return Response.error(new ParseError());
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}


}
