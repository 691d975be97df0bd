/*
 * Feeds the home screen list with rows laid out as follows: row 0 is the banner, row 1 is an info
 * row when the first page has rate or weather data, then one row per item, and the last row is a
 * footer showing whether more data exists. setHomeResult supplies the data: a first page replaces
 * the items and becomes the source for the banner and info rows, and later pages are appended.
 * View types are chosen by position and rows are bound by holder class. Item and avatar clicks
 * read the view tags set during binding to open a detail or user screen.
 */
package com.lantevel.newworld.biz.home.adapter;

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
import com.lantevel.newworld.biz.event.DiggEvent;
import com.lantevel.newworld.biz.home.data.HomeResultDecoder;
import com.lantevel.newworld.biz.home.view.HomeScrollTipView;
import com.lantevel.newworld.biz.user.UserActivity;
import com.lantevel.newworld.view.NZDiscussCommonView;
import com.lantevel.newworld.view.NZFootView;
import com.lantevel.newworld.view.RoundedCornersTransformation;
import com.squareup.picasso.Picasso;
import com.xs.meteor.collection.Lists;
import com.xs.meteor.ui.UICompat;
import com.xs.meteor.ui.banner.LoopBanner;

import java.util.List;

public class HomeRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Banner and info rows always come from this first-page result; it stays null until the first
     * setHomeResult call with isFirstPage true.
     */
    private HomeResultDecoder.HomeResult mFirstHomeResult;

    private boolean isFirstPage = false;

    /**
     * View type constants, returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final int BANNER_TYPE = 1;

    private final int INFO_TYPE = 2;

    private final int ITEM_TYPE = 3;

    private final int FOOT_TYPE = 4;

    private List<HomeResultDecoder.HomeItem> mItems;

    private boolean isHasResult;

    private boolean isHasMore;

    private int mRadius = UICompat.dpToPx(2.0F);

    public HomeRecyclerViewAdapter() {
        mItems = Lists.newArrayList();

    }

    /**
     * A first page replaces both the stored result and the item list, and later pages only append.
     * hasMore is always taken from the latest result and drives the footer.
     */
    public void setHomeResult(boolean isFirstPage,HomeResultDecoder.HomeResult result){
        this.isFirstPage = isFirstPage;
        if(this.isFirstPage){
            mFirstHomeResult = result;
        }
        isHasMore = result.hasMore;
        if(isFirstPage){
            mItems.clear();
        }
        mItems.addAll(result.mItems);
        notifyDataSetChanged();
    }

    /**
     * Triggers a rebind of every row.
     */
    public void setDiggEvent(DiggEvent event){
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list rather than a copy.
     */
    public List<HomeResultDecoder.HomeItem> getData(){
        return mItems;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer test runs first, so before any data arrives the count is 1 and position 0
        // becomes the footer rather than the banner.
        if(position == getItemCount() - 1){
            return FOOT_TYPE;
        }
        if(position == 0){
            return BANNER_TYPE;
        }
        if(position == 1){
            // Position 1 is the info row only when the first page has rate or weather entries;
            // otherwise it is the first item row.
            if(mFirstHomeResult.homeRateList.size() != 0 || mFirstHomeResult.homeWeatherList.size() != 0){
                return INFO_TYPE;
            }
        }
        return ITEM_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if(viewType == BANNER_TYPE){
           View bannerView = inflater.inflate(R.layout.home_banner_layout,parent,false);
           viewHolder = new BannerViewHolder(parent.getContext(),bannerView);
        } else if(viewType == FOOT_TYPE){
            View footView = inflater.inflate(R.layout.nz_footview_layout,parent,false);
            viewHolder = new FootViewHolder(footView);
        } else if(viewType == INFO_TYPE){
            View infoView = inflater.inflate(R.layout.home_info_item,parent,false);
            viewHolder = new InfoViewHolder(infoView);
        } else{
            View itemView = inflater.inflate(R.layout.home_recycler_item,parent,false);
            viewHolder = new HomeItemViewHolder(parent.getContext(),itemView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof BannerViewHolder){
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;

            // A fresh pager adapter over the first page's banners is set on every bind.
            HomeBannerPagerAdapter homeBannerPagerAdapter = new HomeBannerPagerAdapter(mFirstHomeResult.mBanners);
            bannerViewHolder.mLoopBanner.setLoopAdapter(homeBannerPagerAdapter);
        } else if(holder instanceof FootViewHolder){
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            footViewHolder.mFootView.notifyState(isHasMore);
        } else if(holder instanceof InfoViewHolder){
            InfoViewHolder infoViewHolder = (InfoViewHolder) holder;
            if(mFirstHomeResult.homeWeatherList.size() != 0 || mFirstHomeResult.homeRateList.size() != 0){
                infoViewHolder.mTipView.notifyData(mFirstHomeResult.homeWeatherList,mFirstHomeResult.homeRateList);
            }
        } else{
            HomeItemViewHolder itemViewHolder = (HomeItemViewHolder) holder;
            // Item index is the position minus the banner row and the info row. For example, with
            // an info row position 2 maps to item 0, and without one position 1 maps to item 0.
            int infoRowCount = 1;
            if(mFirstHomeResult.homeRateList.size() == 0 && mFirstHomeResult.homeWeatherList.size() == 0){
                infoRowCount = 0;
            }
            HomeResultDecoder.HomeItem item = mItems.get(position - infoRowCount - 1);
            itemViewHolder.mTitle.setText(item.homeTitle);
            itemViewHolder.mContent.setText(item.homeContent);
            // With no image URL, any pending Picasso load into this recycled view is cancelled and
            // the image is cleared, so an earlier row's picture cannot appear.
            if(!TextUtils.isEmpty(item.homeImg)){
                Picasso.with(itemViewHolder.mContext).load(item.homeImg)
                        .transform(new RoundedCornersTransformation(mRadius,0))
                        .into(itemViewHolder.mImageView);
            } else {
                Picasso.with(itemViewHolder.mContext).cancelRequest(itemViewHolder.mImageView);
                itemViewHolder.mImageView.setImageDrawable(null);
            }
            itemViewHolder.mCommonView.setShareInfo(item.mId,item.homeContent,item.homeImg);
            itemViewHolder.mCommonView.setCommentInfo(item.mCommentInfo);
            // Tags let the shared click listeners find the item and user id of the row that was
            // clicked.
            itemViewHolder.mTopView.setTag(item);
            itemViewHolder.mTopView.setOnClickListener(mItemClickListener);
            itemViewHolder.mAvatar.setTag(item.userId);
            itemViewHolder.mAvatar.setOnClickListener(mAvatarClickListener);
        }

    }

    @Override
    public int getItemCount() {
        // For a first page with 5 items and weather data the count is 1 banner + (1 footer + 5
        // items) + 1 info row = 8. With no items the footer is not added, so with info data the
        // count is 2 and position 1 becomes the footer instead of the info row.
        int itemCount = 1; // banner

        if(mFirstHomeResult != null){
            if(mItems.size() != 0){
                itemCount += (1 + mItems.size());
            }

            if(mFirstHomeResult.homeWeatherList.size() != 0 || mFirstHomeResult.homeRateList.size() != 0){
                itemCount = itemCount +1;
            }
        }

        return itemCount;
    }

    /**
     * The avatar's tag holds the user id string set in onBindViewHolder.
     */
    private View.OnClickListener mAvatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String userId = (String) v.getTag();
            UserActivity.start(v.getContext(),userId);
        }
    };

    /**
     * Opens the detail screen, passing the item id as the "id" extra.
     */
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HomeResultDecoder.HomeItem homeItem = (HomeResultDecoder.HomeItem) v.getTag();
            Intent intent = new Intent(v.getContext(),DetailActivity.class);
            intent.putExtra("id",homeItem.mId);
            v.getContext().startActivity(intent);
        }
    };



    /**
     * Each holder looks up its child views once so binding does not repeat findViewById calls.
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {

        private LoopBanner mLoopBanner;

        private Context mContext;

        public BannerViewHolder(Context context, View itemView) {
            super(itemView);
            mContext = context;
            mLoopBanner = (LoopBanner) itemView.findViewById(R.id.home_loop_banner);
        }
    }

    public static class InfoViewHolder extends RecyclerView.ViewHolder {

        private HomeScrollTipView mTipView;

        public InfoViewHolder(View itemView) {
            super(itemView);
            mTipView = (HomeScrollTipView) itemView.findViewById(R.id.home_scroll_tipview);
        }
    }

    /**
     * The item view itself is kept as mTopView so the whole row can carry the click tag.
     */
    public static class HomeItemViewHolder extends RecyclerView.ViewHolder {

        private Context mContext;

        private View mTopView;

        private ImageView mImageView;

        private ImageView mAvatar;

        private TextView mTitle;

        private TextView mContent;

        private NZDiscussCommonView mCommonView;
        public HomeItemViewHolder(Context context,View itemView) {
            super(itemView);
            mContext = context;
            mTopView = itemView;
            mImageView = (ImageView) itemView.findViewById(R.id.home_img);
            mAvatar = (ImageView) itemView.findViewById(R.id.home_avatar);
            mTitle = (TextView) itemView.findViewById(R.id.home_title);
            mContent = (TextView) itemView.findViewById(R.id.home_content);
            mCommonView = (NZDiscussCommonView) itemView.findViewById(R.id.home_common_discuss);
        }
    }

    /**
     * The footer view is told, through notifyState, whether more data remains.
     */
    public static class FootViewHolder extends RecyclerView.ViewHolder {

        private NZFootView mFootView;

        public FootViewHolder(View itemView) {
            super(itemView);
            mFootView = (NZFootView) itemView.findViewById(R.id.nz_footview);
        }
    }
}
