/*
 * Answers a pull-down refresh by waiting three seconds on a Handler bound to the calling thread's
 * looper, then calling refreshFinish(0).
 */
package com.elvirix.ticket.pulltorefresh;

import android.os.Handler;
import android.os.Message;

public class MyListener implements PullToRefreshLayout.OnRefreshListener
{
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout)
	{
		// 下拉刷新操作
		new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// 千万别忘了告诉控件刷新完毕了哦！
				pullToRefreshLayout.refreshFinish(0);
			}
		}.sendEmptyMessageDelayed(0, 3000);
	}

}
