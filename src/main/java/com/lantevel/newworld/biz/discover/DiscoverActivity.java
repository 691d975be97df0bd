/*
 * Builds the discover screen from discover data cached in InitDataModel: a search box header that
 * opens SearchActivity, and a scrolling tab title strip bound to a ViewPager with one page per
 * discover item. When no data is cached yet, it only starts a request and never calls
 * setContentView, so the screen stays empty for this creation. Tab titles and the page count both
 * come from the same item list, which keeps tab i and page i aligned.
 */
package com.lantevel.newworld.biz.discover;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.lantevel.newworld.NZBaseActivity;
import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.discover.adapter.DiscoverPagerAdapter;
import com.lantevel.newworld.biz.discover.data.DiscoverResultDecoder;
import com.lantevel.newworld.biz.init.InitDataModel;
import com.lantevel.newworld.biz.search.SearchActivity;
import com.xs.meteor.collection.Lists;
import com.xs.meteor.ui.tab.ScrollTabTitleView;

import java.util.List;

/**
 * 发现界面
 */
public class DiscoverActivity extends NZBaseActivity {
    private ScrollTabTitleView mTitleView;
    private ViewPager mViewPager;
    private DiscoverPagerAdapter mPagerAdapter;
    private View mHeadSearchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DiscoverResultDecoder.DiscoverResult discoverResult = InitDataModel.getInstance().getDiscoverResult();
        if (discoverResult == null) {
            //数据未就绪，请求数据
            InitDataModel.getInstance().doGetDiscoverResultRequest(null);
        } else {

            setContentView(R.layout.discover_activity);
            mHeadSearchView = findViewById(R.id.discover_search_headview_input);

            // A touch listener rather than a click listener: only ACTION_UP starts SearchActivity
            // and reports the event consumed, while every other action returns false and falls
            // through to the view's own touch handling.
            mHeadSearchView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    int action = event.getAction();
                    boolean isConsumed = false;
                    if (action == MotionEvent.ACTION_UP){

                        Intent intent = new Intent(view.getContext(), SearchActivity.class);
                        view.getContext().startActivity(intent);
                        isConsumed = true;
                    }
                    return isConsumed;
                }
            });

            // Titles are copied in item order, so the title at index i labels the page the pager
            // creates for position i.
            List<String> titleList = Lists.newArrayList();
            List<DiscoverResultDecoder.DiscoverItem> itemList = discoverResult.mItems;
            for (int i = 0; i < itemList.size(); i++) {
                titleList.add(itemList.get(i).title);
            }
            mTitleView = (ScrollTabTitleView) findViewById(R.id.discover_scroll_tab_titleview);
            mViewPager = (ViewPager) findViewById(R.id.discover_viewpager);
            // The page count is given here and set again by setTotal below with the same size;
            // setTotal also notifies the pager of the change.
            mPagerAdapter = new DiscoverPagerAdapter(getSupportFragmentManager(), itemList.size());
            mViewPager.setAdapter(mPagerAdapter);
            // Links the tab strip to the pager before its titles are supplied; the second argument
            // is passed as null.
            mTitleView.setViewPager(mViewPager, null);
            mTitleView.notifyData(titleList);
            mPagerAdapter.setTotal(titleList.size());
        }
    }
}
