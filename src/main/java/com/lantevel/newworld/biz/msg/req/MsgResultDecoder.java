/*
 * Turns the message-list JSON into MsgResult objects. Each element of "items" becomes a MsgItem,
 * read mostly from its nested "trigger_obj", and the result reports more data whenever the page
 * was non-empty. The activity hands a decoder instance to the request, which uses decodeResult to
 * build each result.
 */
package com.lantevel.newworld.biz.msg.req;

import com.lantevel.newworld.req.ReqResultDecoder;
import com.xs.meteor.collection.Lists;
import com.xs.meteor.json.SafeJSONArray;
import com.xs.meteor.json.SafeJSONObject;

import java.util.List;

public class MsgResultDecoder implements ReqResultDecoder<MsgResultDecoder.MsgResult> {

    public static class MsgItem {
        /**
         * 0代表系统消息
         */
        public String type;
        public String triggerType; // 触发类型，trigger_obj_type
        public String triggerID;
        public String triggerArticleId;
        public String triggerGmtCreate;
        public String triggerContent;
        public String triggerNick;
        public String triggerAvatar;
        public boolean triggerIsVip;
        /**
         * Fields are copied from trigger_obj first. The message type then rewrites the content
         * and, for type "2", the article id.
         */
        public MsgItem(SafeJSONObject obj) {
            type = obj.optString("type");
            triggerType = obj.optString("trigger_obj_type");
            SafeJSONObject triggerObj = obj.optJSONObject("trigger_obj");
            triggerID = triggerObj.optString("id");
            triggerArticleId = triggerObj.optString("article_id");
            triggerGmtCreate = triggerObj.optString("gmt_create");
            triggerContent = triggerObj.optString("content");
            triggerNick = triggerObj.optString("nick");
            triggerAvatar = triggerObj.optString("avatar");
            // Only the exact string "1" marks VIP; a missing flag or any other value gives false.
            triggerIsVip = "1".equals(triggerObj.optString("vip_flag"));

            // A system message drops the trigger's content and shows fixed text instead.
            if("0".equals(type)){
                triggerContent = "您收到一条系统消息";
            }else if("2".equals(type)){//评论、收藏、赞
                if ("1".equals(triggerType)) {
                    triggerContent = "评论了你的文章:" + triggerContent;
                } else if ("2".equals(triggerType)) {
                    // For trigger types 2 and 3 the text uses the title under "obj" rather than
                    // the trigger's content. Other trigger types keep the content without a
                    // prefix.
                    triggerContent = "收藏了您的文章:" + obj.optJSONObject("obj").optString("title");
                } else if ("3".equals(triggerType)) {
                    triggerContent = "赞了你的文章:" + obj.optJSONObject("obj").optString("title");
                }
                // For type "2", the article to open is obj's id, overriding trigger_obj's
                // article_id.
                triggerArticleId = obj.optJSONObject("obj").optString("id");
            }
        }
    }

    public static class MsgResult {
        public boolean hasMore;
        public List<MsgItem> mMsgItems = Lists.newArrayList();

        public MsgResult(SafeJSONObject obj) {
            SafeJSONArray array = obj.optJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                MsgItem item = new MsgItem(array.optJSONObject(i));
                mMsgItems.add(item);
            }
            // hasMore depends only on this page being non-empty, so paging stops only after an
            // empty page: a 5-item page still reports more, and the next, empty page reports none.
            hasMore = mMsgItems.size() > 0;
        }
    }

    @Override
    public MsgResult decodeResult(SafeJSONObject obj) {
        return new MsgResult(obj);
    }
}
