package com.elvirix.ticket.common.utils;

/**
 * Number texts for display.
 */
public class NumberUtil {

	/**
	 * 去掉小数点后多余的0：如 "12.50" 为 "12.5"，"12.00" 与 "12.0" 为 "12"；没有小数点的原样返回
	 */
	public static String cleanPointLater(String number) {
		if (number == null || number.indexOf('.') < 0) {
			return number;
		}
		return number.replaceAll("0+$", "").replaceAll("\\.$", "");
	}
}
