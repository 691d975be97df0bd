/*
 * Backs the message list with one row per decoded message, plus a single footer row at the end
 * that shows whether more data is expected. setResult is the only way data enters: a first-page
 * result replaces the list, a later page is appended, and the whole list is redrawn. Item rows
 * load a round avatar and show nick, time and content. Tapping a row opens the related article's
 * detail page, with the item carried through the row's view tag.
 */
package com.lantevel.newworld.biz.msg.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.detail.DetailActivity;
import com.lantevel.newworld.biz.msg.req.MsgResultDecoder;
import com.lantevel.newworld.view.CircleTransform;
import com.lantevel.newworld.view.NZFootView;
import com.squareup.picasso.Picasso;
import com.xs.meteor.collection.Lists;
import com.xs.meteor.ui.UICompat;

import java.util.List;

public class MsgRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_TYPE = 0;
    private static final int FOOT_TYPE = 1;

    private List<MsgResultDecoder.MsgItem> mMsgItemList;

    private boolean isFirstPage = false;
    private boolean hasMore = false;

    /**
     * Avatar edge in pixels, used to resize downloaded images before the circle transform is
     * applied.
     */
    private final int AVATART_SIZE = UICompat.dpToPx(50.0F);

    public MsgRecyclerViewAdapter() {
        mMsgItemList = Lists.newArrayList();
    }

    /**
     * hasMore is stored for the footer, which reads it on its next bind after
     * notifyDataSetChanged.
     */
    public void setResult(boolean firstPage, MsgResultDecoder.MsgResult msgResult) {
        isFirstPage = firstPage;
        hasMore = msgResult.hasMore;
        if (isFirstPage) {
            mMsgItemList.clear();
        }
        mMsgItemList.addAll(msgResult.mMsgItems);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any view type other than ITEM_TYPE gets a footer holder.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        if (viewType == ITEM_TYPE) {
            View view = inflater.inflate(R.layout.msg_list_item_layout, viewGroup, false);
            viewHolder = new ItemViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.nz_footview_layout, viewGroup, false);
            viewHolder = new FootViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The footer never indexes mMsgItemList, since its position equals the list size.
        if (viewHolder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder)viewHolder;
            footViewHolder.mFootView.notifyState(hasMore);
        } else {
            ItemViewHolder holder = (ItemViewHolder)viewHolder;
            MsgResultDecoder.MsgItem item = mMsgItemList.get(position);
            // A non-empty avatar URL is downloaded, resized and cropped round, falling back to the
            // placeholder on error; an empty one shows the placeholder directly, without resizing.
            if (!TextUtils.isEmpty(item.triggerAvatar)) {
                Picasso.with(holder.mAvatar.getContext())
                        .load(item.triggerAvatar)
                        .error(R.drawable.cm_noavatar)
                        .resize(AVATART_SIZE, AVATART_SIZE)
                        .transform(new CircleTransform())
                        .into(holder.mAvatar);
            } else {
                Picasso.with(holder.mAvatar.getContext())
                        .load(R.drawable.cm_noavatar)
                        .into(holder.mAvatar);
            }
            holder.mNick.setText(item.triggerNick);
            holder.mReplayTime.setText(item.triggerGmtCreate);
            holder.mContent.setText(item.triggerContent);

            // The tag lets one shared click listener find the bound item. It is reset on each
            // bind, so a recycled row opens the right article.
            holder.mTopView.setTag(item);
            holder.mTopView.setOnClickListener(mClickListener);
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot is reserved for the footer: with 3 messages the count is 4, and with none
        // the list still shows the footer alone.
        return mMsgItemList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer; with 3 messages, positions 0 to 2 are items and
        // position 3 is the footer.
        return (position == getItemCount() -1) ? FOOT_TYPE : ITEM_TYPE;
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // For type "2" messages, the decoder has already replaced this article id with the id
            // found under "obj".
            MsgResultDecoder.MsgItem item = (MsgResultDecoder.MsgItem)view.getTag();
            // 跳转到Detail页面
            DetailActivity.start(view.getContext(), item.triggerArticleId);
        }
    };

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView mAvatar;
        private TextView mNick;
        private TextView mReplayTime;
        private TextView mContent;

        private View mTopView;
        public ItemViewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target.
            mTopView = itemView;
            mAvatar = (ImageView) itemView.findViewById(R.id.message_replay_avatar);
            mNick = (TextView) itemView.findViewById(R.id.message_replay_user_nick);
            mReplayTime = (TextView) itemView.findViewById(R.id.message_replay_time);
            mContent = (TextView) itemView.findViewById(R.id.message_replay_content);
        }
    }

    public static class FootViewHolder extends RecyclerView.ViewHolder {
        private NZFootView mFootView;
        public FootViewHolder(View itemView) {
            super(itemView);
            mFootView = (NZFootView) itemView.findViewById(R.id.nz_footview);
        }
    }
}
