/*
 * Contract for screens that can be closed by swiping back.
 */
package com.elvirix.ticket.ui.scenic;

import com.elvirix.ticket.common.view.SwipeBackLayout;

public interface SwipeBackActivityBase {
	SwipeBackLayout getSwipeBackLayout();

	void scrollToFinishActivity();
	
	void setSwipeBackEnable(boolean enable);
}
