/*
 * Sends a login request and acts as its own decoder, turning the reply into a LoginResult that
 * holds only a success flag.
 */
package com.lantevel.newworld.biz.my.data;

import com.android.volley.Response;
import com.lantevel.newworld.req.ReqResultDecoder;
import com.lantevel.newworld.req.SafeJsonRequest;
import com.xs.meteor.json.SafeJSONObject;

import java.util.Map;

public class NZLoginRequest extends SafeJsonRequest<NZLoginRequest.LoginResult> implements ReqResultDecoder<NZLoginRequest.LoginResult>{

	public static final String REQ_URL ="http://app.example/index.php/user/login?";
	private Map<String, String> mParams;
	
	public static class LoginResult {
		public boolean isSuccess;
		
		public LoginResult(SafeJSONObject obj) {
			// Login counts as successful only when the reply's "rel" field is exactly the string
			// "0"; any other value is a failure.
			isSuccess = "0".equals(obj.optString("rel"));
		}
	}
	
	public NZLoginRequest(String url,
			Response.Listener<LoginResult> listener,
			Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}

	@Override
	public LoginResult decodeResult(SafeJSONObject object) {
		return new LoginResult(object);
	}

}
