/*
 * Builds a two-tab host where each tab embeds a full Activity through an Intent, one showing
 * HomeActivity and one showing LoginActivity. Each tab's indicator is a custom view inflated from
 * a layout and labelled with the tab's text.
 */
package com.lantevel.newworld.test;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.home.view.HomeActivity;
import com.lantevel.newworld.biz.login.LoginActivity;

public class TestHostActivity extends TabActivity {

	private LayoutInflater mInflater;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_tabhost_layout);
		// mInflater must be set before getTabItemView() is first called below.
		mInflater = LayoutInflater.from(this);
		
		TabHost tabHost = getTabHost();
		
		TabHost.TabSpec photospec = tabHost.newTabSpec("Photos");
        photospec.setIndicator(getTabItemView("Photos"));
        Intent photosIntent = new Intent(this, HomeActivity.class);
        photospec.setContent(photosIntent);

        // Songs tab
        TabHost.TabSpec songspec = tabHost.newTabSpec("Songs");
        songspec.setIndicator(getTabItemView("Songs"));
        Intent songsIntent = new Intent(this, LoginActivity.class);
        songspec.setContent(songsIntent);
        


        // Adding all TabSpec to TabHost
        tabHost.addTab(photospec); // Adding photos tab
        tabHost.addTab(songspec); // Adding songs tab
	}
	
	private View getTabItemView(String text) {
        // Each call inflates a fresh view, since one view cannot serve as the indicator of two
        // tabs.
        View view = mInflater.inflate(R.layout.test_tab_item_view, null);

        TextView textView = (TextView) view.findViewById(R.id.test_title);
        textView.setText(text);

        return view;
    }

}
