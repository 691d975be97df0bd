/*
 * Turns the response JSON into a LoginResult whose only content is whether the "rel" field equals
 * "0".
 */
package com.lantevel.newworld.biz.login;

import com.lantevel.newworld.req.ReqResultDecoder;
import com.xs.meteor.json.SafeJSONObject;

public class LoginResultDecoder implements ReqResultDecoder<LoginResultDecoder.LoginResult> {
    @Override
    public LoginResult decodeResult(SafeJSONObject jsonObject) {
        return new LoginResult(jsonObject);
    }

    public static class LoginResult {
        public boolean isSuccess;

        public LoginResult(SafeJSONObject jsonObject) {
            // A missing "rel" or any other value, such as "1", gives false.
            this.isSuccess = "0".equals(jsonObject.optString("rel"));
        }
    }
}
