/*
 * Fetches the user's profile and acts as its own decoder, building a UserInfo from the reply and
 * storing it in the LoginDataModel singleton before returning it.
 */
package com.lantevel.newworld.biz.my.data;

import com.android.volley.Response;
import com.lantevel.newworld.biz.login.LoginDataModel;
import com.lantevel.newworld.biz.login.UserInfo;
import com.lantevel.newworld.req.ReqResultDecoder;
import com.lantevel.newworld.req.SafeJsonRequest;
import com.xs.meteor.json.SafeJSONObject;

public class UserInfoRequest extends SafeJsonRequest<UserInfo> implements ReqResultDecoder<UserInfo>{
	
	public final static String S_URL = "http://app.example/index.php/user/info?";
	
	public UserInfoRequest(String url,
			Response.Listener<UserInfo> listener,
			Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}

	@Override
	public UserInfo decodeResult(SafeJSONObject object) {
		UserInfo info = new UserInfo(object);
		// Each decode overwrites the shared model, so any code that reads LoginDataModel sees the
		// newest profile as a side effect of this request.
		LoginDataModel.getInstance().setUserInfo(info);
		return info;
	}

}
