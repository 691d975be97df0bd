/*
 * Shows one tab's list of the user's articles (publish, digg or favourite, chosen by mPos) in a
 * RecyclerView, loading pages through MyTopicRequest and asking for the next page as the list
 * nears its end. The first page's reply or error tells MyActivity to end its refresh, and
 * notifyRefresh reloads page one. While resumed, the fragment is registered on EventCenter and
 * reacts to digg, delete and favourite events aimed at its tab. The host must be a MyActivity,
 * because setup casts to it without a check.
 */
package com.lantevel.newworld.biz.my.view;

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
import com.lantevel.newworld.biz.my.MyActivity;
import com.lantevel.newworld.biz.my.data.MyTopicRequest;
import com.lantevel.newworld.biz.user.adapter.UserRecyclerViewAdapter;
import com.lantevel.newworld.biz.user.dao.UserTopicResultDecoder;
import com.lantevel.newworld.view.EndlessRecyclerOnScrollListener;
import com.xs.meteor.ui.CeilingScrollView;

import java.util.List;

public class MyTopicFragment extends Fragment {

	private int mPos;
	private RecyclerView mRecyclerView;
	private LinearLayoutManager mLayoutManager;
	private UserRecyclerViewAdapter mAdapter;
	
	private MyTopicRequest mTopicRequest;
	
	/**
	 * mPos is set on the field, not in the arguments, so after the fragment is recreated it comes
	 * back only through the "pos" key that onSaveInstanceState writes.
	 */
	public static MyTopicFragment newInstance(int pos) {
		MyTopicFragment fragment = new MyTopicFragment();
		fragment.mPos = pos;
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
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
		
		mLayoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(mLayoutManager);
		mAdapter = new UserRecyclerViewAdapter(mPos);
		mRecyclerView.setAdapter(mAdapter);
		
		String reqUrl = MyTopicRequest.getReqUrl(mPos);
		mTopicRequest = new MyTopicRequest(reqUrl, new Response.Listener<UserTopicResultDecoder.UserTopicResult>() {
			
			@Override
			public void onResponse(UserTopicResultDecoder.UserTopicResult response) {
				// isFirst decides two things: whether MyActivity's refresh ends, and how the
				// adapter takes the result.
				boolean isFirst = mTopicRequest.isFirstPage();
				if(isFirst && getActivity() instanceof MyActivity) {
					MyActivity myActivity = (MyActivity) getActivity();
					myActivity.nofityRefreshFinish();
				}
				
				// Records whether more pages exist and clears the loading state before the adapter
				// is updated.
				mTopicRequest.setHasMoreData(response.hasMore);
				mTopicRequest.clearLoadingState();
				mAdapter.setResult(isFirst, response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed first page ends the pull.
				if(mTopicRequest.isFirstPage() && getActivity() instanceof MyActivity) {
					((MyActivity) getActivity()).nofityRefreshFinish();
				}
			}
		});
		
		// Unlike in the callbacks, this cast is unchecked.
		MyActivity myActivity = (MyActivity) getActivity();
		ViewPager viewPager = myActivity.getViewPager();
		CeilingScrollView scrollView = myActivity.getScrollView();
		// The ceiling scroll view watches this list only on the publish tab, and only when the
		// pager shows page 0 at the time of creation.
		if(viewPager.getCurrentItem() == 0 && mPos == 0) {
			scrollView.setDetectView(mRecyclerView);
		}
		
		// The decoder is set before the first query, so it is in place when the first reply
		// arrives.
		mTopicRequest.setResultDecoder(new UserTopicResultDecoder());
		mTopicRequest.queryFirstPage();
		// The page number given to onLoadMore is ignored; paging relies on the offset that
		// MyTopicRequest keeps in its params.
		mRecyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
			
			@Override
			public void onLoadMore(int current_page) {
				mTopicRequest.queryNextPage();
			}
		});
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("pos", mPos);
	}
	
	/**
	 * Works only after onActivityCreated has built mTopicRequest.
	 */
	public void notifyRefresh() {
		mTopicRequest.queryFirstPage();
	}
	
	/**
	 * A digg changes item state outside this fragment, so the whole list is redrawn.
	 */
	public void onEvent(DiggEvent event) {
		mAdapter.notifyDataSetChanged();
	}
	
	public void onEvent(DelActionEvent event) {
		// mIdentify carries the tab index, so each fragment handles only events for its own tab.
		if(mPos != event.mIdentify) {
			return;
		}
		
		String msg;
		if(event.isSuccess) {
			msg = "删除成功";
		} else {
			msg = "删除失败";
		}
		Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		
		if(event.isSuccess) {
			List<UserTopicResultDecoder.UserTopicItem> items = mAdapter.getItems();
			// Removes only the first item whose id matches, then redraws the list.
			for(int i = 0; i < items.size(); i++) {
				UserTopicResultDecoder.UserTopicItem item = items.get(i);
				if(item.mId.equals(event.mId)) {
					items.remove(i);
					break;
				}
			}
			
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public void onEvent(FavActionEvent event) {
		if(mPos != event.mIdentify) {
			return;
		}
		
		String msg;
		// event.mPos indexes the adapter's items. The prefix comes from the state before the
		// toggle, so a successful action on an item that was already a favourite shows "取消收藏成功".
		UserTopicResultDecoder.UserTopicItem item = mAdapter.getItems().get(event.mPos);
		String prefix;
		if(item.isFavourite) {
			prefix = "取消收藏";
		} else {
			prefix = "收藏";
		}
		
		if(event.isSuccess) {
			msg = prefix+"成功";
		} else {
			msg = prefix+"失败";
		}
		
		if(event.isSuccess) {
			item.isFavourite = !item.isFavourite;
		}
		
		Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		
		// On the favourite tab (mPos 2), a successful action removes the item from the list.
		if(mPos == 2 && event.isSuccess) {
			mAdapter.getItems().remove(event.mPos);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onResume can run many times, so the check stops a second registration; onStop
		// unregisters, so events sent while the fragment is stopped are not handled.
		if(!EventCenter.getInstance().isRegistered(this)) {
			EventCenter.getInstance().register(this);
		}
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
