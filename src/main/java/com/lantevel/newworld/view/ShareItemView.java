/*
 * Shows one entry of a share grid. The constructors inflate the share item layout into this view
 * and set its grid-item background. notifyDataCome then fills the icon and title from a
 * ShareDialog.ShareItemInfo.
 */
package com.lantevel.newworld.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantevel.newworld.R;
import com.xs.meteor.ui.UICompat;

public class ShareItemView extends RelativeLayout {

    private View mTopView;
    private ImageView mShareImg;
    private TextView mShareTitle;

    private int mImgWidth = UICompat.getScreenWidth() / 4;

    public ShareItemView(Context context) {
        this(context, null);
    }

    public ShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // With this view as the root, inflate attaches the layout to it and returns the root, so
        // mTopView is this view and the lookups search its new children.
        mTopView = inflate(getContext(), R.layout.share_item_view, this);
        mShareImg = (ImageView) mTopView.findViewById(R.id.share_item_img);
        mShareTitle = (TextView) mTopView.findViewById(R.id.share_item_title);
        this.setBackgroundResource(R.drawable.share_grid_item);
    }

    /**
     * Relies on initView having found both child views. A null shareItemInfo throws
     * NullPointerException here.
     */
    public void notifyDataCome(ShareDialog.ShareItemInfo shareItemInfo) {
        mShareImg.setImageResource(shareItemInfo.shareImgRes);
        mShareTitle.setText(shareItemInfo.shareTitle);
    }

}
