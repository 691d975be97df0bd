/*
 * Shows the image Uris passed in the starting intent in a swipeable pager, opened at a given
 * index, with a header counter such as "2/5". The delete button removes the page on screen. Exit,
 * back, or deleting the only image sets the remaining list as the activity result under
 * PublishActivity.EDIT_PHOTO_NAME, so the caller sees every deletion. mUriArrayList is the shared
 * state: delete changes it, and the page listener and prePareResult read it.
 */
package com.lantevel.newworld.biz.publish;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lantevel.newworld.NZBaseActivity;
import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.publish.adapter.PreviewPagerAdapter;

import java.util.ArrayList;

public class PreviewActivity extends NZBaseActivity {
    /**
     * Intent key for the starting page index, used as spelled here.
     */
    public static final String PREVIW_POS = "PREVIEW_POS";
    /**
     * Intent key for the Uri list; it is read with getParcelableArrayListExtra, so the caller must
     * put an ArrayList of Uri.
     */
    public static final String PREVIEW_URIS = "PREVIEW_URIS";

    private int mPos;
    private ArrayList<Uri> mUriArrayList;
    private ViewPager mViewPager;
    private PreviewPagerAdapter mPagerAdapter;
    private TextView mHeadInfo;

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.preview_head_exit) {
                prePareResult();
                finish();
            } else if (viewId == R.id.preview_head_delete) {
                int cur = mViewPager.getCurrentItem();
		        //判断集合里面图片的个数
                if (mUriArrayList.size() == 1) {
                    mUriArrayList.clear();
                    prePareResult();
                    finish();
                } else {
                    mUriArrayList.remove(cur);
                    //判断删除图片的位置是否是最后一个
                    if (cur >= mUriArrayList.size()) {
                        cur = mUriArrayList.size() - 1;
                    }
                    mHeadInfo.setText((cur + 1) + "/" + mUriArrayList.size());
                    // A new adapter is set so the pager rebuilds every page from the shortened
                    // list, and the position is set again afterwards.
                    mPagerAdapter = new PreviewPagerAdapter(mUriArrayList);
                    mViewPager.setAdapter(mPagerAdapter);
                    mViewPager.setCurrentItem(cur);
                    mPagerAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_activity);
        mHeadInfo = (TextView) findViewById(R.id.preview_head_info);
        findViewById(R.id.preview_head_exit).setOnClickListener(mClickListener);
        findViewById(R.id.preview_head_delete).setOnClickListener(mClickListener);
        mViewPager = (ViewPager) findViewById(R.id.preview_viewpager);
        // Falls back to the first page when no index was passed.
        mPos = getIntent().getIntExtra(PREVIW_POS, 0);
        mUriArrayList = getIntent().getParcelableArrayListExtra(PREVIEW_URIS);
        mPagerAdapter = new PreviewPagerAdapter(mUriArrayList);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(mPos);
        // The header counts from 1, while the pager position counts from 0.
        mHeadInfo.setText((mPos + 1) + "/" + mUriArrayList.size());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mHeadInfo.setText((position + 1) + "/" + mUriArrayList.size());
            }
        });

    }

    @Override
    public void onBackPressed() {
        prePareResult();
        super.onBackPressed();
    }

    /**
     * Puts the current list in the result. Every exit path calls this before finish or
     * super.onBackPressed, so the result is set before the activity closes.
     */
    private void prePareResult() {
        Intent intent = new Intent(this, PublishActivity.class);
        intent.putExtra(PublishActivity.EDIT_PHOTO_NAME, mUriArrayList);
        setResult(RESULT_OK, intent);
    }
}
