/*
 * Read-only wrapper holding a list of OrderList orders under data.
 */
package com.elvirix.ticket.bean.scenic;

import java.util.List;

/** 订单列表 */
public class OrderListInfo {

	private List<OrderList> data;

	public List<OrderList> getData() {
		return data;
	}
}
