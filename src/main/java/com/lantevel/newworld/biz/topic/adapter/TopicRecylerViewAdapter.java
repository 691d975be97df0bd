/*
 * Feeds a topic list screen with three kinds of rows: a banner at position 0, one row per topic
 * item, and a footer at the end that shows whether more pages exist. setResult keeps the first
 * page's result for the banner and accumulates items across later pages. Every bind rewires click
 * tags: the avatar opens the user screen, the row opens the detail screen, and the more button
 * opens a shared action dialog.
 */
package com.lantevel.newworld.biz.topic.adapter;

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
import com.lantevel.newworld.view.NZFootView;
import com.squareup.picasso.Picasso;
import com.xs.meteor.collection.Lists;

import java.util.List;

public class TopicRecylerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public static final int BANNER_TYPE = 1;
	public static final int ITEM_TYPE = 2;
	public static final int FOOT_TYPE = 3;

	/**
	 * Holds the flag from the last setResult call.
	 */
	private boolean isFirstPage = false;
	private boolean isHasMore = false;

	/**
	 * Assigned only by a first-page result, so the banner always reflects the first response.
	 */
	private TopicResultDecode.TopicResult mTopicResult;
	/**
	 * Items accumulated over all pages loaded since the last first-page result.
	 */
	private List<TopicResultDecode.TopicItem> mItems = Lists.newArrayList();

	public TopicRecylerViewAdapter() {

	}

	public void setResult(boolean isFirstPage, TopicResultDecode.TopicResult result) {
		this.isFirstPage = isFirstPage;
		if (this.isFirstPage) {
			mTopicResult = result;
			mItems.clear();
		}

		// Taken from the latest page only. TopicResult sets it true whenever that page had any
		// items, so the footer keeps offering more until an empty page arrives.
		isHasMore = result.hasMore;
		mItems.addAll(result.mItems);
		notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list rather than a copy, so callers see and change the rendered
	 * data.
	 */
	public List<TopicResultDecode.TopicItem> getItems(){
		return mItems;
	}

	@Override
	public int getItemViewType(int position) {
		// With a banner and 3 items the count is 5: position 0 is the banner, positions 1 to 3 are
		// items, and position 4 falls through to the footer.
		int itemType = FOOT_TYPE;
		if (getItemCount() > 0) {
			if (position == 0 && (mTopicResult != null && mTopicResult.mTopicInfo != null)) {
				itemType = BANNER_TYPE;
			} else if(position != getItemCount() - 1){
				itemType = ITEM_TYPE;
			}
		}
		return itemType;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder holder;
		LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
		if (viewType == BANNER_TYPE) {
			View view = inflater.inflate(R.layout.topic_banner_layout, viewGroup, false);
			holder = new BannerViewHolder(view);
		} else if(viewType == FOOT_TYPE) {
			View view = inflater.inflate(R.layout.nz_footview_layout, viewGroup, false);
			holder = new FootViewHolder(view);
		} else {
			View view = inflater.inflate(R.layout.topic_recycler_item, viewGroup, false);
			// The context is kept in the holder so binding can hand it to Picasso.
			holder = new TopicItemViewHolder(viewGroup.getContext(), view);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		if (viewHolder instanceof BannerViewHolder) {
			BannerViewHolder bannerViewHolder = (BannerViewHolder) viewHolder;
			// Only the first topic image is shown; a topic without images leaves the banner unfilled.
			if (mTopicResult.mTopicInfo.mImages.size() > 0) {
				bannerViewHolder.mTopicItemView.notifyData(mTopicResult.mTopicInfo.mImages.get(0));
			}
		}else if(viewHolder instanceof FootViewHolder){
			FootViewHolder footViewHolder = (FootViewHolder) viewHolder;
			footViewHolder.mFootView.notifyState(isHasMore);
		}else {
			TopicItemViewHolder itemViewHolder = (TopicItemViewHolder) viewHolder;
			// Subtracts one to skip the banner slot, so position 1 reads item 0.
			TopicResultDecode.TopicItem item = mItems.get(position - 1);
			if (!TextUtils.isEmpty(item.mAvatar)) {
				// Failed loads fall back to the no-avatar drawable, and successful ones are
				// cropped by CircleTransform.
				Picasso.with(itemViewHolder.mContext).load(item.mAvatar).error(R.drawable.cm_noavatar).transform(new CircleTransform()).into(itemViewHolder.mAvatar);
			} else {
				// A recycled row must not keep another user's avatar.
				Picasso.with(itemViewHolder.mContext).cancelRequest(itemViewHolder.mAvatar);
				itemViewHolder.mAvatar.setImageResource(R.drawable.cm_noavatar);
			}
			// mAvatarClickListener reads this user id back to open the user screen.
			itemViewHolder.mAvatar.setTag(item.mUserId);
			itemViewHolder.mAvatar.setOnClickListener(mAvatarClickListener);
			itemViewHolder.mNick.setText(item.mNick);
			itemViewHolder.mContent.setText(item.mContent);
			// mClickListener reads this item back to take its id.
			itemViewHolder.mTopView.setTag(item);
			itemViewHolder.mTopView.setOnClickListener(mClickListener);
			// The adapter position is stored here, and mMoreActionListener subtracts one again to
			// find the item.
			itemViewHolder.mMore.setTag(position);
			itemViewHolder.mMore.setOnClickListener(mMoreActionListener);
		}
	}

	@Override
	public int getItemCount() {
		// Two extra rows when a banner exists (the banner and the footer), otherwise only the
		// footer.
		return (mTopicResult != null && mTopicResult.mTopicInfo != null) ? mItems.size() + 2 : mItems.size() + 1;
	}


	private View.OnClickListener mAvatarClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			String userId = (String) view.getTag();
			UserActivity.start(view.getContext(), userId);
		}
	};

	/**
	 * Created on the first tap and reused afterwards, so it stays bound to the context of the
	 * first tapped view.
	 */
	private MoreActionDialog mMoreActionDialog;
	private View.OnClickListener mMoreActionListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int position = ((Integer) view.getTag()).intValue() - 1;
			TopicResultDecode.TopicItem item = mItems.get(position);
			if(mMoreActionDialog == null){
				mMoreActionDialog = new MoreActionDialog(view.getContext(), R.style.share_dialog);
			}
			mMoreActionDialog.notifyDataCome(position, item);
			mMoreActionDialog.show();
		}
	};
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			TopicResultDecode.TopicItem item = (TopicResultDecode.TopicItem)view.getTag();
			Intent intent = new Intent(view.getContext(), DetailActivity.class);
			// The detail screen receives the item id under the "id" extra.
			intent.putExtra("id", item.mId);
			view.getContext().startActivity(intent);
		}
	};
	
	/**
	 * Holds the topic view that shows the first topic image.
	 */
	public static class BannerViewHolder extends RecyclerView.ViewHolder{
		private TopicItemView mTopicItemView;

		public BannerViewHolder(View itemView) {
			super(itemView);
			mTopicItemView = (TopicItemView) itemView.findViewById(R.id.topic_banner_item_view);
		}

	}
	/**
	 * Holds the footer view whose state follows isHasMore.
	 */
	public static class FootViewHolder extends RecyclerView.ViewHolder {
		private NZFootView mFootView;
		public FootViewHolder(View itemView) {
			super(itemView);
			mFootView = (NZFootView) itemView.findViewById(R.id.nz_footview);
		}
	}


	public static class TopicItemViewHolder extends RecyclerView.ViewHolder {

		private Context mContext;
		private View mTopView;
		private ImageView mAvatar;//头像
		private TextView mNick;//用户
		private TextView mContent;//内容
		private View mMore;

		public TopicItemViewHolder(Context context, View itemView) {
			super(itemView);
			mContext = context;
			mTopView = itemView;
			mAvatar = (ImageView) itemView.findViewById(R.id.topic_item_avatar);
			mNick = (TextView) itemView.findViewById(R.id.topic_item_usernick);
			mContent = (TextView) itemView.findViewById(R.id.topic_item_info);
			mMore = itemView.findViewById(R.id.topic_item_more);
		}

	}

}
