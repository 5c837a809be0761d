/*
 * Converts between Unix timestamps held as strings of whole seconds and formatted date strings,
 * using the device's default time zone and locale.
 */
package com.elvirix.ticket.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyTimeUtils {
	public static String timeStamp2Date(String seconds, String format) {
		if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
			return "";
		}
		if (format == null || format.isEmpty()) {
			format = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// Appending "000" turns seconds into milliseconds, e.g. "1500000000" becomes
		// 1500000000000; a non-numeric string makes Long.valueOf throw.
		return sdf.format(new Date(Long.valueOf(seconds + "000")));
	}

	public static String date2TimeStamp(String date_str, String format) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			// Integer division drops the milliseconds, and a parse failure returns "" instead.
			return String.valueOf(sdf.parse(date_str).getTime() / 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	    public static String timeStamp2Date1(String seconds,String format) {  
	        if(seconds == null || seconds.isEmpty() || seconds.equals("null")){  
	            return "";  
	        }  
	        if(format == null || format.isEmpty()){  
	            // Same as timeStamp2Date except that the default format leaves out seconds.
	            format = "yyyy-MM-dd HH:mm";  
	        }  
	        SimpleDateFormat sdf = new SimpleDateFormat(format);  
	        return sdf.format(new Date(Long.valueOf(seconds+"000")));  
	    }  
}
