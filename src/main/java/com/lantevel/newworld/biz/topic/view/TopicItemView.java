/*
 * Binds one topic entry to a small layout of an image, a title and a body text. The constructors
 * inflate the layout and cache the child views once, and notifyData then copies a TopicImage's
 * fields into them, loading the image by URL through Picasso.
 */
package com.lantevel.newworld.biz.topic.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.topic.data.TopicResultDecode;
import com.squareup.picasso.Picasso;

public class TopicItemView extends RelativeLayout {
	private ImageView mImageView;
	private TextView mTitle;
	private TextView mContent;

	public TopicItemView(Context context) {
		this(context, null);
	}

	public TopicItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		// Inflating with this as root attaches the layout to this view, so the lookups below
		// search its new children.
		View topView = inflate(getContext(), R.layout.topic_banner_item, this);
		mImageView = (ImageView) topView
				.findViewById(R.id.topic_banner_imageview);
		mTitle = (TextView) topView.findViewById(R.id.topic_banner_title);
		mContent = (TextView) topView.findViewById(R.id.topic_banner_content);
	}

	public void notifyData(TopicResultDecode.TopicImage topicImage) {
		// With an empty URL no load is started, so the image view keeps whatever it showed before.
		if(!TextUtils.isEmpty(topicImage.mUrl)){
			Picasso.with(getContext()).load(topicImage.mUrl).into(mImageView);
		}
		mTitle.setText(topicImage.mTitle);
		mContent.setText(topicImage.mContent);
	}

}
