/*
 * Bottom tab bar: inflates tab_layout into itself and fills its tab_info_layout row with one
 * equal-width tab_item per title in sTabs. Each item carries its index as its tag. A click starts
 * HomeActivity with that index in the extras under TAB_INDEX.
 */
package com.lantevel.newworld.biz.home.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantevel.newworld.R;
import com.xs.meteor.ui.UICompat;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {

    /**
     * Titles shared by all instances and filled once in the static block; their order gives the
     * tab indices 0 to 3.
     */
    private static List<String> sTabs = new ArrayList<String>();
    private View mTopView;
    public static final String TAB_INDEX = "tab_index";


    static {
        sTabs.add("推荐");
        sTabs.add("发现");
        sTabs.add("社区");
        sTabs.add("我的");
    }

    public TabLayout(Context context) {
        this (context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        mTopView = inflate(getContext(), R.layout.tab_layout, this);
        LinearLayout tabLayout = (LinearLayout) mTopView.findViewById(R.id.tab_info_layout);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < sTabs.size(); i++) {
            LinearLayout item = (LinearLayout) inflater.inflate(R.layout.tab_item, null);
            item.setOnClickListener(mClickListener);
            // onClick unboxes this Integer tag as the tab index.
            item.setTag(i);
            TextView title = (TextView) item.findViewById(R.id.tab_item_title);
            title.setText(sTabs.get(i));
            // Width 0 with weight 1 splits the row evenly among the items.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, UICompat.dpToPx(50));
            params.weight = 1;
            tabLayout.addView(item, params);
        }
    }

    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag();
            // A launch is requested on every click, including a click on the tab already shown.
            Intent i = new Intent(getContext(), HomeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt(TAB_INDEX, pos);
            i.putExtras(bundle);
            getContext().startActivity(i);
        }
    };

}
