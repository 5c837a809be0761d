/*
 * Sets the text shown by a pull-to-refresh list view. One method stamps the top loading layout
 * with the current time as its last-update label. The other sets the pull, release and refreshing
 * texts for the top layout and, depending on whether more data exists, for the bottom layout.
 */
package com.elvirix.ticket.common.utils;

import android.content.Context;
import android.text.format.DateUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PullToRefreshListViewUtil {

	public static void setUpdateTime(Context context,PullToRefreshBase<ListView> refreshView) {
		// Shows only the clock time, abbreviated, with no date.
		String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
		// The arguments (true, false) select only the top layout, so the bottom layout keeps its
		// label.
		refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次更新:" + label);
	}
	
	public static void initListViewTipText(PullToRefreshListView lv_list,boolean isEmpty){
		ILoadingLayout mPullToRefreshLabel = lv_list.getLoadingLayoutProxy(true, false);
		mPullToRefreshLabel.setPullLabel("下拉刷新...");
		mPullToRefreshLabel.setReleaseLabel("松开加载...");
		mPullToRefreshLabel.setRefreshingLabel("正在加载...");

		// 底部下拉加载更多! =============================================
		ILoadingLayout mFinishLabel = lv_list.getLoadingLayoutProxy(false, true);
		// When isEmpty is true, the bottom layout says there is nothing more to load, and its
		// refreshing label is blank.
		if(isEmpty){
			mFinishLabel.setPullLabel("没有更多内容了");
			mFinishLabel.setReleaseLabel("没有更多内容了");
			mFinishLabel.setRefreshingLabel("");
		}else{
			mFinishLabel.setPullLabel("加载更多...");
			mFinishLabel.setReleaseLabel("松开加载...");
			mFinishLabel.setRefreshingLabel("正在加载...");
		}
	}

}
