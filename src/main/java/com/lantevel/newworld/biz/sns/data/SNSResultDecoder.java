/*
 * Turns a response JSON object into an SNSResult, which parses the "hot_items" array into SNSTopic
 * entries for the banner and the "items" array into SNSItem posts. Each entry is built field by
 * field from its own JSON object. Only the first image URL of each entry is kept, and a post's
 * CommentInfo is filled from the same JSON as the post.
 */
package com.lantevel.newworld.biz.sns.data;

import com.lantevel.newworld.biz.home.data.HomeResultDecoder;
import com.lantevel.newworld.req.ReqResultDecoder;
import com.xs.meteor.collection.Lists;
import com.xs.meteor.json.SafeJSONArray;
import com.xs.meteor.json.SafeJSONObject;

import java.util.List;

public class SNSResultDecoder implements ReqResultDecoder<SNSResultDecoder.SNSResult> {
    @Override
    public SNSResult decodeResult(SafeJSONObject jsonObject) {
        return new SNSResult(jsonObject);
    }

    public static class SNSTopic {
        public String mId;
        public String img;
        public String title;
        public SNSTopic(SafeJSONObject jsonObject){
            mId = jsonObject.optString("id");
            title = jsonObject.optString("title");
            img = jsonObject.optJSONArray("image").optJSONObject(0).optString("url");
        }
    }

    public static class SNSItem {
        public String mId;                  //项id
        public String topicId;              //话题id
        public String img;                  //图片地址
        public String title;                //标题
        public String content;              //用户发布内容
        public String gmtCreate;            //发布时间
        public String nick;                 //用户昵称
        public String avatar;               //用户头像
        public HomeResultDecoder.CommentInfo mCommentInfo;

        public SNSItem(SafeJSONObject jsonObject) {
            mId = jsonObject.optString("id");
            topicId = jsonObject.optString("topic_id");
            img = jsonObject.optJSONArray("images").optJSONObject(0).optString("url");
            title = jsonObject.optString("title");
            content = jsonObject.optString("content");
            gmtCreate = jsonObject.optString("gmt_create");
            nick = jsonObject.optString("nick");
            avatar = jsonObject.optString("avatar");

            mCommentInfo = new HomeResultDecoder.CommentInfo(jsonObject);
            // The comment info is tied to this post by copying the post id into it.
            mCommentInfo.mObjId  = mId;
        }
    }

    public static class SNSResult {
        public List<SNSTopic> mSNSTopics;
        public List<SNSItem> mSNSItems;
        public boolean hasMore;

        public SNSResult(SafeJSONObject jsonObject) {
            // Every page yields topics, but SNSRecyclerViewAdapter keeps them only from the first
            // page.
            SafeJSONArray array = jsonObject.optJSONArray("hot_items");
            mSNSTopics = Lists.newArrayList();
            for (int i = 0; i < array.length(); i++) {
                SNSResultDecoder.SNSTopic topic = new SNSResultDecoder.SNSTopic(array.optJSONObject(i));
                mSNSTopics.add(topic);
            }

            array = jsonObject.optJSONArray("items");
            mSNSItems = Lists.newArrayList();
            for (int i = 0; i < array.length(); i++) {
                SNSResultDecoder.SNSItem item = new SNSResultDecoder.SNSItem(array.optJSONObject(i));
                mSNSItems.add(item);
            }

            // Any non-empty page counts as having more, so paging stops only after a request
            // returns no items: a page of 20 posts gives true and an empty page gives false.
            hasMore = mSNSItems.size() > 0;
        }
    }
}
