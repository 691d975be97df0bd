/*
 * Decodes the comment-list JSON into a list of comment records. DetailCommentResult walks the
 * "items" array and builds one DetailComment per element. Each comment reads its fields by name
 * from its own element. Flag fields arrive as strings and become true only when they equal "1".
 */
package com.lantevel.newworld.biz.detail.data;

import android.text.TextUtils;

import com.lantevel.newworld.req.ReqResultDecoder;
import com.xs.meteor.collection.Lists;
import com.xs.meteor.json.SafeJSONArray;
import com.xs.meteor.json.SafeJSONObject;

import java.util.List;

public class DetailCommentResultDecoder implements ReqResultDecoder<DetailCommentResultDecoder.DetailCommentResult> {

    @Override
    public DetailCommentResultDecoder.DetailCommentResult decodeResult(SafeJSONObject object) {

        return new DetailCommentResult(object);
    }

    public static class DetailComment{

        public String mId;
        public String mArticleId;
        public String mContent;
        public String mUserId;
        public String mGmtCreate;
        public boolean isVip;
        public String vipDesc;
        public String mNick;
        public String mAvatar;
        public boolean isOwner;

        /**
         * Lets a comment be built without JSON and filled in through its public fields.
         */
        public DetailComment(){

        }

        public DetailComment(SafeJSONObject obj){
            mId = obj.optString("id");
            mArticleId = obj.optString("article_id");
            mContent = obj.optString("content");
            mUserId = obj.optString("user_id");
            mGmtCreate = obj.optString("gmt_create");
            // Both vip_flag here and is_owner below are true only for the string "1". "0", an
            // empty string or any other value gives false.
            isVip =  TextUtils.equals("1",obj.optString("vip_flag"));
            vipDesc = obj.optString("vip_desc");
            mNick = obj.optString("nick");
            mAvatar = obj.optString("avatar");
            isOwner = "1".equals(obj.optString("is_owner"));
        }
    }

    public static class DetailCommentResult{

        public List<DetailComment> mCommentList;

        public DetailCommentResult(SafeJSONObject obj){

            // Comments keep the server's order, and an empty "items" array gives an empty list.
            mCommentList = Lists.newArrayList();

            SafeJSONArray array = obj.optJSONArray("items");
            for(int i=0;i<array.length();i++){
                DetailComment comment = new DetailComment(array.optJSONObject(i));
                mCommentList.add(comment);
            }
        }

    }
}
