/*
 * Turns a topic list JSON response into a TopicResult. The "topic" object becomes a TopicInfo with
 * its images, and each entry of "items" becomes a TopicItem with its images, flags and comment
 * info. The adapters use TopicInfo images for the banner and TopicItem entries for the list rows.
 */
package com.lantevel.newworld.biz.topic.data;

import android.text.TextUtils;

import com.lantevel.newworld.biz.home.data.HomeResultDecoder;
import com.lantevel.newworld.req.ReqResultDecoder;
import com.xs.meteor.collection.Lists;
import com.xs.meteor.json.SafeJSONArray;
import com.xs.meteor.json.SafeJSONObject;

import java.util.ArrayList;
import java.util.List;

public class TopicResultDecode implements ReqResultDecoder<TopicResultDecode.TopicResult> {

	@Override
	public TopicResult decodeResult(SafeJSONObject response) {
		return new TopicResult(response);
	}

	public static class TopicResult {

		public TopicInfo mTopicInfo;
		public List<TopicItem> mItems;

		public boolean hasMore = false;

		public TopicResult(SafeJSONObject response) {
			// The "topic" object is decoded on every response, so the banner check in the list
			// adapter depends only on whether a first-page result has been set.
			mTopicInfo = new TopicInfo(response.optJSONObject("topic"));
			mItems = Lists.newArrayList();
			SafeJSONArray array = response.optJSONArray("items");
			for (int i = 0; i < array.length(); i++) {
				TopicItem item = new TopicItem(array.optJSONObject(i));
				mItems.add(item);
			}
			// A page counts as having more whenever it returned at least one item, so only an
			// empty page ends paging.
			hasMore = mItems.size() > 0;
		}

	}


	//专题信息
	public static class TopicInfo {

		public String mId;

		public String mTitle;

		public String mContent;

		public ArrayList<TopicImage> mImages;

		public boolean isOpenTalk;

		public TopicInfo(SafeJSONObject object) {
			mId = object.optString("id");
			mTitle = object.optString("title");
			mContent = object.optString("content");
			// Content that starts with "|" keeps only the text after the last "|", so "|a|b"
			// becomes "b".
			if (mContent.startsWith("|")) {
				mContent = mContent.substring(mContent.lastIndexOf("|") + 1);
			}
			mImages = Lists.newArrayList();
			SafeJSONArray array = object.optJSONArray("image");
			for (int i = 0; i < array.length(); i++) {
				TopicImage topicImage = new TopicImage(array.optJSONObject(i));
				// Every image copies the topic's own title and content, so each banner page shows
				// the topic text under its picture.
				topicImage.mTitle = object.optString("title");
				topicImage.mContent = object.optString("content");
				mImages.add(topicImage);
			}
			// Only the exact string "1" turns open talk on.
			isOpenTalk = TextUtils.equals("1", object.optString("open_talk"));
		}

	}

	public static class TopicImage {

		public String mTitle;
		public String mContent;
		public String mUrl;

		public TopicImage(SafeJSONObject object) {
			mUrl = object.optString("url");
		}
	}

	public static class TopicItem {

		public String mId;

		public String mTopicId;

		public String mTitle;

		public String mContent;

		public String mTop;

		public String mUserId;

		public String mGmtCreate;

		public List<String> mImages;

		public String mShareImg;

		public boolean isOwner;

		public boolean isDigg;

		public boolean isFavourite;

		public String mNick;

		public String mAvatar;

		public HomeResultDecoder.CommentInfo mCommentInfo;

		public TopicItem(SafeJSONObject object) {
			mId = object.optString("id");
			mTopicId = object.optString("topic_id");
			mTitle = object.optString("title");
			mContent = object.optString("content");
			if (mContent.startsWith("|")) {
				mContent = mContent.substring(mContent.lastIndexOf("|") + 1);
			}
			mTop = object.optString("top");
			mUserId = object.optString("user_id");
			mGmtCreate = object.optString("gmt_create");
			mImages = Lists.newArrayList();
			SafeJSONArray array = object.optJSONArray("images");
			for (int i = 0; i < array.length(); i++) {
				// Only the "url" of each image object is kept.
				mImages.add(array.optJSONObject(i).optString("url"));
			}
			//默认取第一个图片为分享图片
			mShareImg = mImages.size() > 0 ? mImages.get(0) : "";
			// Each flag is true only when its field is the string "1".
			isOwner = "1".equals(object.optString("is_owner"));
			isDigg = "1".equals(object.optString("digg"));
			isFavourite = "1".equals(object.optString("favourite"));
			mNick = object.optString("nick");
			mAvatar = object.optString("avatar");
			// Comment info is decoded from the same item object, and its object id is set to the
			// item id.
			mCommentInfo = new HomeResultDecoder.CommentInfo(object);
			mCommentInfo.mObjId = mId;
		}
	}
}
