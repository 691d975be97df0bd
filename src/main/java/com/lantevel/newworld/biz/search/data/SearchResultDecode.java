/*
 * Turns a search response JSON object into a SearchResult holding one SearchItem per entry of its
 * "items" array. Each SearchItem copies its string fields, collects the "url" of each "images"
 * entry, and maps "1" flags to booleans. It also builds comment info from the same JSON object,
 * tagged with the item's id. decodeResult is the entry point the request's decoder interface
 * calls.
 */
package com.lantevel.newworld.biz.search.data;

import com.lantevel.newworld.biz.home.data.HomeResultDecoder;
import com.lantevel.newworld.req.ReqResultDecoder;
import com.xs.meteor.collection.Lists;
import com.xs.meteor.json.SafeJSONArray;
import com.xs.meteor.json.SafeJSONObject;

import java.util.List;

public class SearchResultDecode implements ReqResultDecoder<SearchResultDecode.SearchResult> {


	public static class SearchItem {

		public String mId;
		public String mTopicId;
		public String mTitle;
		public String mContent;
		public String mTop;
		public String mUserId;
		public String mGmtCreate;
		public List<String> mImages;
		public String mShareImg;
		// "is_owner" : "1",
		public boolean isOwner;
		// 是否点赞
		public boolean isDigg;
		// 是否收藏
		public boolean isFavourite;
		// nick
		public String mNick;
		// avatar
		public String mAvatar;
		public HomeResultDecoder.CommentInfo mCommentInfo;

		public SearchItem(SafeJSONObject item) {
			mId = item.optString("id");
			mTopicId = item.optString("topic_id");

			mTitle = item.optString("title");
			mContent = item.optString("content");
			mTop = item.optString("top");
			mUserId = item.optString("user_id");
			mGmtCreate = item.optString("gmt_create");

			// images
			mImages = Lists.newArrayList();
			SafeJSONArray imgArr = item.optJSONArray("images");
			// Images keep the array order, so index 0 is the first image; mShareImg and the search
			// adapter both use that one.
			for (int i = 0; i < imgArr.length(); ++i) {
				SafeJSONObject imgObj = imgArr.optJSONObject(i);
				mImages.add(imgObj.optString("url"));
			}
			mShareImg = mImages.size() > 0 ? mImages.get(0) : "";

			// Only the exact string "1" sets a flag; "0", "true" or a missing key all leave it
			// false.
			isOwner = "1".equals(item.optString("is_owner"));
			isDigg = "1".equals(item.optString("digg"));
			isFavourite = "1".equals(item.optString("favourite"));
			mNick = item.optString("nick");
			mAvatar = item.optString("avatar");

			// 读取其他数据
			mCommentInfo = new HomeResultDecoder.CommentInfo(item);
			// mObjId is filled in after construction, so the comment info always points at this
			// item's id.
			mCommentInfo.mObjId = mId;
		}
	}

	public static class SearchResult {

		// 是否有更多数据
		public boolean hasMore;
		// 列表数据
		public List<SearchItem> mItemList = Lists.newArrayList();

		public SearchResult(SafeJSONObject data) {

			SafeJSONArray itemArr = data.optJSONArray("items");

			for (int i = 0; i < itemArr.length(); ++i) {
				SearchItem item = new SearchItem(itemArr.optJSONObject(i));
				mItemList.add(item);
			}
			// hasMore is true whenever this page has at least one item. For example, a page of 20
			// gives true, while an empty page gives false.
			hasMore = mItemList.size() > 0;
		}
	}

	@Override
	public SearchResult decodeResult(SafeJSONObject obj) {
		return new SearchResult(obj);
	}
}
