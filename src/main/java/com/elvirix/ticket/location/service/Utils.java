/*
 * Holds static constants only: three coordinate-type name strings and a five-element float weight
 * array rising from 0.1 to 0.8.
 */
package com.elvirix.ticket.location.service;

public class Utils {
	/**
	 * BD09LL经纬度坐标系转换参数
	 */
	public static final String CoorType_BD09LL = "bd09ll";
	/**
	 * BD09米制坐标系转换参数
	 */
	public static final String CoorType_BD09MC = "bd09";
	/**
	 * GCJ02标准坐标系转换参数
	 */
	public static final String CoorType_GCJ02 = "gcj02";
	/**
	 * 权重设置
	 */
	public static float[] EARTH_WEIGHT = { 0.1f, 0.2f, 0.4f, 0.6f, 0.8f };
}
