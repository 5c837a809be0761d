package com.elvirix.ticket.rili;

/**
 * 滚动监听
 */
public interface OnWheelScrollListener {
	/**
	 * 滚动开始
	 * @param wheel the wheel view
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚动结束
	 * @param wheel the wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}
