/*
 * A callback that PullRefreshView calls when a released pull starts a refresh.
 */
package com.xs.meteor.ui.refresh;

public interface RefreshListener {
	/**
	 * 刷新开始的监听器
	 */
	public void start();
}
