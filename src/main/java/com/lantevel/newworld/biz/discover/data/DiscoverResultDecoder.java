/*
 * Decodes a discovery JSON response into a DiscoverResult that holds a has-more flag and the
 * decoded entries. Each element of the "items" array becomes one DiscoverItem, in array order.
 * Each entry keeps its id, image URL, title, trimmed content, creation time and article count as
 * strings.
 */
package com.lantevel.newworld.biz.discover.data;

import com.lantevel.newworld.req.ReqResultDecoder;
import com.xs.meteor.collection.Lists;
import com.xs.meteor.json.SafeJSONArray;
import com.xs.meteor.json.SafeJSONObject;

import java.util.List;

public class DiscoverResultDecoder implements ReqResultDecoder<DiscoverResultDecoder.DiscoverResult> {

    @Override
    public DiscoverResult decodeResult(SafeJSONObject resultObj) {
        return new DiscoverResult(resultObj);
    }

    public static class DiscoverItem {
        public String mId;

        public String img;

        public String title;

        public String content;

        public String gmtCreate;

        public String articleCount;

        public DiscoverItem(SafeJSONObject resultObj){
            mId = resultObj.optString("id");
            // The image URL is taken only from the first element of the "image" array.
            img  = resultObj.optJSONArray("image").optJSONObject(0).optString("url");
            title = resultObj.optString("title");
            content = resultObj.optString("content");
            // When content starts with "|", only the text after the last "|" is kept; for example
            // "|tag|hello" becomes "hello".
            if(content.startsWith("|")){
                content = content.substring(content.lastIndexOf("|")+1);
            }
            gmtCreate = resultObj.optString("gmt_create");
            articleCount = resultObj.optString("article_count");
        }
    }

    public static class DiscoverResult {

        public boolean hasMore;

        public List<DiscoverItem> mItems;

        public DiscoverResult(SafeJSONObject resultObj){
            // hasMore comes straight from "has_more" and tells callers whether another page can be
            // requested.
            hasMore = resultObj.optBoolean("has_more");
            mItems = Lists.newArrayList();
            SafeJSONArray items = resultObj.optJSONArray("items");
            // Items are added in the same order as the JSON array, so list indices match server
            // positions.
            for(int i = 0; i < items.length();i++){
                DiscoverItem discoverItem = new DiscoverItem(items.optJSONObject(i));
                mItems.add(discoverItem);
            }

        }
    }
}
