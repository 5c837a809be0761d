// Plain stand-in for the bank's (光大) WAP payment pages, which are billing and are not rebuilt.
// WapPayPre.do checks the Signature the app's server gave for Plain and shows that order's number
// and amount with a form posting to WapPay.do, which only says that the SMS was sent. Nothing is
// paid here: the order stays unpaid, and only a test's own call (StandInServer.markPaid) pays it.
package backend;

import java.util.HashMap;
import java.util.Map;

final class Bank {

	/** The page at /pwap/{name} for the posted form fields. */
	static String page(String name, Map<String, String> form) {
		if ("WapPay.do".equals(name)) {
			return html("短信验证", "<p>短信验证码已发送到您的手机。</p>");
		}
		String plain = form.getOrDefault("Plain", "");
		if (!"WapPayPre.do".equals(name) || !Store.bankSignature(plain).equals(form.get("Signature"))) {
			return html("支付失败", "<p>签名校验失败，请返回商户重新支付。</p>");
		}
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : plain.split("~\\|~")) {
			int eq = pair.indexOf('=');
			fields.put(pair.substring(0, Math.max(eq, 0)), pair.substring(eq + 1));
		}
		return html("光大银行支付", "<p>订单号：" + fields.get("OrderId") + "</p><p>支付金额：" + fields.get("TranAmt") + " 元</p>"
				+ "<form method=\"post\" action=\"WapPay.do\"><input type=\"hidden\" name=\"Plain\" value=\"" + plain + "\">"
				+ "手机号：<input type=\"tel\" name=\"Mobile\"><input type=\"submit\" value=\"获取短信验证码\"></form>");
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>"
				+ body + "</body></html>";
	}
}
