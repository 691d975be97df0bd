/*
 * Drives a swipeable banner with one page per topic image. Each page is inflated fresh, added to
 * the pager's container, filled with the image loaded by Picasso and the image's title and content
 * text, and returned as the page key. isViewFromObject matches a page by identity, which works
 * because instantiateItem returns the view itself. destroyItem removes that same view.
 */
package com.lantevel.newworld.biz.topic.adapter;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.topic.data.TopicResultDecode;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TopicBannerPagerAdapter extends PagerAdapter {

	/**
	 * These three fields are overwritten on every instantiateItem call, so they only point at the
	 * views of the page created last.
	 */
	private TextView mTitle;
	private TextView mContent;
	private ImageView mImageView;
	private ArrayList<TopicResultDecode.TopicImage> mBanners;

	public TopicBannerPagerAdapter(ArrayList<TopicResultDecode.TopicImage> banners) {
		mBanners = banners;
	}

	@Override
	public int getCount() {
		return mBanners.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The layout is inflated without a parent, and the page is attached by the explicit
		// addView call below.
		View topView = LayoutInflater.from(container.getContext()).inflate(R.layout.topic_banner_item, null);
		mImageView = (ImageView) topView.findViewById(R.id.topic_banner_imageview);
		mTitle = (TextView) topView.findViewById(R.id.topic_banner_title);
		mContent = (TextView) topView.findViewById(R.id.topic_banner_content);
		
		int size = mBanners.size();
		// Wraps any position into 0..size-1. For example, with 3 banners position 7 gives 1, and
		// position -1 gives (-1 + 3) % 3 = 2.
		int newPosition = (position % size + size) % size;
		container.addView(topView);
		
		TopicResultDecode.TopicImage banner = mBanners.get(newPosition);
		// When the URL is empty, no image is requested and the view keeps whatever the layout
		// shows.
		if (!TextUtils.isEmpty(banner.mUrl)) {
			Picasso.with(container.getContext()).load(banner.mUrl).into(mImageView);
		}
		mTitle.setText(banner.mTitle);
		mContent.setText(banner.mContent);
		return topView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
