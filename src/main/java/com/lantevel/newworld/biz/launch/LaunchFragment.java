/*
 * One guide page. The page index from the arguments picks a drawable by name (guide_1 for index 0,
 * and so on), which is resolved at runtime and loaded into launch_imageview with Picasso.
 */
package com.lantevel.newworld.biz.launch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lantevel.newworld.R;
import com.squareup.picasso.Picasso;

public class LaunchFragment extends Fragment {

    private View mTopView;
    private int mPos;
    private ImageView mImageView;

    /**
     * pos is 0-based and selects drawable guide_<pos + 1>. It goes in the arguments, which a
     * fragment the system recreates gets back.
     */
    public static Fragment newInstance(int pos) {
        LaunchFragment fragment = new LaunchFragment();
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPos = getArguments().getInt("pos");
        mTopView = inflater.inflate(R.layout.launch_fragment, null);
        mImageView = (ImageView) mTopView.findViewById(R.id.launch_imageview);
        // The name is looked up at runtime, so index 2 resolves guide_3 without an R reference.
        int identifier = getDrawableId("guide_" + String.valueOf(mPos + 1));
        Picasso.with(getActivity()).load(identifier).into(mImageView);
        return mTopView;
    }

    private int getDrawableId(String location) {
        int identifier = -1;
        try {
            // getIdentifier returns 0 when no such drawable exists. This method returns -1 only if
            // the lookup throws.
            identifier = getResources().getIdentifier(location, "drawable", getActivity().getPackageName());
        } catch (Exception e) {}
        return identifier;
    }
}
