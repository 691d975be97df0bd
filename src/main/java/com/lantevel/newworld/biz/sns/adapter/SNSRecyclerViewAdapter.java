/*
 * Feeds a RecyclerView with an optional banner row of hot topics, one row per community post, and
 * a footer row that shows whether more pages exist. setResult stores decoded pages, replacing the
 * data on a first page and appending on later ones. getItemCount and getItemViewType then map
 * positions onto banner, post and footer rows, and onBindViewHolder shifts post positions by one
 * when a banner is present. The banner row binds a fresh SNSBannerPagerAdapter over the shared
 * topic list, and tapping a post row opens DetailActivity for the post stored in that row's tag.
 */
package com.lantevel.newworld.biz.sns.adapter;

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
import com.lantevel.newworld.biz.sns.data.SNSResultDecoder;
import com.lantevel.newworld.view.CircleTransform;
import com.lantevel.newworld.view.NZFootView;
import com.squareup.picasso.Picasso;
import com.xs.meteor.ui.UICompat;
import com.xs.meteor.ui.banner.LoopBanner;

import java.util.ArrayList;
import java.util.List;

public class SNSRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The three view types returned by getItemViewType and switched on in onCreateViewHolder to
     * pick a layout and holder.
     */
    public static final int BANNER_TYPE = 1;
    public static final int ITEM_TYPE = 2;
    public static final int FOOT_TYPE = 3;
    /**
     * Set only by a first-page result; decides whether position 0 is the banner and whether post
     * positions are shifted by one.
     */
    private boolean hasBanner = false;
    private List<SNSResultDecoder.SNSTopic> mSNSTopics;
    private List<SNSResultDecoder.SNSItem> mSNSItemList = new ArrayList<SNSResultDecoder.SNSItem>();

    /**
     * Comes from the latest page received and is handed to the footer view on each bind.
     */
    private boolean isHasMore;

    /**
     * Avatar edge in pixels, 29dp converted once per adapter; Picasso resizes every avatar to this
     * square before the circle transform.
     */
    public int AVATAR_SIZE = UICompat.dpToPx(29);

    public SNSRecyclerViewAdapter() {
    }

    /**
     * A first page replaces the topics, recomputes hasBanner and clears the posts before
     * appending. Later pages only append posts and update isHasMore, leaving the banner as it was.
     * Both result lists are read without null checks. Nothing here notifies the RecyclerView, so
     * the list shows the new data only after the caller sends a change notification.
     */
    public void setResult(boolean isFirstPage,SNSResultDecoder.SNSResult result) {
        if(isFirstPage) {
            mSNSTopics = result.mSNSTopics;
            hasBanner = result.mSNSTopics.size() > 0;
            mSNSItemList.clear();
        }
        isHasMore = result.hasMore;
        mSNSItemList.addAll(result.mSNSItems);
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // With a banner and 3 posts the count is 5: position 0 is the banner, 1 to 3 are posts and
        // 4 is the footer. Without a banner and with 3 posts, 0 to 2 are posts and 3 is the
        // footer.
        if (getItemCount() > 0) {
            if (position == 0 && hasBanner) {
                viewType = BANNER_TYPE;
            } else if (position == getItemCount() - 1) {
                viewType = FOOT_TYPE;
            } else {
                viewType = ITEM_TYPE;
            }
        } else {
            viewType = FOOT_TYPE;
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View topicView;
        if (viewType == BANNER_TYPE) {
            // Inflating against the parent without attaching lets the row take layout params
            // suited to the RecyclerView.
            topicView = inflater.inflate(R.layout.sns_banner_layout, viewGroup, false);
            viewHolder = new SNSBannerViewHolder(topicView);
        } else if(viewType == FOOT_TYPE){
            View view = inflater.inflate(R.layout.nz_footview_layout, viewGroup, false);
            viewHolder = new FootViewHolder(view);
        } else {
            topicView = inflater.inflate(R.layout.sns_recycler_item, viewGroup, false);
            viewHolder = new SNSItemViewHolder(topicView.getContext(), topicView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof SNSBannerViewHolder) {
            SNSBannerViewHolder holder = (SNSBannerViewHolder) viewHolder;
            // A new pager adapter is built on every bind, and it holds the same topic list object
            // as this adapter.
            SNSBannerPagerAdapter pagerAdapter = new SNSBannerPagerAdapter(mSNSTopics);
            holder.mLoopBanner.setLoopAdapter(pagerAdapter);
        } else if(viewHolder instanceof FootViewHolder){
            FootViewHolder footViewHolder = (FootViewHolder) viewHolder;
            footViewHolder.mFootView.notifyState(isHasMore);
        } else {
            // The banner takes position 0, so with a banner, position 1 maps to the first post.
            int realPos = hasBanner ? position - 1 : position;
            SNSResultDecoder.SNSItem item = mSNSItemList.get(realPos);
            SNSItemViewHolder holder = (SNSItemViewHolder) viewHolder;
            // The tag carries the bound post to onClick, because the holder keeps no item field of
            // its own.
            holder.mTopView.setTag(item);
            // An empty avatar URL shows the no-avatar drawable, so a recycled row never keeps
            // another user's avatar.
            if(!TextUtils.isEmpty(item.avatar)) {
                Picasso.with(holder.mContext).load(item.avatar).resize(AVATAR_SIZE,AVATAR_SIZE).error(R.drawable.cm_noavatar).transform(new CircleTransform()).into(holder.mAvatar);
            } else {
                Picasso.with(holder.mContext).cancelRequest(holder.mAvatar);
                holder.mAvatar.setImageResource(R.drawable.cm_noavatar);
            }
            holder.mUserNick.setText(item.nick);
            holder.mUpateTime.setText(item.gmtCreate);

            // Posts without comment info show a count of 0.
            String diggStr = "0";
            if(item.mCommentInfo != null) {
                diggStr = String.valueOf(item.mCommentInfo.diggCount);
            }
            holder.mZanCount.setText(diggStr);
            holder.mInfo.setText(item.content);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, and one more for the banner when there is one.
        return hasBanner ? mSNSItemList.size() + 2 : mSNSItemList.size() + 1;
    }

    public static class SNSBannerViewHolder extends RecyclerView.ViewHolder {
        private LoopBanner mLoopBanner;

        public SNSBannerViewHolder(View itemView) {
            super(itemView);
            mLoopBanner = (LoopBanner) itemView.findViewById(R.id.sns_loop_banner);
        }
    }

    public static class FootViewHolder extends RecyclerView.ViewHolder {
        private NZFootView mFootView;
        public FootViewHolder(View itemView) {
            super(itemView);
            mFootView= (NZFootView) itemView.findViewById(R.id.nz_footview);
        }
    }

    /**
     * Holds the post row's views and opens the detail screen when the row is tapped.
     */
    public static class SNSItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private Context mContext;
        private View mTopView;
        private ImageView mAvatar;
        private TextView mUserNick;
        private TextView mUpateTime;

        private View mZan;
        private TextView mZanCount;

        private TextView mInfo;

        private View mTopDivider;

        public SNSItemViewHolder(Context context, View itemView) {
            super(itemView);
            mContext = context;
            mTopView = itemView;
            mAvatar = (ImageView) itemView.findViewById(R.id.sns_item_avatar);
            mUserNick = (TextView) itemView.findViewById(R.id.sns_item_usernick);
            mUpateTime = (TextView) itemView.findViewById(R.id.sns_item_update_time);

            mZanCount = (TextView)itemView.findViewById(R.id.sns_item_zan_count);
            mZan = itemView.findViewById(R.id.sns_item_zan);

            mInfo = (TextView)itemView.findViewById(R.id.sns_item_info);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reads the post that onBindViewHolder stored in the tag and passes its id under the
            // "id" extra.
            SNSResultDecoder.SNSItem item = (SNSResultDecoder.SNSItem)v.getTag();
            Intent intent = new Intent(mTopView.getContext(), DetailActivity.class);
            intent.putExtra("id",item.mId);
            mTopView.getContext().startActivity(intent);
        }
    }
}
