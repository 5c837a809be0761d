/*
 * Read-only wrapper for the user's list of RedPackets under data.
 */
package com.elvirix.ticket.bean.scenic;

import java.util.List;

/** 我的红包列表 */
public class RedPacketsList {

	private List<RedPackets> data;

	public List<RedPackets> getData() {
		return data;
	}
}
