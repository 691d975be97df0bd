/*
 * JSON request for the WeChat code exchange, typed to LoginResultDecoder.LoginResult. The caller
 * supplies the decoder with setResultDecoder before sending.
 */
package com.lantevel.newworld.biz.login;

import com.android.volley.Response;
import com.lantevel.newworld.req.SafeJsonRequest;

public class LoginRequest extends SafeJsonRequest<LoginResultDecoder.LoginResult> {
    /**
     * Ends with "?", and LoginActivity passes it to getReqUrl along with the code parameter.
     */
    public static final String S_URL = "http://app.example/index.php/user/login_by_weixin?";

    public LoginRequest(String url,
                        Response.Listener<LoginResultDecoder.LoginResult> listener,
                        Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }
}
