/*
 * Hosts the app's five main screens as tabs, each tab launching its own activity. Four parallel
 * arrays hold the selected icons, unselected icons, labels and target activities by tab position.
 * onCreate builds each tab's indicator view and content intent, then installs a change listener
 * that repaints every indicator. The optional "pos" extra picks the starting tab. A private helper
 * also reads the signing certificate of the app's own package.
 */
package com.lantevel.newworld.biz.tab;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.discover.DiscoverActivity;
import com.lantevel.newworld.biz.home.view.HomeActivity;
import com.lantevel.newworld.biz.msg.MsgActivity;
import com.lantevel.newworld.biz.my.MyActivity;
import com.lantevel.newworld.biz.sns.SNSActivity;

import java.util.Iterator;
import java.util.List;

public class NZTabActivity extends TabActivity {
    private LayoutInflater mInflater;
    private int mSelColor;
    private int mNotSelColor;

    /**
     * mSelImg, mUnSelImg, mTabName and mTargets are read by the same index. The setup loop runs
     * over mTabName.length, so the other arrays must be at least that long and keep the same
     * order.
     */
    private final int[] mSelImg = {
            R.drawable.nz_home_sel,
            R.drawable.nz_discover_sel,
            R.drawable.nz_social_sel,
            R.drawable.nz_msg_sel,
            R.drawable.nz_mine_sel
    };
    private final int[] mUnSelImg = {
            R.drawable.nz_home_unsel,
            R.drawable.nz_discover_unsel,
            R.drawable.nz_social_unsel,
            R.drawable.nz_msg_unsel,
            R.drawable.nz_mine_unsel
    };
    private final String[] mTabName = {"推荐", "发现" , "社区" , "消息" , "我的"};
    private final Class<?>[] mTargets = {HomeActivity.class , DiscoverActivity.class , SNSActivity.class , MsgActivity.class ,
            MyActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tab_activity_layout);
        mSelColor = getResources().getColor(R.color.tab_sel_color) ;
        mNotSelColor = getResources().getColor(R.color.tab_not_sel);
        mInflater = LayoutInflater.from(this) ;
        final TabHost tabHost = getTabHost() ;
        for (int i = 0 ; i< mTabName.length ; ++ i) {
            String tabName = mTabName[i] ;
            Class<?> target = mTargets[i];
            // Each tab's tag is its label, so the labels must stay distinct.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabName) ;
            tabSpec.setIndicator(getTabItemView(i , tabName));
            Intent intent = new Intent(this , target);
            tabSpec.setContent(intent);
            tabHost.addTab(tabSpec);
        }

        // The listener is only registered after all tabs are added, so adding them does not
        // trigger a repaint.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                changeTabColor(tabHost);
            }
        });
        // "pos" is the key in NZTabInfo.TAB_INDEX: an int, or a string from PageRouter's query. Tab 0
        // is already current after the tabs are added, so only other values need a switch. The
        // switch comes after the listener is set so that the colours get repainted.
        Object posExtra = getIntent().getExtras() == null ? null : getIntent().getExtras().get(NZTabInfo.TAB_INDEX);
        // Integer.parseInt throws NumberFormatException if the extra holds a non-numeric string.
        int pos = posExtra == null ? 0 : Integer.parseInt(posExtra.toString());
        if (pos != 0) {
            tabHost.setCurrentTab(pos);
        }
    }

    /**
     * Builds a tab's initial look, with tab 0 drawn as selected. Other tabs get the unselected
     * icon, but their text colour is left as the layout sets it until changeTabColor first runs.
     */
    private View getTabItemView(int index , String name) {
        View view = mInflater.inflate(R.layout.tab_item_view , null);
        ImageView imageView = (ImageView) view.findViewById(R.id.tab_item_imageview);
        TextView title = (TextView) view.findViewById(R.id.tab_item_title);
        title.setText(name);
        if (index == 0) {
            imageView.setImageResource(mSelImg[index]);
            title.setTextColor(mSelColor);
        } else {
            imageView.setImageResource(mUnSelImg[index]);
        }
        return view ;
    }

    /**
     * The tab widget's children are the indicator views from getTabItemView, in the order they
     * were added. Child i therefore matches array index i, and the current tab is redrawn as
     * selected while all others are redrawn as unselected.
     */
    private void changeTabColor(TabHost tabHost) {
        int cur = tabHost.getCurrentTab() ;
        for (int i = 0 ;i < tabHost.getTabWidget().getChildCount() ; ++ i){
            View view = tabHost.getTabWidget().getChildAt(i) ;
            ImageView imageView = (ImageView) view.findViewById(R.id.tab_item_imageview) ;
            TextView title = (TextView) view.findViewById(R.id.tab_item_title) ;

            if (i == cur) {
                imageView.setImageResource(mSelImg[i]);
                title.setTextColor(mSelColor);
            } else {
                imageView.setImageResource(mUnSelImg[i]);
                title.setTextColor(mNotSelColor);
            }
        }
    }

    /**
     获取应用程序签名
     */
    private String getSign(Context context){
        // Asks for the signatures of every installed package and returns the first signature of
        // the package with this app's name as a character string. Returns null if that package is
        // not in the list.
        List<PackageInfo> apps = context.getPackageManager()

                .getInstalledPackages(PackageManager.GET_SIGNATURES);

        Iterator<PackageInfo> iter = apps.iterator();
        String s ;
        while (iter.hasNext()) {

            PackageInfo packageinfo = iter.next();
            if (packageinfo.packageName.equals("com.lantevel.newworld")) {
                s = packageinfo.signatures[0].toCharsString();
                return s ;
            }

        }
        return null ;
    }

}
