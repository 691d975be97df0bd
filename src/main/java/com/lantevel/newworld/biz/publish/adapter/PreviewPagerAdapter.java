/*
 * Supplies a ViewPager with one full-screen page per image Uri. Each page is inflated from
 * preview_item and its image is loaded through Picasso at screen size. The inflated page view is
 * itself the key object returned from instantiateItem, so isViewFromObject compares by identity
 * and destroyItem removes that same view from the container.
 */
package com.lantevel.newworld.biz.publish.adapter;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lantevel.newworld.R;
import com.squareup.picasso.Picasso;
import com.xs.meteor.ui.UICompat;

import java.util.ArrayList;

public class PreviewPagerAdapter extends PagerAdapter {

    public ArrayList<Uri> mUriList;

    public PreviewPagerAdapter(ArrayList<Uri> uriList) {
        this.mUriList = uriList;
    }


    /**
     * Swaps the list reference that getCount and instantiateItem read from; the list is held as
     * given.
     */
    public void setUriList(ArrayList<Uri> uriList) {
        this.mUriList = uriList;
    }

    @Override
    public int getCount() {
        return mUriList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View topView = LayoutInflater.from(container.getContext()).inflate(R.layout.preview_item, null);
        container.addView(topView);

        ImageView imageView = (ImageView) topView.findViewById(R.id.preview_imageview);

        int width = UICompat.getScreenWidth();
        int height = UICompat.getScreenHeight();

        // resize makes Picasso decode the picture at screen width and height instead of its full
        // size.
        Picasso.with(container.getContext()).load(mUriList.get(position)).resize(width, height).into(imageView);
        return topView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
