package com.elvirix.ticket.alipay;

/**
 * The answer of PayTask.pay, a text of the form
 * resultStatus={9000};memo={...};result={...}. resultStatus 9000 is paid, 8000 in progress,
 * 6001 cancelled by the user; other codes are failures.
 */
public class PayResult {

	private String resultStatus = "";
	private String result = "";

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	/**
	 * The text between "key={" and its closing brace: the "};" that ends the field, or the last
	 * "}" for the final field (result may itself contain braces and semicolons).
	 */
	private static String getValue(String rawResult, String key) {
		String prefix = key + "={";
		int start = rawResult.indexOf(prefix);
		if (start < 0) {
			return "";
		}
		start += prefix.length();
		int end = rawResult.indexOf("};", start);
		if (end < 0 || key.equals("result")) {
			end = rawResult.lastIndexOf('}');
		}
		return end < start ? "" : rawResult.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
