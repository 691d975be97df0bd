/*
 * Renders a topic's items as an optional banner row, one row per item, and a footer row at the
 * end. Pages arrive through setResult, which keeps the first page's TopicResult and appends each
 * later page's items. Whether that kept result has topic info decides the banner row, so
 * getItemViewType, getItemCount and onBindViewHolder all shift positions by one when it is
 * present. Row clicks open a user page, a detail page or a shared more-action dialog, each reading
 * its row's data from a view tag.
 */
package com.lantevel.newworld.biz.discover.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.detail.DetailActivity;
import com.lantevel.newworld.biz.topic.data.TopicResultDecode;
import com.lantevel.newworld.biz.topic.view.TopicItemView;
import com.lantevel.newworld.biz.user.UserActivity;
import com.lantevel.newworld.view.CircleTransform;
import com.lantevel.newworld.view.MoreActionDialog;
import com.lantevel.newworld.view.NZDiscussCommonView;
import com.lantevel.newworld.view.NZFootView;
import com.squareup.picasso.Picasso;
import com.xs.meteor.collection.Lists;

import java.util.List;

/**
 * Discover RecyclerView的Adapter
 */
public class DiscoverRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public static final int BANNER_TYPE = 1;
    public static final int ITEM_TYPE = 2;
    public static final int FOOT_TYPE = 3;

    private boolean isFirstPage = false;
    private boolean isHasMore = false;
    /**
     * Created on the first "more" click and reused afterwards, refilled with the clicked item each
     * time.
     */
    private MoreActionDialog mMoreActionDialog;

    private TopicResultDecode.TopicResult mTopicResult;
    private List<TopicResultDecode.TopicItem> mItems = Lists.newArrayList();

    /**
     * A first page replaces both the stored result and the items; a later page only appends items
     * and updates hasMore, so the banner keeps coming from the first page. Example: a first page
     * of 10 items then a second of 5 gives 15 items.
     */
    public void setResult(boolean isFirst, TopicResultDecode.TopicResult result) {
        isFirstPage = isFirst;
        if (isFirstPage) {
            mTopicResult = result;
            mItems.clear();
        }
        isHasMore = result.hasMore;
        mItems.addAll(result.mItems);
        notifyDataSetChanged();
    }

    public List<TopicResultDecode.TopicItem> getItems() {
        return mItems;
    }

    private View.OnClickListener mAvatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag holds the item's user id, set when the row is bound.
            String userId = (String) view.getTag();
            UserActivity.start(view.getContext(), userId);
        }
    };

    private View.OnClickListener mMoreActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is an index into mItems with the banner offset already removed, not an
            // adapter position.
            int position = (Integer) view.getTag();
            TopicResultDecode.TopicItem item = mItems.get(position);
            if (mMoreActionDialog == null) {
                mMoreActionDialog = new MoreActionDialog(view.getContext(), R.style.share_dialog);
            }
            mMoreActionDialog.notifyDataCome(position, item);
            mMoreActionDialog.show();
        }
    };


    /**
     * getItemCount is never below 1, so the check always passes here. Example: with topic info and
     * 3 items the count is 5, giving banner at 0, items at 1 to 3, footer at 4; without topic
     * info, items sit at 0 to 2 and the footer at 3.
     */
    @Override
    public int getItemViewType(int position) {
        int resultType = FOOT_TYPE;
        if (getItemCount() > 0) {
            if (position == 0 && mTopicResult != null && mTopicResult.mTopicInfo != null) {
                resultType = BANNER_TYPE;
            } else if (position != getItemCount() - 1) {
                resultType = ITEM_TYPE;
            }
        }
        return resultType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewItemType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        // Any type other than banner or footer gets the item layout.
        if (viewItemType == BANNER_TYPE) {
            View view = inflater.inflate(R.layout.topic_banner_layout, viewGroup, false);
            viewHolder = new BannerViewHolder(view);
        } else if (viewItemType == FOOT_TYPE) {
            View view = inflater.inflate(R.layout.nz_footview_layout, viewGroup, false);
            viewHolder = new FootViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.discover_recycler_item, viewGroup, false);
            viewHolder = new DiscoverItemViewHolder(viewGroup.getContext(), view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof BannerViewHolder) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) viewHolder;
            // The banner shows the first image of the topic info; a topic without images leaves it
            // unfilled.
            if (mTopicResult.mTopicInfo.mImages.size() > 0) {
                bannerViewHolder.mTopicItemView.notifyData(mTopicResult.mTopicInfo.mImages.get(0));
            }
        } else if (viewHolder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) viewHolder;
            // The footer reflects hasMore from the most recent page.
            footViewHolder.mFootView.notifyState(isHasMore);
        } else {
            DiscoverItemViewHolder itemViewHolder = (DiscoverItemViewHolder) viewHolder;
            // Items start after the banner row, when there is one.
            int index = mTopicResult != null && mTopicResult.mTopicInfo != null ? i - 1 : i;
            TopicResultDecode.TopicItem item = mItems.get(index);
            // An empty URL shows the default no-avatar image. A failed load shows it too, cropped
            // to a circle.
            if (!TextUtils.isEmpty(item.mAvatar)) {
                Picasso.with(itemViewHolder.mContext)
                        .load(item.mAvatar)
                        .error(R.drawable.cm_noavatar)
                        .transform(new CircleTransform())
                        .into(itemViewHolder.mAvatar);
            } else {
                Picasso.with(itemViewHolder.mContext).cancelRequest(itemViewHolder.mAvatar);
                itemViewHolder.mAvatar.setImageResource(R.drawable.cm_noavatar);
            }
            // The avatar carries the user id that mAvatarClickListener reads.
            itemViewHolder.mAvatar.setTag(item.mUserId);
            itemViewHolder.mAvatar.setOnClickListener(mAvatarClickListener);
            itemViewHolder.mTitle.setText(item.mTitle);
            itemViewHolder.mNick.setText(item.mNick);
            itemViewHolder.mContent.setText(item.mContent);
            // The first image URL serves as both the row picture and the share image; it stays
            // empty when the item has no images.
            String imgUrl = "";
            if (item.mImages.size() > 0) {
                imgUrl = item.mImages.get(0);
            }
            if (!TextUtils.isEmpty(imgUrl)) {
                Picasso.with(itemViewHolder.mContext).load(imgUrl).into(itemViewHolder.mItemImg);
            } else {
                // Cancelling and clearing keeps a recycled row from showing, or later receiving,
                // the previous item's picture.
                Picasso.with(itemViewHolder.mContext).cancelRequest(itemViewHolder.mItemImg);
                itemViewHolder.mItemImg.setImageDrawable(null);
            }
            itemViewHolder.mCommonView.setShareInfo(item.mId, item.mContent, imgUrl);
            itemViewHolder.mCommonView.setCommentInfo(item.mCommentInfo);
            // The whole row opens the detail page for the item stored in its tag.
            itemViewHolder.mTopView.setTag(item);
            itemViewHolder.mTopView.setOnClickListener(mClickListener);
            // The "more" view carries the item index for mMoreActionListener.
            itemViewHolder.mMore.setTag(index);
            itemViewHolder.mMore.setOnClickListener(mMoreActionListener);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, always present, so an empty list still shows the footer;
        // one more for the banner when topic info exists.
        int count = mItems.size() + 1;
        if (mTopicResult != null && mTopicResult.mTopicInfo != null) {
            count += 1;
        }
        return count;
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        private TopicItemView mTopicItemView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            mTopicItemView = (TopicItemView) itemView.findViewById(R.id.topic_banner_item_view);
        }
    }

    public static class DiscoverItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView mAvatar;
        private TextView mTitle;
        private TextView mContent;
        private TextView mNick;
        private ImageView mItemImg;
        private NZDiscussCommonView mCommonView;
        private View mTopView;
        private View mMore;
        /**
         * Context of the parent RecyclerView, used for Picasso loads when binding.
         */
        private Context mContext;

        public DiscoverItemViewHolder(Context context, View itemView) {
            super(itemView);
            mContext = context;
            mTopView = itemView;
            mItemImg = (ImageView) itemView.findViewById(R.id.topic_item_image);
            mAvatar = (ImageView) itemView.findViewById(R.id.topic_item_avatar);
            mNick = (TextView) itemView.findViewById(R.id.topic_item_usernick);
            mTitle = (TextView) itemView.findViewById(R.id.topic_item_title);
            mContent = (TextView) itemView.findViewById(R.id.topic_item_info);
            mCommonView = (NZDiscussCommonView) itemView.findViewById(R.id.topic_item_common_discuss);
            mMore = itemView.findViewById(R.id.topic_item_more);
        }
    }

    public static class FootViewHolder extends RecyclerView.ViewHolder {
        private NZFootView mFootView;

        public FootViewHolder(View itemView) {
            super(itemView);
            mFootView = (NZFootView) itemView.findViewById(R.id.nz_footview);
        }
    }

    /**
     * Opens DetailActivity with the tagged item's id in the "id" extra.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TopicResultDecode.TopicItem item = (TopicResultDecode.TopicItem) view.getTag();
            Intent intent = new Intent(view.getContext(), DetailActivity.class);
            intent.putExtra("id", item.mId);
            view.getContext().startActivity(intent);
        }
    };
}
