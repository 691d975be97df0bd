/*
 * Shows one user's topic list, either published or digg depending on its position, in a
 * RecyclerView inside the user activity's pager. onActivityCreated restores the position, builds
 * the adapter and a paged UserTopicRequest for the matching endpoint, attaches the decoder and the
 * uid, and then loads the first page. Each response goes to the adapter. A first-page response or
 * error also tells UserActivity that its refresh has ended. While registered with EventCenter,
 * from onResume to onStop, the fragment reacts to digg, delete and favourite events.
 */
package com.lantevel.newworld.biz.user.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.event.DiggEvent;
import com.lantevel.newworld.biz.event.EventCenter;
import com.lantevel.newworld.biz.more.DelActionEvent;
import com.lantevel.newworld.biz.more.FavActionEvent;
import com.lantevel.newworld.biz.user.UserActivity;
import com.lantevel.newworld.biz.user.adapter.UserRecyclerViewAdapter;
import com.lantevel.newworld.biz.user.dao.UserTopicRequest;
import com.lantevel.newworld.biz.user.dao.UserTopicResultDecoder;
import com.xs.meteor.ui.CeilingScrollView;

import java.util.List;

public class UserTopicFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private UserRecyclerViewAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    private int mPos;

    private UserTopicRequest mTopicRequest;

    /**
     * mPos is set on the field rather than in the fragment arguments, so a recreated fragment gets
     * it back only through onSaveInstanceState and the bundle read in onActivityCreated.
     */
    public static UserTopicFragment newInstance(int pos) {
        UserTopicFragment fragment = new UserTopicFragment();
        fragment.mPos = pos;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_topic_fragment, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.user_topic_recyclerview);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState != null) {
            mPos = savedInstanceState.getInt("pos");
        }
        // The uid is the "id" extra of the hosting activity's intent and is sent as the uid
        // request parameter below.
        String uid = getActivity().getIntent().getStringExtra("id");

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new UserRecyclerViewAdapter(mPos);
        mRecyclerView.setAdapter(mAdapter);

        String url = UserTopicRequest.getReqUrl(mPos);
        mTopicRequest = new UserTopicRequest(url, new Response.Listener<UserTopicResultDecoder.UserTopicResult>() {
            @Override
            public void onResponse(UserTopicResultDecoder.UserTopicResult response) {
                boolean isFirstPage = mTopicRequest.isFirstPage();
                if(isFirstPage && getActivity() instanceof UserActivity) {
                    UserActivity activity = (UserActivity)getActivity();
                    activity.nofityRefreshFinish();
                }
                // The adapter receives the first-page flag together with the decoded page.
                mAdapter.setResult(isFirstPage, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed first page ends the activity's refresh too.
                if(mTopicRequest.isFirstPage() && getActivity() instanceof UserActivity) {
                    ((UserActivity)getActivity()).nofityRefreshFinish();
                }
            }
        });

        ViewPager viewPager = (ViewPager)getActivity().findViewById(R.id.user_viewpager);

        /**
         * 如果是0页，则使用recycleView作为detectView
         */
        if(viewPager.getCurrentItem() == 0 && mPos == 0) {
            // Both conditions must hold: the pager must be showing item 0 and this fragment must
            // be position 0. The digg fragment therefore never sets the detect view here.
            CeilingScrollView scrollView = (CeilingScrollView)getActivity().findViewById(R.id.user_topic_scrollview);
            scrollView.setDetectView(mRecyclerView);
        }

        // The decoder and the uid must be attached before queryFirstPage sends the request.
        mTopicRequest.setResultDecoder(new UserTopicResultDecoder());
        mTopicRequest.addParam("uid", uid);
        mTopicRequest.queryFirstPage();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the position so that onActivityCreated can restore it when the fragment is
        // recreated.
        outState.putInt("pos", mPos);
    }

    public void notifyRefresh() {
        // Reuses the request built in onActivityCreated, so this must not be called before that
        // method has run.
        mTopicRequest.queryFirstPage();
    }

    public void onEvent(DiggEvent event) {
        // Redraws the whole list on any digg event, without checking which item changed.
        mAdapter.notifyDataSetChanged();
    }

    public void onEvent(DelActionEvent event) {
        // mIdentify is compared with this fragment's position, so only the fragment with the
        // matching position shows the toast and edits its list.
        if(mPos == event.mIdentify) {
            String msg;
            if (event.isSuccess) {
                msg = "删除成功";
            } else {
                msg = "删除失败";
            }
            Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            if (event.isSuccess) {
                List<UserTopicResultDecoder.UserTopicItem> items = mAdapter.getItems();
                // Removes the first item whose id matches and stops. If no item matches, the list
                // stays unchanged but is still redrawn.
                for(int i = 0 ; i < items.size() ; i++) {
                    UserTopicResultDecoder.UserTopicItem item = items.get(i);
                    if(item.mId.equals(event.mId)) {
                        items.remove(i);
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public void onEvent(FavActionEvent event) {
        if(mPos == event.mIdentify) {
            // event.mPos is used as an index into the adapter's item list, not as a tab position.
            UserTopicResultDecoder.UserTopicItem item = mAdapter.getItems().get(event.mPos);
            String prefix;
            // The message wording comes from the state before a success toggles it below.
            if (item.isFavourite) {
                prefix = "取消收藏";
            } else {
                prefix = "收藏";
            }
            String msg;
            if (event.isSuccess) {
                msg = prefix + "成功";
            } else {
                msg = prefix + "失败";
            }
            if (event.isSuccess) {
                item.isFavourite = !item.isFavourite;
            }

            Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration starts in onResume and ends in onStop, so events that arrive while the
        // fragment is paused are still handled.
        EventCenter.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventCenter.getInstance().unregister(this);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }
}
