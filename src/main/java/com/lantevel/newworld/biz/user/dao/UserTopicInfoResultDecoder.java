/*
 * Turns a profile response into a UserTopicInfoResult. decodeResult wraps the whole response
 * object, and the constructor reads every field from the nested "info" object rather than from the
 * top level.
 */
package com.lantevel.newworld.biz.user.dao;

import com.lantevel.newworld.req.ReqResultDecoder;
import com.xs.meteor.json.SafeJSONObject;

public class UserTopicInfoResultDecoder implements ReqResultDecoder<UserTopicInfoResultDecoder.UserTopicInfoResult> {

    @Override
    public UserTopicInfoResult decodeResult(SafeJSONObject object) {
        return new UserTopicInfoResult(object);
    }

    public static class UserTopicInfoResult {

        public String username;
        public String userNick;
        public String userAvatar;
        public boolean isVip;

        public UserTopicInfoResult() {

        }

        public UserTopicInfoResult(SafeJSONObject obj) {
            SafeJSONObject object = obj.optJSONObject("info");

            username = object.optString("username");
            userNick = object.optString("nick");
            userAvatar = object.optString("avatar");
            // VIP is true only when vip_flag is exactly the string "1"; any other value or a
            // missing key gives false.
            isVip = "1".equals(object.optString("vip_flag"));
        }
    }
}
