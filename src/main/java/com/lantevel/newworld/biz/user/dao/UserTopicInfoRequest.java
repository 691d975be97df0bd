/*
 * Declares the Volley request type for a user's profile info, whose response is decoded into
 * UserTopicInfoResult. REQ_URL ends in '?' so query parameters can follow it.
 */
package com.lantevel.newworld.biz.user.dao;

import com.android.volley.Response;
import com.lantevel.newworld.req.SafeJsonRequest;

public class UserTopicInfoRequest extends SafeJsonRequest<UserTopicInfoResultDecoder.UserTopicInfoResult> {

    public static final String REQ_URL = "http://api.example/index.php/user/person?";


    public UserTopicInfoRequest(String url, Response.Listener<UserTopicInfoResultDecoder.UserTopicInfoResult> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }
}
