/*
 * Keeps one process-wide Volley request queue that sends through an OkHttp-based stack. Callers
 * get the shared instance by Context, and requests added through it go to a queue that is created
 * on first use.
 */
package com.lantevel.newworld;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lantevel.newworld.req.OkHttpStack;

public class VolleryRequestQueue {
	private Context mContext;
	private RequestQueue mRequestQueue;
	private static VolleryRequestQueue sVolleryRequestQueue;

	private VolleryRequestQueue(Context context) {
		mContext = context;
	}

	/**
	 * Only the first caller's context is kept. If getInstance(a) runs and then getInstance(b),
	 * both calls return the instance built with a.
	 */
	public static synchronized VolleryRequestQueue getInstance(Context context) {
		if (sVolleryRequestQueue == null) {
			sVolleryRequestQueue = new VolleryRequestQueue(context);
		}
		return sVolleryRequestQueue;
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			// Volley starts the queue's worker threads on creation, so no threads exist until a
			// request is first added or the queue is first requested.
			mRequestQueue = Volley.newRequestQueue(mContext, new OkHttpStack());
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		getRequestQueue().add(request);
	}
}
