/*
 * Decodes a topic list page into a UserTopicResult, building one UserTopicItem per element of the
 * "items" array, in order. Each item copies its fields from its element's JSON and treats a flag
 * as true only when its value is the string "1". Each item also gets a
 * HomeResultDecoder.CommentInfo parsed from the same element and tagged with the item's id.
 */
package com.lantevel.newworld.biz.user.dao;

import com.lantevel.newworld.biz.home.data.HomeResultDecoder;
import com.lantevel.newworld.req.ReqResultDecoder;
import com.xs.meteor.collection.Lists;
import com.xs.meteor.json.SafeJSONArray;
import com.xs.meteor.json.SafeJSONObject;

import java.util.List;

public class UserTopicResultDecoder implements ReqResultDecoder<UserTopicResultDecoder.UserTopicResult> {

    public UserTopicResultDecoder() {

    }

    @Override
    public UserTopicResult decodeResult(SafeJSONObject object) {
        return new UserTopicResult(object);
    }

    public static class UserTopicResult {
        public List<UserTopicItem> mTopicItems;
        public boolean hasMore;

        public UserTopicResult(SafeJSONObject obj) {
            mTopicItems = Lists.newArrayList();
            SafeJSONArray array = obj.optJSONArray("items");
            for(int i = 0 ; i < array.length() ; i++) {
                UserTopicItem topicItem = new UserTopicItem(array.optJSONObject(i));
                mTopicItems.add(topicItem);
            }

            // hasMore is true whenever this page returned any item, so a short final page still
            // reports more, and only an empty page ends paging.
            hasMore = mTopicItems.size() > 0;
        }
    }

    public static class UserTopicItem {

        public String mId;
        public String topicId;
        public String title;
        public String content;
        public List<String> mImages;

        public String userId;
        public String gmtCreated;
        public boolean isFavourite;
        public boolean isOwner;

        public String userNick;
        public String avatar;
        public boolean isVip;

        public HomeResultDecoder.CommentInfo mCommentInfo;

        public UserTopicItem(SafeJSONObject obj) {

            mId = obj.optString("id");
            topicId = obj.optString("topic_id");
            title = obj.optString("title");
            content = obj.optString("content");
            // A leading '|' marks a prefix, and everything up to the last '|' is dropped; for
            // example "|a|b|hello" becomes "hello".
            if(content.startsWith("|")) {
                content = content.substring(content.lastIndexOf("|") + 1);
            }

            mImages = Lists.newArrayList();
            SafeJSONArray array = obj.optJSONArray("images");
            for(int i = 0 ; i < array.length() ; i++) {
                // Each image entry is an object, and only its url string is kept.
                mImages.add(array.optJSONObject(i).optString("url"));
            }

            userId = obj.optString("user_id");
            gmtCreated = obj.optString("gmt_create");

            isFavourite = "1".equals(obj.optString("favourite"));
            isOwner = "1".equals(obj.optString("is_owner"));

            userNick = obj.optString("nick");
            avatar = obj.optString("avatar");
            isVip = "1".equals(obj.optString("vip_flag"));

            mCommentInfo = new HomeResultDecoder.CommentInfo(obj);
            // The comment info is parsed from the same JSON as the item, and its object id is then
            // set to this item's id.
            mCommentInfo.mObjId = mId;
        }
    }
}
