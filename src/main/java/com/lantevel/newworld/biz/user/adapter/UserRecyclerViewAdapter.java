/*
 * Backs a RecyclerView listing one user's topics, followed by a single footer row. setResult
 * either replaces the list or appends a page to it and stores the hasMore flag that the footer
 * shows. Each topic row loads its first image and the author's avatar through Picasso, fills the
 * texts and the share and comment bar, and stores tags that the two shared click listeners read
 * back. A row click opens DetailActivity for that topic, while the more button opens one lazily
 * created MoreActionDialog given the pager index mPos and the row index.
 */
package com.lantevel.newworld.biz.user.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.detail.DetailActivity;
import com.lantevel.newworld.biz.user.dao.UserTopicResultDecoder;
import com.lantevel.newworld.view.CircleTransform;
import com.lantevel.newworld.view.MoreActionDialog;
import com.lantevel.newworld.view.NZDiscussCommonView;
import com.lantevel.newworld.view.NZFootView;
import com.squareup.picasso.Picasso;
import com.xs.meteor.collection.Lists;
import com.xs.meteor.ui.UICompat;

import java.util.List;

public class UserRecyclerViewAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * View types returned by getItemViewType; only the last position uses FOOT_TYPE.
	 */
	public static final int ITEM_TYPE = 0;
	public static final int FOOT_TYPE = 1;
	private boolean isFirstPage = false;
	private boolean hasMore = false;
	/**
	 * Pixel sizes are computed once per adapter and used to resize every image and avatar load.
	 */
	private final int IMG_SIZE = UICompat.dpToPx(120);
	private final int AVATAR_SIZE = UICompat.dpToPx(29);
	private MoreActionDialog mMoreActionDialog;
	private List<UserTopicResultDecoder.UserTopicItem> mUserTopicItems = Lists.newArrayList();
	/**
	 * Index of the pager page this adapter belongs to, passed on to the dialog with each item.
	 */
	private int mPos;
	public UserRecyclerViewAdapter(int pos) {
		mPos=pos;
	}
	
	/**
	 * Returns the live list, not a copy, so changes made through it show only after a notify call.
	 */
	public List<UserTopicResultDecoder.UserTopicItem> getItems() {
		return mUserTopicItems;
	}

	/**
	 * For example, 10 items followed by a next page of 10 with firstPage false gives 20 items and
	 * 21 rows, while firstPage true drops the old 10 first.
	 */
	public void setResult(boolean firstPage, UserTopicResultDecoder.UserTopicResult result) {
		isFirstPage = firstPage;
		if (isFirstPage) {
			mUserTopicItems.clear();
		}
		hasMore = result.hasMore;
		mUserTopicItems.addAll(result.mTopicItems);
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
			int viewType) {
		LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
		RecyclerView.ViewHolder holder;
		if (viewType == ITEM_TYPE) {
			View view = inflater.inflate(R.layout.user_topic_item, viewGroup,
					false);
			holder = new ItemViewHolder(view);
		} else {
			View view = inflater.inflate(R.layout.nz_footview_layout,
					viewGroup, false);
			holder = new FootViewHolder(view);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// The footer is recognised by holder type, not position; it only shows whether more pages
		// exist.
		if (viewHolder instanceof FootViewHolder) {
			FootViewHolder footViewHolder = (FootViewHolder) viewHolder;
			footViewHolder.mFootView.notifyState(hasMore);
		} else {
			ItemViewHolder holder = (ItemViewHolder) viewHolder;
			// Item positions match list indexes because the footer always comes after the last
			// item.
			UserTopicResultDecoder.UserTopicItem item = mUserTopicItems.get(position);
			String shareImg;
			// Only the first image is shown, and the same value becomes the share image; it is
			// empty when the topic has none.
			if (item.mImages.size() > 0) {
				shareImg = item.mImages.get(0);
			} else {
				shareImg = "";
			}
			if (!TextUtils.isEmpty(shareImg)) {
				Picasso.with(holder.mImg.getContext()).load(shareImg)
						.resize(IMG_SIZE, IMG_SIZE).into(holder.mImg);
			} else {
				// A recycled row must not keep another topic's image.
				Picasso.with(holder.mImg.getContext()).cancelRequest(holder.mImg);
				holder.mImg.setImageDrawable(null);
			}
			if (!TextUtils.isEmpty(item.avatar)) {
				Picasso.with(holder.mAvatar.getContext()).load(item.avatar)
						.resize(AVATAR_SIZE, AVATAR_SIZE)
						.transform(new CircleTransform()).into(holder.mAvatar);
			} else {
				// Without an avatar URL a circular placeholder is loaded instead, which also
				// replaces any avatar left by a recycled row.
				Picasso.with(holder.mAvatar.getContext())
						.load(R.drawable.cm_noavatar)
						.error(R.drawable.cm_noavatar)
						.transform(new CircleTransform()).into(holder.mAvatar);
			}
			holder.mUserNick.setText(item.userNick);
			holder.mTitle.setText(item.title);
			holder.mContent.setText(item.content);
			holder.mCommonView.setShareInfo(item.mId, item.title, shareImg);
			holder.mCommonView.setCommentInfo(item.mCommentInfo);
			// The item is stored on the row so mListener can open its detail without a position
			// lookup.
			holder.mTopView.setTag(item);
			holder.mTopView.setOnClickListener(mListener);
			// The position stored at bind time is the index mMoreActionListener uses; since
			// setResult rebinds every row, the stored indexes stay in step with the list.
			holder.mMore.setTag(position);
			holder.mMore.setOnClickListener(mMoreActionListener);
		}
	}

	

	@Override
	public int getItemCount() {
		// One extra row for the footer, so an empty list still yields a count of 1.
		return mUserTopicItems.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// With 3 items the count is 4, so positions 0 to 2 are topics and 3 is the footer.
		return position == getItemCount() - 1 ? FOOT_TYPE : ITEM_TYPE;
	}

	public static class ItemViewHolder extends RecyclerView.ViewHolder {
		private View mTopView;
		private ImageView mImg;
		private ImageView mAvatar;
		private TextView mUserNick;
		private TextView mTitle;
		private TextView mContent;
		private NZDiscussCommonView mCommonView;
		private View mMore;

		public ItemViewHolder(View itemView) {
			super(itemView);
			mTopView = itemView;
			mImg = (ImageView) itemView.findViewById(R.id.user_topic_img);
			mAvatar = (ImageView) itemView.findViewById(R.id.user_topic_avatar);
			mUserNick = (TextView) itemView.findViewById(R.id.user_topic_nick);
			mTitle = (TextView) itemView.findViewById(R.id.user_topic_title);
			mContent = (TextView) itemView.findViewById(R.id.user_topic_content);
			mCommonView = (NZDiscussCommonView) itemView
					.findViewById(R.id.user_topic_comment_view);
			mMore = itemView.findViewById(R.id.user_topic_more);
		}
	}

	public static class FootViewHolder extends RecyclerView.ViewHolder {
		private NZFootView mFootView;

		public FootViewHolder(View itemView) {
			super(itemView);
			mFootView = (NZFootView) itemView.findViewById(R.id.nz_footview);
		}
	}

	private View.OnClickListener mMoreActionListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Reads the list index stored by onBindViewHolder.
			int index = (Integer) view.getTag();
			UserTopicResultDecoder.UserTopicItem item = mUserTopicItems.get(index);
			// One dialog is created on first use and reused for every later tap, with new data
			// pushed in before each show.
			if(mMoreActionDialog==null){
				mMoreActionDialog = new MoreActionDialog(view.getContext(), R.style.share_dialog);
			}
			mMoreActionDialog.notifyDataCome(mPos,index, item);
			mMoreActionDialog.show();
		}
	};

	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The tag is always a UserTopicItem because only item rows are given this listener.
			UserTopicResultDecoder.UserTopicItem item = (UserTopicResultDecoder.UserTopicItem) view.getTag();
			DetailActivity.start(view.getContext(), item.mId);
		}
	};
}
