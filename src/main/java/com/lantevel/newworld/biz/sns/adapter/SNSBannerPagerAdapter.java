package com.lantevel.newworld.biz.sns.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.sns.data.SNSResultDecoder;
import com.lantevel.newworld.biz.sns.view.SNSTopicView;

import java.util.List;

/**
 * Splits the topic list into banner pages of eight topics each, shown as up to two rows of four.
 */
public class SNSBannerPagerAdapter extends PagerAdapter {
    private final static int ITEM_SIZE = 8;
    public  List<SNSResultDecoder.SNSTopic> mSNSTopics;
    private int mBannerSize;

    public SNSBannerPagerAdapter(List<SNSResultDecoder.SNSTopic> SNSTopics) {
        mSNSTopics = SNSTopics;
    }

    @Override
    public int getCount() {
        int ret = 0;
        if(null != mSNSTopics && mSNSTopics.size() != 0) {
            int size = mSNSTopics.size();
            // Rounds up, so 17 topics give 3 pages holding 8, 8 and 1. instantiateItem reads
            // mBannerSize, so getCount must have run with a non-empty list before any page is
            // built.
            mBannerSize = size%ITEM_SIZE == 0 ? size/ITEM_SIZE : size/ITEM_SIZE+1;
            ret = mBannerSize;
        }
        return ret;
    }

    /**
     * Determines whether a page View is associated with a specific key object
     * as returned by instantiateItem(ViewGroup, int). This method is required
     * for a PagerAdapter to function properly.
     *
     * @param view   Page View to check for association with <code>object</code>
     * @param object Object to check for association with <code>view</code>
     * @return true if <code>view</code> is associated with the key object <code>object</code>
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so a plain identity check is
        // enough.
        return view == object;
    }

    /**
     * Remove a page for the given position. The adapter is responsible
     * for removing the view from its container, although it only must ensure
     * this is done by the time it returns from finishUpdate(ViewGroup).
     *
     * @param container The containing View from which the page will be removed.
     * @param position  The page position to be removed.
     * @param object    The same object that was returned by
     *                  instantiateItem(View, int).
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //根据条目创建SNS话题容器，最多两行，每行四个话题
        LinearLayout topView = (LinearLayout)LayoutInflater.from(container.getContext()).inflate(R.layout.sns_banner_topic_view,null);
        container.addView(topView);

        // Wraps any position, including a negative one, into 0..mBannerSize-1. With 3 pages, -1
        // maps to 2 and 7 maps to 1.
        int virtualPosition = (position%mBannerSize+mBannerSize)%mBannerSize;
        // A second row is added only if topics remain past the first four. With 17 topics, page 2
        // starts at 16, and 16+4 is not below 17, so it gets one row.
        int rowCount = virtualPosition*ITEM_SIZE+SNSTopicView.ITEM_SIZE < mSNSTopics.size()?2:1;
        //逐行添加话题
        for(int i = 0;i < rowCount;i++){
            SNSTopicView rowView = new SNSTopicView(container.getContext());
            // Row i starts at topic index page*8 + i*4.
            rowView.notifyDataCome(mSNSTopics,virtualPosition*ITEM_SIZE+i*SNSTopicView.ITEM_SIZE);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            topView.addView(rowView, params);
        }
        return topView;
    }
}
