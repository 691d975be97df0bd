/*
 * Renders paged topic items below a leading row, using view type 0 for position 0 and 1 for every
 * other position. setResult replaces the items for the first page and appends otherwise, and the
 * latest result is kept. An empty list yields no rows at all, so the leading row appears only once
 * at least one item exists. Item rows show the first image, title and content, pass share and
 * comment info to NZDiscussCommonView, and open DetailActivity when tapped.
 */
package com.lantevel.newworld.biz.discover.adapter;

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
import com.lantevel.newworld.view.NZDiscussCommonView;
import com.squareup.picasso.Picasso;
import com.xs.meteor.collection.Lists;
import com.xs.meteor.ui.banner.LoopBanner;

import java.util.List;

/**
 * 发现结果的Adapter
 */
public class DiscoverResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private boolean isFirstPage = false;
    private List<TopicResultDecode.TopicItem> mItems = Lists.newArrayList();
    private TopicResultDecode.TopicResult mTopicResult;

    /**
     * Every call replaces the stored result, first page or not. Example: a first page of 8 items
     * then a next page of 4 gives 12 items and 13 rows.
     */
    public void setResult(boolean isFirst, TopicResultDecode.TopicResult result) {
        isFirstPage = isFirst;
        mTopicResult = result;
        if (isFirstPage) {
            mItems.clear();
        }
        mItems.addAll(mTopicResult.mItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 1;
        if (position == 0) {
            viewType = 0;
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.topic_banner_layout, viewGroup, false);
            viewHolder = new BannerViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.discover_result_list_item, viewGroup, false);
            viewHolder = new TopicListItemViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (i == 0) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) viewHolder;
        } else {
            TopicListItemViewHolder listItemViewHolder = (TopicListItemViewHolder) viewHolder;
            // Row 0 is the leading row, so item i - 1 fills row i.
            TopicResultDecode.TopicItem item = mItems.get(i - 1);
            // A picture is loaded only when the first URL is non-empty; both a missing list entry
            // and an empty URL fall through to the clearing branch below.
            String imgUrl = "";
            if (item.mImages.size() >0 ) {
                imgUrl = item.mImages.get(0);
                if (!TextUtils.isEmpty(imgUrl)) {
                    Picasso.with(listItemViewHolder.mImg.getContext()).load(imgUrl).into(listItemViewHolder.mImg);
                }
            }
            // Cancelling the pending load and clearing the view keeps a recycled row from showing
            // an earlier item's picture.
            if (TextUtils.isEmpty(imgUrl)) {
                Picasso.with(listItemViewHolder.mImg.getContext()).cancelRequest(listItemViewHolder.mImg);
                listItemViewHolder.mImg.setImageDrawable(null);
            }
            listItemViewHolder.mTitle.setText(item.mTitle);
            listItemViewHolder.mContent.setText(item.mContent);
            // Sharing uses the item's mShareImg, not the displayed first image.
            listItemViewHolder.mCommonView.setShareInfo(item.mId, item.mContent, item.mShareImg);
            listItemViewHolder.mCommonView.setCommentInfo(item.mCommentInfo);
            listItemViewHolder.mTopView.setTag(item);
            listItemViewHolder.mTopView.setOnClickListener(mClickListener);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 0 items give 0 rows; 5 items give 6 rows, the leading row plus 5.
        return mItems.size() == 0 ? 0 : mItems.size() + 1;
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        private LoopBanner mLoopBanner;

        public BannerViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class TopicListItemViewHolder extends RecyclerView.ViewHolder {
        private View mTopView;
        private ImageView mImg;
        private TextView mTitle;
        private TextView mContent;
        private NZDiscussCommonView mCommonView;

        public TopicListItemViewHolder(View itemView) {
            super(itemView);
            // The whole row view is kept as the click target that opens the detail page.
            mTopView = itemView;
            mImg = (ImageView) itemView.findViewById(R.id.discover_result_img);
            mTitle = (TextView) itemView.findViewById(R.id.discover_result_title);
            mContent = (TextView) itemView.findViewById(R.id.discover_result_content);
            mCommonView = (NZDiscussCommonView) itemView.findViewById(R.id.discover_result_discuss_view);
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
