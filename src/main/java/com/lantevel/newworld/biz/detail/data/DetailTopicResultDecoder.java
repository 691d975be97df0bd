/*
 * Decodes an article-detail reply by reading the single object under "item" into a TopicDetail.
 * Besides copying text fields and "1"-string flags, it collects the image URLs and picks the first
 * one as the share image. It also builds a CommentInfo holding the article id, the like state and
 * the like and comment counts. DetailBottomCommentView.setCommentInfo takes that CommentInfo to
 * colour its like button and show the count.
 */
package com.lantevel.newworld.biz.detail.data;

import android.text.TextUtils;

import com.lantevel.newworld.biz.home.data.HomeResultDecoder;
import com.lantevel.newworld.req.ReqResultDecoder;
import com.xs.meteor.collection.Lists;
import com.xs.meteor.json.SafeJSONArray;
import com.xs.meteor.json.SafeJSONObject;

import java.util.List;

public class DetailTopicResultDecoder implements ReqResultDecoder<DetailTopicResultDecoder.DetailTopicResult> {

    @Override
    public DetailTopicResultDecoder.DetailTopicResult decodeResult(SafeJSONObject object) {

        return new DetailTopicResult(object);
    }

    public static class TopicDetail{

        public String mId;
        public String mTopicId;
        public String mTitle;
        public String mContent;
        public boolean isUserPublish;
        public List<String> mImages;
        public String mShareImg;
        public String mUserId;
        public String mGmtCreate;
        public String mNick;
        public String mAvatar;
        public boolean isOwner;
        public boolean isFavourite;
        public boolean isVip;
        public String vipDesc;
        public HomeResultDecoder.CommentInfo mCommentInfo;
        public TopicDetail(SafeJSONObject obj){
            mId = obj.optString("id");
            mTopicId = obj.optString("topic_id");
            mTitle = obj.optString("title");
            mContent = obj.optString("content");
            // isUserPublish is taken from the "simple" field and is true only when that field is
            // "1".
            isUserPublish = TextUtils.equals("1",obj.optString("simple"));
            mImages = Lists.newArrayList();
            SafeJSONArray array = obj.optJSONArray("images");
            // Each element of "images" is an object, and only its "url" string is kept, in array
            // order.
            for(int i=0;i<array.length();i++){
                mImages.add(array.optJSONObject(i).optString("url"));
            }
            // The share image is the first image URL, or an empty string when there are no images,
            // so it is never null. For example, images [a, b] give mShareImg = a.
            if(mImages.size()>0) {
                mShareImg = mImages.get(0);
            }else{
                mShareImg ="";
            }
            mUserId = obj.optString("user_id");
            mGmtCreate = obj.optString("gmt_create");

            mNick = obj.optString("nick");
            mAvatar = obj.optString("avatar");
            isOwner =  "1".equals(obj.optString("is_owner"));
            isFavourite = "1".equals(obj.optString("favourite"));
            isVip =  TextUtils.equals("1",obj.optString("vip_flag"));
            vipDesc = obj.optString("vip_desc");

            mCommentInfo = new HomeResultDecoder.CommentInfo();
            // DetailBottomCommentView sends this id as obj_id in its digg and undigg requests, so
            // likes apply to the article.
            mCommentInfo.mObjId = mId; //文章的id.
            // The like state is true only for "1". The counts are read as ints so the bottom view
            // can add or subtract 1 after a like changes.
            mCommentInfo.isDigg = "1".equals( obj.optString("digg"));
            mCommentInfo.diggCount = obj.optInt("digg_count");
            mCommentInfo.commentCount = obj.optInt("comment_count");
        }
    }

    public static class DetailTopicResult{

        public TopicDetail mTopicDetail;

        public DetailTopicResult(SafeJSONObject obj){
            SafeJSONObject object = obj.optJSONObject("item");
            mTopicDetail = new TopicDetail(object);
        }
    }
}
