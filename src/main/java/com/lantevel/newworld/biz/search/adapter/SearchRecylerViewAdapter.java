/*
 * Shows search results in a RecyclerView as item rows followed by one footer row, whose state
 * shows whether more results exist. setResult replaces or appends items and redraws the whole
 * list. getItemCount adds one slot for the footer, and getItemViewType makes the last position the
 * footer. onCreateViewHolder and onBindViewHolder then pick the holder by that type. Tapping a row
 * opens the detail screen with the item's id, which travels as the row view's tag.
 */
package com.lantevel.newworld.biz.search.adapter;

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
import com.lantevel.newworld.biz.search.data.SearchResultDecode;
import com.lantevel.newworld.biz.user.UserActivity;
import com.lantevel.newworld.view.NZDiscussCommonView;
import com.lantevel.newworld.view.NZFootView;
import com.squareup.picasso.Picasso;
import com.xs.meteor.collection.Lists;

import java.util.List;

public class SearchRecylerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	// 是否有更多
	private boolean hasMore = false;
	// item 和 foot
	public static final int ITEM_TYPE = 0;
	public static final int FOOT_TYPE = 1;
	// 需要显示的项目
	private List<SearchResultDecode.SearchItem> mItemList = Lists.newArrayList();

	/**
	 * Called once per page of results. When isFirstPage is true, earlier rows are cleared so a
	 * refresh replaces the list; otherwise the new page is appended. hasMore comes from this
	 * latest page only and is read when the footer is bound.
	 */
	public void setResult(boolean isFirstPage, SearchResultDecode.SearchResult res) {
		if (isFirstPage) {
			mItemList.clear();
		}
		hasMore = res.hasMore;

		mItemList.addAll(res.mItemList);

		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		RecyclerView.ViewHolder holder;
		// Any view type other than ITEM_TYPE gets the footer layout.
		if (viewType == ITEM_TYPE) {
			View view = inflater.inflate(R.layout.search_item_layout, parent, false);
			holder = new ItemViewHolder(view);
		} else {
			View view = inflater.inflate(R.layout.nz_footview_layout, parent, false);
			holder = new FootViewHolder(view);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holderCommon, int position) {
		// The footer is given hasMore on every bind, so it picks up the new value after setResult
		// calls notifyDataSetChanged.
		if (holderCommon instanceof FootViewHolder) {
			FootViewHolder holder = (FootViewHolder) holderCommon;
			holder.mFootView.notifyState(hasMore);
		} else {
			ItemViewHolder holder = (ItemViewHolder) holderCommon;

			// Only positions below mItemList.size() get ITEM_TYPE, so this index is always inside
			// the list.
			SearchResultDecode.SearchItem item = mItemList.get(position);
			holder.mTitle.setText(item.mTitle);
			holder.mContent.setText(item.mContent);

			// When an item has no images, imgUrl stays empty, the image is cleared, and the share
			// info gets an empty image.
			String imgUrl = "";
			if (item.mImages.size() > 0) {
				imgUrl = item.mImages.get(0);
			}

			if (!TextUtils.isEmpty(imgUrl)) {
				Picasso.with(holder.mImg.getContext()).load(imgUrl).into(holder.mImg);
			} else {
				Picasso.with(holder.mImg.getContext()).cancelRequest(holder.mImg);
				holder.mImg.setImageDrawable(null);
			}

			holder.mCommonView.setShareInfo(item.mId, item.mContent, imgUrl);
			holder.mCommonView.setCommentInfo(item.mCommentInfo);

			// 点击事件
			holder.mTopView.setTag(item);
			// The tag set just above carries the item, so one shared mClickListener serves every
			// row and reads back which item was tapped.
			holder.mTopView.setOnClickListener(mClickListener);
		}
	}

	@Override
	public int getItemViewType(int position) {

		// 显示 更多 条目
		if (position == getItemCount() - 1 ) {

			// With an empty list getItemCount is 1, so position 0 is the footer. With 3 items,
			// positions 0 to 2 are rows and position 3 is the footer.
			return FOOT_TYPE;
		}
		return ITEM_TYPE;
	}

	@Override
	public int getItemCount() {
		// The extra one is the footer row, which is present even before any results are loaded.
		return mItemList.size() + 1;
	}

	public static class FootViewHolder extends RecyclerView.ViewHolder {

		private NZFootView mFootView;

		public FootViewHolder(View itemView) {
			super(itemView);
			mFootView = (NZFootView)itemView.findViewById(R.id.nz_footview);
		}
	}

	public static class ItemViewHolder extends RecyclerView.ViewHolder {

		private View mTopView;
		private ImageView mImg;
		private TextView mTitle;
		private TextView mContent;
		private NZDiscussCommonView mCommonView;

		public ItemViewHolder(View itemView) {
			super(itemView);
			// The whole row is the click target, not just the image or the text.
			mTopView = itemView;

			mImg = (ImageView)itemView.findViewById(R.id.search_item_image);
			mTitle = (TextView)itemView.findViewById(R.id.search_item_title);
			mContent = (TextView)itemView.findViewById(R.id.search_item_info);

			mCommonView = (NZDiscussCommonView)itemView.findViewById(R.id.search_item_common_discuss);
		}
	}

	private View.OnClickListener mAvatarClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String userId = (String) v.getTag();

			UserActivity.start(v.getContext(), userId);
		}
	};

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 进入详情页面
			SearchResultDecode.SearchItem item = (SearchResultDecode.SearchItem) v.getTag();

			// The id comes from the SearchItem tagged on the row in onBindViewHolder and is passed
			// to the detail screen under the "id" extra.
			Intent it = new Intent(v.getContext(), DetailActivity.class);
			it.putExtra("id", item.mId);
			v.getContext().startActivity(it);
		}
	};
}
