/*
 * Supplies the pages of the home banner pager from a list of banners. Any pager position is folded
 * into the list by modulo, so positions past the end or below zero still map to a banner. Each
 * page inflates its own layout, loads the image with Picasso, sets the title and keeps its banner
 * as the view tag. A shared click listener reads that tag to open a detail or topic screen.
 */
package com.lantevel.newworld.biz.home.adapter;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.detail.DetailActivity;
import com.lantevel.newworld.biz.home.data.HomeResultDecoder;
import com.lantevel.newworld.biz.topic.TopicActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeBannerPagerAdapter extends PagerAdapter{

    private List<HomeResultDecoder.HomeBanner> mBanners;

    /**
     * These view fields are overwritten by every instantiateItem call, so they only refer to the
     * most recently created page.
     */
    private ImageView mImageView;

    private TextView mTitle;

    private TextView mContent;

    public HomeBannerPagerAdapter(List<HomeResultDecoder.HomeBanner> homeBanners) {
        mBanners = homeBanners;
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked page's tag is the banner set in instantiateItem.
            HomeResultDecoder.HomeBanner banner = (HomeResultDecoder.HomeBanner) v.getTag();
            // Link type "2" opens a detail screen and "1" opens a topic screen, both using
            // linkObjId; any other type does nothing.
            if("2".equals(banner.linkType)){
                DetailActivity.start(v.getContext(),banner.linkObjId);
            } else if("1".equals(banner.linkType)){
                TopicActivity.start(v.getContext(),banner.linkObjId);
            }
        }
    };

    @Override
    public int getCount() {
        return mBanners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the inflated view itself, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View topView = LayoutInflater.from(container.getContext()).inflate(R.layout.home_banner_item,null);
        mImageView = (ImageView) topView.findViewById(R.id.home_banner_imageview);
        mTitle = (TextView) topView.findViewById(R.id.home_banner_title);
        mContent = (TextView) topView.findViewById(R.id.home_banner_content);

        int realSize = mBanners.size();
        // Double modulo keeps the index in range for any position: with 3 banners, position 7
        // gives 1 and position -1 gives (-1 + 3) % 3 = 2. The list must be non-empty, since a size
        // of zero makes the modulo throw ArithmeticException.
        int realIndex = ((position %realSize) + realSize) % realSize;
        container.addView(topView);
        HomeResultDecoder.HomeBanner banner = mBanners.get(realIndex);
        topView.setTag(banner);
        topView.setOnClickListener(mClickListener);
        // The image is only loaded for a non-empty URL; otherwise the inflated layout's image is
        // left as it is.
        if(!TextUtils.isEmpty(banner.img)){
            Picasso.with(container.getContext()).load(banner.img).into(mImageView);
        }
        mTitle.setText(banner.title);
        return topView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
}
