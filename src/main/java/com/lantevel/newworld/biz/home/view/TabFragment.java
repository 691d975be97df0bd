/*
 * Base fragment that puts the subclass's content above a 40dp TabLayout: onCreateView inflates
 * tab_fragment as a vertical LinearLayout, adds createContainerView's result to fill the remaining
 * height, then adds the tab bar beneath it.
 */
package com.lantevel.newworld.biz.home.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lantevel.newworld.R;
import com.xs.meteor.ui.UICompat;

public abstract class TabFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout topView = (LinearLayout) inflater.inflate(R.layout.tab_fragment, null);
        View containerView = createContainerView(inflater);
        // Height 0 with weight 1 gives the container all the height the tab bar leaves.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        topView.addView(containerView, params);
        TabLayout tabLayout = new TabLayout(getActivity());
        int height = UICompat.dpToPx(40);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        topView.addView(tabLayout, params2);
        return topView;
    }

    /**
     * Called on every onCreateView. The returned view is added to the layout, so it must not
     * already have a parent.
     */
    public abstract View createContainerView(LayoutInflater inflater);
}
