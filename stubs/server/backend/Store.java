// Backend stand-in for the app's own server, which cannot be had: the users' data (accounts, codes, passengers, addresses, orders, red packets).
package backend;

import static backend.Catalog.DAY;
import static backend.Catalog.airport;
import static backend.Catalog.bool;
import static backend.Catalog.dbl;
import static backend.Catalog.num;
import static backend.Catalog.str;
import static backend.Catalog.strings;
import static backend.Catalog.week;
import static backend.StandInServer.arr;
import static backend.StandInServer.b64;
import static backend.StandInServer.fail;
import static backend.StandInServer.img;
import static backend.StandInServer.o;
import static backend.StandInServer.ok;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Everything users change: accounts, tokens, codes, passengers, addresses, orders and red packets. */
class Store {

	static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final int CODE_SECONDS = 600;

	final Catalog catalog;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, User> tokens = new HashMap<String, User>();
	private final Map<String, Code> codes = new HashMap<String, Code>();
	/** phone -> when a code for it was last checked right (C2/C3), for C4 */
	private final Map<String, Long> verified = new HashMap<String, Long>();
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private final Map<String, AirOrder> airOrders = new LinkedHashMap<String, AirOrder>();
	private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	private final List<JsonObject> feedback = new ArrayList<JsonObject>();
	private final Map<String, Integer> advClicks = new TreeMap<String, Integer>();
	private int seq = 100000;

	Store(Catalog catalog) {
		this.catalog = catalog;
	}

	// ---------------------------------------------------------------- records

	static final class User {
		String id, mobile, password = "", username, birthday = "0-00-00", sex = "0", avatarUrl = "";
		int loginCount;
		final List<Contact> contacts = new ArrayList<Contact>();
		final List<Address> addresses = new ArrayList<Address>();
		final List<Lucky> luckies = new ArrayList<Lucky>();
	}

	static final class Code {
		String code, type;
		long time;
	}

	static final class Contact {
		String id, name = "", mobile = "", idCard = "";
		int cardType = 1;

		JsonObject json() {
			return o("id", id, "name", name, "mobile", mobile, "idCard", idCard, "cardType", cardType);
		}
	}

	static final class Address {
		int id;
		String name, tel, province, city, area, address;
		boolean isDefault;

		JsonObject json() {
			return o("addressId", id, "name", name, "tel", tel, "province", province, "city", city, "area", area,
					"address", address, "isDefault", isDefault);
		}
	}

	static final class Lucky {
		String id, orderId;
		JsonObject tpl;
		String status = "5";
		long received, expires, used;

		/** 5 usable, 1 used, 2 expired */
		String status() {
			return "5".equals(status) && expires < now() ? "2" : status;
		}

		int money() {
			return num(tpl, "money");
		}
	}

	static final class Refund {
		String id, reason;
		int num, money, fee;
		long time;
	}

	static final class Order {
		String id, orderno, code = "";
		User user;
		Catalog.Ticket ticket;
		LocalDate day;
		int num, unit, status = 1;
		long created, paid, changed;
		Lucky lucky;
		JsonArray contacts;
		boolean deleted;
		final List<Refund> refunds = new ArrayList<Refund>();

		int price() {
			return unit * num;
		}

		int luckyMoney() {
			return lucky == null ? 0 : Math.min(lucky.money(), price());
		}

		int payMoney() {
			return price() - luckyMoney();
		}

		int refundedNum() {
			int n = 0;
			for (Refund r : refunds) {
				n += r.num;
			}
			return n;
		}

		int refundedMoney() {
			int m = 0;
			for (Refund r : refunds) {
				m += r.money;
			}
			return m;
		}
	}

	static final class AirPax {
		String id, name, card, ticketNo = "", insuranceNo = "", statusMsg = "待付款";
		int useStatus;
		long updated;
	}

	static final class AirOrder {
		String id, orderNo, contactMobile, status = "待付款";
		User user;
		Catalog.Cabin cabin;
		final List<AirPax> pax = new ArrayList<AirPax>();
		boolean insurance, deleted;
		int fare, tax, fuel, insurancePrice, expressPrice, total;
		long created, updated;
		JsonObject express = new JsonObject();
		JsonObject refundInfo;

		Catalog.Flight flight() {
			return cabin.flight;
		}
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String time(long seconds, DateTimeFormatter f) {
		return seconds == 0 ? "" : Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).format(f);
	}

	private String digits(int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			b.append(random.nextInt(10));
		}
		return b.toString();
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02x", x));
		}
		return s.toString();
	}

	/** The signature payData gives the bank's Plain, and the bank's page checks. */
	static String bankSignature(String plain) {
		return Base64.getEncoder().encodeToString(digest("SHA-256", plain).getBytes(StandardCharsets.UTF_8));
	}

	static String digest(String algorithm, String text) {
		try {
			byte[] d = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder s = new StringBuilder();
			for (byte x : d) {
				s.append(String.format("%02X", x));
			}
			return s.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static final java.util.concurrent.atomic.AtomicLong UPLOADS = new java.util.concurrent.atomic.AtomicLong();

	private String nextId() {
		return String.valueOf(++seq);
	}

	static boolean isMobile(String s) {
		return s.matches("1\\d{10}");
	}

	User userByToken(String token) {
		return token.isEmpty() ? null : tokens.get(token);
	}

	byte[] picture(String name) {
		synchronized (this) {
			return pictures.get(name);
		}
	}

	// ---------------------------------------------------------------- verification codes

	String lastCode(String phone) {
		Code c = codes.get(phone);
		return c == null ? null : c.code;
	}

	private boolean codeRight(String mobile, String code) {
		Code c = codes.get(mobile);
		return c != null && c.code.equals(code.trim()) && now() - c.time < CODE_SECONDS;
	}

	/** C1 mobileCode: type 1 register, 3 forgotten password, 5 new phone, 7 current phone; any other (login) too. */
	JsonObject sendCode(StandInServer.Req r) {
		String mobile = r.s("mobile"), type = r.s("type");
		if (!isMobile(mobile)) {
			return fail("请输入正确的手机号");
		}
		User u = users.get(mobile);
		if ("1".equals(type) && u != null && !u.password.isEmpty()) {
			return fail("该手机号已注册，请直接登录");
		}
		if ("3".equals(type) && u == null) {
			return fail("该手机号尚未注册");
		}
		if ("5".equals(type) && u != null) {
			return fail("该手机号已绑定其他账号");
		}
		Code c = new Code();
		c.code = digits(6);
		c.type = type;
		c.time = now();
		codes.put(mobile, c);
		System.out.println("[stand-in SMS] to " + mobile + ": 您的验证码是" + c.code + "，10分钟内有效。");
		return ok("验证码已发送", new JsonObject());
	}

	/** C2 mobileCode/checking */
	JsonObject checkCode(StandInServer.Req r) {
		String mobile = r.s("mobile");
		if (!codeRight(mobile, r.s("mobileCode"))) {
			return fail("验证码错误或已过期");
		}
		codes.remove(mobile);
		verified.put(mobile, now());
		return ok("验证成功", new JsonObject());
	}

	// ---------------------------------------------------------------- account

	private User newUser(String mobile) {
		User u = new User();
		u.id = String.valueOf(10000 + users.size() + 1);
		u.mobile = mobile;
		u.username = "游客" + mobile.substring(7);
		users.put(mobile, u);
		return u;
	}

	private void dropTokens(User u) {
		tokens.values().removeIf(x -> x == u);
	}

	/** C3 user: the code is right, the account exists (without a password until C4). */
	JsonObject register(StandInServer.Req r) {
		String mobile = r.s("mobile");
		User u = users.get(mobile);
		if (u != null && !u.password.isEmpty()) {
			return fail("该手机号已注册，请直接登录");
		}
		if (!codeRight(mobile, r.s("mobileCode"))) {
			return fail("验证码错误或已过期");
		}
		codes.remove(mobile);
		if (u == null) {
			newUser(mobile);
		}
		verified.put(mobile, now());
		return ok("验证成功，请设置密码", new JsonObject());
	}

	/** C4 user/password: after a right code (register or forgotten password). */
	JsonObject setPasswordByCode(StandInServer.Req r) {
		String mobile = r.s("mobile");
		Long when = verified.get(mobile);
		if (when == null || now() - when > 30 * 60) {
			return fail("请先验证手机号");
		}
		User u = users.get(mobile);
		if (u == null) {
			return fail("该手机号尚未注册");
		}
		if (!r.has("password")) {
			return fail("请输入密码");
		}
		u.password = r.s("password");
		verified.remove(mobile);
		dropTokens(u);
		return ok("密码设置成功，请登录", new JsonObject());
	}

	/** user/login (§6): {loginName|mobile|username, password (MD5)} or {mobile, mobileCode}. */
	JsonObject login(StandInServer.Req r) {
		String name = r.has("loginName") ? r.s("loginName") : r.has("mobile") ? r.s("mobile") : r.s("username");
		User u = users.get(name);
		if (r.has("mobileCode") && !r.has("password")) {
			if (!codeRight(name, r.s("mobileCode"))) {
				return fail("验证码错误或已过期");
			}
			codes.remove(name);
			if (u == null) {
				u = newUser(name);
			}
		} else {
			if (u == null) {
				return fail("该手机号尚未注册");
			}
			if (u.password.isEmpty()) {
				return fail("该账号尚未设置密码，请使用验证码登录");
			}
			if (!u.password.equalsIgnoreCase(r.s("password"))) {
				return fail("账号或密码错误");
			}
		}
		String token = hex(16);
		tokens.put(token, u);
		boolean first = u.loginCount++ == 0;
		int gift = 0;
		if (first) {
			for (JsonElement e : catalog.seed.getAsJsonArray("luckyMoney")) {
				if (bool(e.getAsJsonObject(), "forNew")) {
					gift += grant(u, e.getAsJsonObject()).money();
				}
			}
		}
		JsonObject activity = catalog.seed.getAsJsonObject("luckyActivity");
		return ok("登录成功", o("token", token, "endTime", String.valueOf(now() + 30L * 24 * 3600), "id", u.id,
				"username", u.username, "name", u.username, "loginName", u.mobile, "mobile", u.mobile, "sex", u.sex,
				"birthday", u.birthday, "avatarUrl", u.avatarUrl, "isSetPassword", !u.password.isEmpty(), "money", "0",
				"email", "", "typeId", "1", "isFirstLogin", first,
				"luckyActivity", o("title", str(activity, "title"), "subhead", str(activity, "subhead"), "price", gift)));
	}

	/** logout: the token stops working */
	JsonObject logout(StandInServer.Req r) {
		tokens.remove(r.token);
		return ok("已退出登录", new JsonObject());
	}

	/** C6 me/index */
	JsonObject myIndex(StandInServer.Req r) {
		User u = r.user;
		int lucky = 0, toPay = 0, toUse = 0;
		for (Lucky l : u.luckies) {
			if ("5".equals(l.status())) {
				lucky++;
			}
		}
		for (Order o : myOrders(u)) {
			toPay += o.status == 1 ? 1 : 0;
			toUse += o.status == 3 || o.status == 4 || o.status == 7 ? 1 : 0;
		}
		return ok(o("username", u.username, "birthday", u.birthday, "sex", u.sex, "mobile", u.mobile,
				"isSetPassword", !u.password.isEmpty(), "avatarUrl", u.avatarUrl, "luckMoneyCount", String.valueOf(lucky),
				"orderNumWaitToPay", String.valueOf(toPay), "orderNumWaitToConsume", String.valueOf(toUse)));
	}

	/** C7 me/info: one of username, birthday (yyyy-M-d), sex (1/2) */
	JsonObject updateInfo(StandInServer.Req r) {
		User u = r.user;
		if (r.p.containsKey("username")) {
			String name = r.s("username");
			if (name.isEmpty() || name.length() > 20) {
				return fail("昵称应为1-20个字");
			}
			u.username = name;
		} else if (r.p.containsKey("birthday")) {
			String b = r.s("birthday");
			try {
				LocalDate d = LocalDate.parse(b, DateTimeFormatter.ofPattern("yyyy-M-d"));
				if (d.isAfter(LocalDate.now())) {
					return fail("生日不能晚于今天");
				}
			} catch (RuntimeException e) {
				return fail("生日格式不正确");
			}
			u.birthday = b;
		} else if (r.p.containsKey("sex")) {
			String s = r.s("sex");
			if (!s.matches("[012]")) {
				return fail("性别不正确");
			}
			u.sex = s;
		} else {
			return fail("没有要修改的资料");
		}
		return ok("修改成功", new JsonObject());
	}

	/** C8 me/avatar: the body is the Base64 of the picture */
	JsonObject avatar(StandInServer.Req r) {
		byte[] png;
		try {
			png = Base64.getMimeDecoder().decode(r.body.trim());
		} catch (IllegalArgumentException e) {
			png = new byte[0];
		}
		if (png.length == 0) {
			return fail("头像上传失败");
		}
		// a new name per upload, also across resets: an app caches pictures by their address
		String name = "avatar-" + r.user.id + "-" + UPLOADS.incrementAndGet();
		pictures.put(name, png);
		r.user.avatarUrl = img(name);
		return ok("头像上传成功", o("avatarUrl", r.user.avatarUrl));
	}

	/** C9 PUT me/account/password */
	JsonObject changePassword(StandInServer.Req r) {
		User u = r.user;
		if (!u.password.equalsIgnoreCase(r.s("oldPassword"))) {
			return fail("原密码不正确");
		}
		if (!r.has("newPassword")) {
			return fail("请输入新密码");
		}
		u.password = r.s("newPassword");
		dropTokens(u);
		return ok("密码修改成功，请重新登录", new JsonObject());
	}

	/** C10 POST me/account/password: the first password of a user who came in by code */
	JsonObject firstPassword(StandInServer.Req r) {
		if (!r.user.password.isEmpty()) {
			return fail("您已设置过密码");
		}
		if (!r.has("password")) {
			return fail("请输入密码");
		}
		r.user.password = r.s("password");
		return ok("密码设置成功", new JsonObject());
	}

	/** C11 me/account/mobile */
	JsonObject changeMobile(StandInServer.Req r) {
		String mobile = r.s("mobile");
		if (!isMobile(mobile)) {
			return fail("请输入正确的手机号");
		}
		if (users.containsKey(mobile)) {
			return fail("该手机号已绑定其他账号");
		}
		if (!codeRight(mobile, r.s("mobileCode"))) {
			return fail("验证码错误或已过期");
		}
		codes.remove(mobile);
		users.remove(r.user.mobile);
		r.user.mobile = mobile;
		users.put(mobile, r.user);
		return ok("手机号修改成功", new JsonObject());
	}

	/** C15 adv/log */
	JsonObject advLog(StandInServer.Req r) {
		String key = r.s("advCategory") + ":" + r.s("adv");
		advClicks.put(key, advClicks.containsKey(key) ? advClicks.get(key) + 1 : 1);
		return ok(new JsonObject());
	}

	/** C16 feedback */
	JsonObject feedback(StandInServer.Req r) {
		if (!r.has("content")) {
			return fail("请填写反馈内容");
		}
		feedback.add(o("content", r.s("content"), "mobile", r.user == null ? "" : r.user.mobile, "time", now()));
		System.out.println("[stand-in] feedback from " + (r.user == null ? "guest" : r.user.mobile) + ": " + r.s("content"));
		return ok("感谢您的反馈，我们会尽快处理", new JsonObject());
	}

	List<String> feedbackTexts() {
		List<String> l = new ArrayList<String>();
		for (JsonObject f : feedback) {
			l.add(str(f, "content"));
		}
		return l;
	}

	// ---------------------------------------------------------------- passengers

	/** P1/P2 me/passengers */
	JsonObject passengers(StandInServer.Req r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (Contact c : r.user.contacts) {
			l.add(c.json());
		}
		return ok(arr(l));
	}

	private Contact contact(User u, String id) {
		for (Contact c : u.contacts) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}

	/** P3 add (id null) / P4 edit: only the keys sent change. */
	JsonObject savePassenger(StandInServer.Req r, String id) {
		Contact c = id == null ? new Contact() : contact(r.user, id);
		if (c == null) {
			return fail("常用联系人不存在");
		}
		String name = r.p.containsKey("name") ? r.s("name") : c.name;
		String mobile = r.p.containsKey("mobile") ? r.s("mobile") : c.mobile;
		String idCard = r.p.containsKey("idCard") ? r.s("idCard").toUpperCase() : c.idCard;
		if (name.isEmpty()) {
			return fail("请输入姓名");
		}
		if (!mobile.isEmpty() && !isMobile(mobile)) {
			return fail("请输入正确的手机号");
		}
		if (!idCard.isEmpty() && !idCard.matches("\\d{17}[\\dX]")) {
			return fail("请输入正确的身份证号");
		}
		for (Contact other : r.user.contacts) {
			if (other != c && !idCard.isEmpty() && other.idCard.equals(idCard)) {
				return fail("该身份证号已在常用联系人中");
			}
		}
		c.name = name;
		c.mobile = mobile;
		c.idCard = idCard;
		c.cardType = r.i("cardType", c.cardType);
		if (id == null) {
			c.id = nextId();
			r.user.contacts.add(c);
			return ok("添加成功", o("id", c.id));
		}
		return ok("修改成功", o("id", c.id));
	}

	/** P5 */
	JsonObject deletePassenger(StandInServer.Req r) {
		Contact c = contact(r.user, r.arg(0));
		if (c == null) {
			return fail("常用联系人不存在");
		}
		r.user.contacts.remove(c);
		return ok("删除成功", new JsonObject());
	}

	// ---------------------------------------------------------------- addresses

	/** A23 me/addresses */
	JsonObject addresses(StandInServer.Req r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (Address a : r.user.addresses) {
			l.add(a.json());
		}
		return ok(arr(l));
	}

	private Address address(User u, String id) {
		for (Address a : u.addresses) {
			if (String.valueOf(a.id).equals(id)) {
				return a;
			}
		}
		return null;
	}

	/** A21 me/addresses/default: the default one, or data [] when there is none */
	JsonObject defaultAddress(StandInServer.Req r) {
		for (Address a : r.user.addresses) {
			if (a.isDefault) {
				return ok(a.json());
			}
		}
		return ok("暂无收件地址", new JsonArray());
	}

	/** POST me/addresses (id null) / PUT me/addresses/{id} (§6) */
	JsonObject saveAddress(StandInServer.Req r, String id) {
		Address a = id == null ? new Address() : address(r.user, id);
		if (a == null) {
			return fail("收件地址不存在");
		}
		String[] keys = { "name", "tel", "province", "city", "area", "address" };
		String[] v = new String[keys.length];
		String[] old = { a.name, a.tel, a.province, a.city, a.area, a.address };
		for (int i = 0; i < keys.length; i++) {
			v[i] = r.p.containsKey(keys[i]) ? r.s(keys[i]) : old[i] == null ? "" : old[i];
		}
		if (v[0].isEmpty() || v[5].isEmpty()) {
			return fail("请填写收件人和详细地址");
		}
		if (!isMobile(v[1])) {
			return fail("请输入正确的手机号");
		}
		a.name = v[0];
		a.tel = v[1];
		a.province = v[2];
		a.city = v[3];
		a.area = v[4];
		a.address = v[5];
		if (id == null) {
			a.id = Integer.parseInt(nextId());
			r.user.addresses.add(a);
		}
		String d = r.s("isDefault");
		if ("1".equals(d) || "true".equals(d) || r.user.addresses.size() == 1) {
			for (Address x : r.user.addresses) {
				x.isDefault = x == a;
			}
		}
		return ok(id == null ? "添加成功" : "修改成功", o("addressId", a.id));
	}

	/** A24 */
	JsonObject deleteAddress(StandInServer.Req r) {
		Address a = address(r.user, r.arg(0));
		if (a == null) {
			return fail("收件地址不存在");
		}
		r.user.addresses.remove(a);
		if (a.isDefault && !r.user.addresses.isEmpty()) {
			r.user.addresses.get(0).isDefault = true;
		}
		return ok("删除成功", new JsonObject());
	}

	// ---------------------------------------------------------------- red packets

	private Lucky grant(User u, JsonObject tpl) {
		Lucky l = new Lucky();
		l.id = nextId();
		l.tpl = tpl;
		l.received = now();
		l.expires = now() + num(tpl, "days") * 24L * 3600;
		u.luckies.add(l);
		return l;
	}

	static String luckyStatusName(String status) {
		return "5".equals(status) ? "未使用" : "1".equals(status) ? "已使用" : "已过期";
	}

	private JsonObject luckyRow(Lucky l) {
		return o("luckyId", l.id, "luckyName", str(l.tpl, "name"), "money", String.valueOf(l.money()),
				"expireDate", time(l.expires, DAY), "status", l.status(), "statusName", luckyStatusName(l.status()),
				"minOrder", String.valueOf(num(l.tpl, "minOrder")), "tags", catalog.tags(strings(l.tpl, "tags")));
	}

	/** R1 me/luckyMoney: type 1 usable, 2 used or expired */
	JsonObject luckyMoneyList(StandInServer.Req r) {
		boolean usable = !"2".equals(r.s("type"));
		List<JsonObject> l = new ArrayList<JsonObject>();
		List<Lucky> mine = new ArrayList<Lucky>(r.user.luckies);
		Collections.reverse(mine);
		for (Lucky x : mine) {
			if ("5".equals(x.status()) == usable) {
				l.add(luckyRow(x));
			}
		}
		return ok(arr(Catalog.slice(l, r)));
	}

	private Lucky lucky(User u, String id) {
		for (Lucky l : u.luckies) {
			if (l.id.equals(id)) {
				return l;
			}
		}
		return null;
	}

	/** R2 me/luckyMoney/{id} */
	JsonObject luckyMoneyDetail(StandInServer.Req r) {
		Lucky l = lucky(r.user, r.arg(0));
		if (l == null) {
			return fail("红包不存在");
		}
		String status = l.status();
		Order used = "1".equals(status) ? orders.get(l.orderId) : null;
		return ok(o("isAvailable", "5".equals(status), "status", status, "statusName", luckyStatusName(status),
				"money", String.valueOf(l.money()), "name", str(l.tpl, "name"), "expireDate", time(l.expires, DAY),
				"department", str(l.tpl, "department"), "receiveTime", time(l.received, MINUTE),
				"description", str(l.tpl, "description"), "tags", catalog.tags(strings(l.tpl, "tags")),
				"payTime", time(l.used, MINUTE), "payDesc", used == null ? "" : used.ticket.fullName() + "  订单号：",
				"orderId", used == null ? "" : used.id));
	}

	/** Can this packet pay part of this (unpaid) order? */
	private boolean fits(Lucky l, Order o) {
		return "5".equals(l.status()) && (l.orderId == null || l.orderId.equals(o.id)) && bool(o.ticket.spot.j, "lucky")
				&& o.price() >= num(l.tpl, "minOrder");
	}

	/** O11 me/orders/{id}/availableLuckyMoney */
	JsonObject orderLuckyMoney(StandInServer.Req r) {
		Order o = order(r);
		if (o == null || o.status != 1) {
			return fail(o == null ? "订单不存在" : "订单已不能使用红包");
		}
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (Lucky x : r.user.luckies) {
			if (!"5".equals(x.status())) {
				continue;
			}
			JsonObject row = luckyRow(x);
			row.addProperty("selectStatus", o.lucky == x ? "selected" : fits(x, o) ? "available" : "disabled");
			row.addProperty("isUsed", o.lucky == x);
			row.addProperty("isEnable", fits(x, o));
			l.add(row);
		}
		return ok(o("orderPrice", String.valueOf(o.price()), "luckyMoneys", l));
	}

	/** O12 me/orders/{id}/bindingLuckyMoney/{luckyId}: "0" takes the packet off */
	JsonObject bindLuckyMoney(StandInServer.Req r) {
		Order o = order(r);
		if (o == null || o.status != 1) {
			return fail(o == null ? "订单不存在" : "订单已不能使用红包");
		}
		String luckyId = r.arg(1);
		if ("0".equals(luckyId)) {
			unbind(o);
			return ok("已取消使用红包", new JsonObject());
		}
		Lucky l = lucky(r.user, luckyId);
		if (l == null || !fits(l, o)) {
			return fail("该红包不能用于此订单");
		}
		unbind(o);
		o.lucky = l;
		l.orderId = o.id;
		return ok("红包使用成功", new JsonObject());
	}

	private static void unbind(Order o) {
		if (o.lucky != null) {
			o.lucky.orderId = null;
			o.lucky = null;
		}
	}

	// ---------------------------------------------------------------- scenic orders

	static final String[] STATUS_NAME = { "", "待付款", "已取消", "已支付", "待出游", "退款中", "已退款", "部分退款", "已游玩" };
	static final String[] STATUS_COLOR = { "", "#FF6600", "#999999", "#5ABC00", "#5ABC00", "#FF6600", "#999999", "#5ABC00", "#999999" };
	static final String[][] BUTTONS = { {}, { "cancel", "pay" }, { "delete", "bookAgain" }, { "bookAgain", "applyRefund" },
			{ "bookAgain", "applyRefund" }, { "bookAgain", "refundSchedule" }, { "delete", "bookAgain" },
			{ "bookAgain", "applyRefund" }, { "delete", "bookAgain" } };

	private int payMinutes() {
		return num(catalog.seed, "orderLeftMinutes");
	}

	private int leftTime(Order o) {
		return o.status == 1 ? (int) Math.max(0, o.created + payMinutes() * 60 - now()) : 0;
	}

	/** Time moves orders on: unpaid ones run out, paid ones are used once their day has passed. */
	private void refresh(Order o) {
		if (o.status == 1 && leftTime(o) <= 0) {
			o.status = 2;
			o.changed = o.created + payMinutes() * 60;
			unbind(o);
		} else if ((o.status == 3 || o.status == 4 || o.status == 7) && o.day.isBefore(LocalDate.now())) {
			o.status = 8;
			o.changed = now();
		}
	}

	private List<Order> myOrders(User u) {
		List<Order> l = new ArrayList<Order>();
		for (Order o : orders.values()) {
			if (o.user == u && !o.deleted) {
				refresh(o);
				l.add(o);
			}
		}
		Collections.reverse(l);
		return l;
	}

	private Order order(StandInServer.Req r) {
		return order(r.user, r.arg(0));
	}

	private Order order(User u, String id) {
		Order o = orders.get(id);
		if (o == null || o.user != u || o.deleted) {
			return null;
		}
		refresh(o);
		return o;
	}

	/** O1 attraction/order: priced from the ticket's calendar; success is code 30000. */
	JsonObject createOrder(StandInServer.Req r) {
		Catalog.Ticket t = catalog.ticketById.get(r.s("ticketId"));
		if (t == null) {
			return fail("门票不存在");
		}
		LocalDate day = Catalog.dayOfEpoch(r.l("bookedTime", 0));
		int unit = t.priceOn(day);
		if (unit < 0) {
			return fail("所选日期不可预订，请重新选择");
		}
		int n = r.i("bookedNumber", 0), min = num(t.j, "minNum"), max = num(t.j, "maxNum");
		if (n < min || n > max) {
			return fail("购买数量应为" + min + "-" + max + "张");
		}
		JsonArray contacts;
		try {
			String text = new String(Base64.getMimeDecoder().decode(r.s("contacts")), StandardCharsets.UTF_8);
			contacts = JsonParser.parseString(text).getAsJsonArray();
		} catch (RuntimeException e) {
			return fail("取票人信息有误");
		}
		int per = Math.max(1, num(t.j, "perContact"));
		int need = bool(t.j, "onlyOne") ? 1 : (n + per - 1) / per;
		if (contacts.size() < need) {
			return fail("请设置" + need + "位取票人");
		}
		JsonArray kept = new JsonArray();
		for (JsonElement e : contacts) {
			JsonObject c = e.getAsJsonObject();
			JsonObject k = o("contactId", str(c, "contactId"), "contactName", str(c, "contactName"),
					"contactMobile", str(c, "contactMobile"), "contactCard", str(c, "contactCard"),
					"contactCardType", str(c, "contactCardType").isEmpty() ? "1" : str(c, "contactCardType"),
					"isFirstContact", "true".equals(str(c, "isFirstContact")) || "1".equals(str(c, "isFirstContact")) ? "true" : "false");
			if (str(k, "contactName").isEmpty() || !isMobile(str(k, "contactMobile"))) {
				return fail("请填写取票人的姓名和手机号");
			}
			if ("yes".equals(str(t.j, "idCard")) && str(k, "contactCard").isEmpty()) {
				return fail("该门票需要取票人的身份证号");
			}
			kept.add(k);
		}
		Order o = new Order();
		o.id = nextId();
		o.orderno = "M" + LocalDate.now().format(Catalog.DAY_COMPACT) + o.id;
		o.user = r.user;
		o.ticket = t;
		o.day = day;
		o.num = n;
		o.unit = unit;
		o.contacts = kept;
		o.created = o.changed = now();
		orders.put(o.id, o);
		return o("success", true, "code", 30000, "message", "下单成功", "data", o("orderId", o.id, "orderno", o.orderno));
	}

	/** O2 me/attraction/order/{id}/detailForPay */
	JsonObject orderForPay(StandInServer.Req r) {
		Order o = order(r);
		if (o == null) {
			return fail("订单不存在");
		}
		return ok(o("orderId", o.id, "orderno", o.orderno, "attractionId", o.ticket.spot.id, "ticketName", o.ticket.fullName(),
				"playUseTime", o.day.format(DAY), "leftTime", leftTime(o), "status", o.status, "buyNum", String.valueOf(o.num),
				"orderPrice", String.valueOf(o.price()), "price", o.payMoney(), "payWithLuckyMoney", o.lucky != null,
				"isPayWithLuckyMoney", o.lucky != null, "luckyMoneyPrice", String.valueOf(o.luckyMoney()), "contacts", o.contacts));
	}

	private JsonObject orderRow(Order o) {
		Catalog.Spot s = o.ticket.spot;
		return o("id", o.id, "orderno", o.orderno, "ticketId", o.ticket.id, "ticketName", o.ticket.name, "attractionId", s.id,
				"attractionName", s.name, "attractionCover", img("scenic-" + s.id), "categoryIcon", img("category-ticket"),
				"categoryName", "门票", "catid", "1", "status", o.status, "statusName", STATUS_NAME[o.status],
				"statusNameColor", STATUS_COLOR[o.status], "time1", "出游日期：" + o.day.format(DAY),
				"time2", "下单时间：" + time(o.created, MINUTE), "buyNum", String.valueOf(o.num),
				"totalPrice", String.valueOf(o.payMoney()), "btns", arr(java.util.Arrays.asList(BUTTONS[o.status])));
	}

	/** O3 me/orders: status 0 all, 1 unpaid, 4 to travel (3, 4, 7), 8 used */
	JsonObject orders(StandInServer.Req r) {
		int status = r.i("status", 0);
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (Order o : myOrders(r.user)) {
			boolean in = status == 0 || (status == 4 ? o.status == 3 || o.status == 4 || o.status == 7 : o.status == status);
			if (in) {
				l.add(orderRow(o));
			}
		}
		return ok(arr(Catalog.slice(l, r)));
	}

	/** A15 me/orders/categoryCount */
	JsonObject categoryCount(StandInServer.Req r) {
		return ok(o("mticket", String.valueOf(myOrders(r.user).size()), "jticket", String.valueOf(myAirOrders(r.user).size())));
	}

	private String smsContent(Order o) {
		return o.code.isEmpty() ? "" : "您已成功预订" + o.ticket.fullName() + o.num + "张，出游日期" + o.day.format(DAY)
				+ "，入园凭证码" + o.code + "，请凭此码或二维码入园。";
	}

	/** O4 me/orders/{id} */
	JsonObject orderDetail(StandInServer.Req r) {
		Order o = order(r);
		if (o == null) {
			return fail("订单不存在");
		}
		Catalog.Spot s = o.ticket.spot;
		List<JsonObject> refunds = new ArrayList<JsonObject>();
		for (Refund x : o.refunds) {
			refunds.add(o("refundId", x.id, "refundNum", String.valueOf(x.num), "refundPrice", String.valueOf(x.money),
					"poundagePrice", String.valueOf(x.fee), "refundTime", time(x.time, MINUTE)));
		}
		// plain text: the detail screen sets both notes as they are
		String bookDesc = o.ticket.fullName() + "，出游日期" + o.day.format(DAY) + "（" + week(o.day) + "），共" + o.num + "张。\n开放时间："
				+ str(s.j, "hours");
		String refundDesc = bool(o.ticket.j, "partRefund") ? "未使用的门票可申请退款，支持部分退款，退款原路退回。"
				: "未使用的门票可申请整单退款，退款原路退回。";
		return ok(o("orderId", o.id, "orderno", o.orderno, "ticketId", o.ticket.id, "ticketName", o.ticket.fullName(),
				"attractionId", s.id, "attractionName", s.name, "attractionCover", img("scenic-" + s.id),
				"address", str(s.j, "address"), "businessHour", str(s.j, "hours"), "playUseTime", o.day.format(DAY),
				"playUseTimeWeek", week(o.day), "createTime", time(o.created, MINUTE), "payTime", time(o.paid, MINUTE),
				"buyNum", String.valueOf(o.num), "unitPrice", o.unit, "totalPrice", o.price(),
				"luckyMoney", String.valueOf(o.luckyMoney()), "payMoney", String.valueOf(o.payMoney()), "status", o.status,
				"statusDesc", STATUS_NAME[o.status], "statusTime", time(o.changed, MINUTE), "leftTime", leftTime(o),
				"code", o.code, "codeStatus", o.code.isEmpty() ? "" : o.status == 8 ? "已使用" : "未使用",
				"smsContent", smsContent(o), "bookDesc", b64(bookDesc), "refundDesc", b64(refundDesc), "invoiceDesc", "",
				"payType", "", "passengers", o.contacts, "btns", arr(java.util.Arrays.asList(BUTTONS[o.status])),
				"refundItems", refunds));
	}

	/** O5 me/orders/{id}/cancelling */
	JsonObject cancelOrder(StandInServer.Req r) {
		Order o = order(r);
		if (o == null) {
			return fail("订单不存在");
		}
		if (o.status != 1) {
			return fail("只有待付款的订单可以取消");
		}
		o.status = 2;
		o.changed = now();
		unbind(o);
		return ok("订单已取消", new JsonObject());
	}

	/** O6 DELETE me/orders/{id} */
	JsonObject deleteOrder(StandInServer.Req r) {
		Order o = order(r);
		if (o == null) {
			return fail("订单不存在");
		}
		if (o.status != 2 && o.status != 6 && o.status != 8) {
			return fail("该订单当前不能删除");
		}
		o.deleted = true;
		return ok("订单已删除", new JsonObject());
	}

	private int refundMoney(Order o, int n) {
		int fee = num(o.ticket.j, "feeType") == 2 ? num(o.ticket.j, "fee") : num(o.ticket.j, "fee") * n;
		return Math.max(0, Math.min(o.payMoney() - o.refundedMoney(), o.unit * n - fee));
	}

	/** O7 GET me/orders/{id}/refundApplication */
	JsonObject refundForm(StandInServer.Req r) {
		Order o = order(r);
		if (o == null) {
			return fail("订单不存在");
		}
		if (o.status != 3 && o.status != 4 && o.status != 7) {
			return fail("该订单当前不能申请退款");
		}
		int available = o.num - o.refundedNum();
		return ok(o("ticketName", o.ticket.fullName(), "attractionIcon", img("scenic-" + o.ticket.spot.id),
				"playUseTime", o.day.format(DAY), "orderno", o.orderno, "payTime", time(o.paid, MINUTE),
				"buyNum", String.valueOf(o.num), "unitPrice", String.valueOf(o.unit), "totalPrice", String.valueOf(o.price()),
				"thirdPayMoney", String.valueOf(o.payMoney()), "luckyMoney", String.valueOf(o.luckyMoney()),
				"actualPayMoney", String.valueOf(o.payMoney()), "refundPrice", String.valueOf(refundMoney(o, available)),
				"reason", catalog.seed.getAsJsonArray("reasons"), "isPartRefund", bool(o.ticket.j, "partRefund"),
				"availiableRefundNum", available, "feeType", num(o.ticket.j, "feeType"), "fee", num(o.ticket.j, "fee")));
	}

	/** O8 POST me/orders/{id}/refundApplication {refundNumber, reason} */
	JsonObject applyRefund(StandInServer.Req r) {
		Order o = order(r);
		if (o == null) {
			return fail("订单不存在");
		}
		if (o.status != 3 && o.status != 4 && o.status != 7) {
			return fail("该订单当前不能申请退款");
		}
		int available = o.num - o.refundedNum(), n = r.i("refundNumber", 0);
		if (n < 1 || n > available) {
			return fail("退款数量应为1-" + available + "张");
		}
		if (!bool(o.ticket.j, "partRefund") && n != available) {
			return fail("该门票只能整单退款");
		}
		if (!r.has("reason")) {
			return fail("请选择退款原因");
		}
		Refund x = new Refund();
		x.id = nextId();
		x.num = n;
		x.money = refundMoney(o, n);
		x.fee = o.unit * n - x.money;
		x.reason = r.s("reason");
		x.time = now();
		o.refunds.add(x);
		o.status = 5;
		o.changed = now();
		return ok("退款申请已提交", o("refundId", x.id));
	}

	/** O9 me/orders/{id}/refund [refundId] */
	JsonObject refundProgress(StandInServer.Req r) {
		Order o = order(r);
		if (o == null || o.refunds.isEmpty()) {
			return fail(o == null ? "订单不存在" : "该订单没有退款");
		}
		Refund x = o.refunds.get(o.refunds.size() - 1);
		for (Refund y : o.refunds) {
			if (y.id.equals(r.s("refundId"))) {
				x = y;
			}
		}
		List<JsonObject> steps = new ArrayList<JsonObject>();
		steps.add(o("text", "退款申请已提交（" + x.reason + "）", "time", time(x.time, MINUTE), "isDone", true));
		steps.add(o("text", "等待景区审核", "time", "", "isDone", false));
		steps.add(o("text", "退款" + str(catalog.seed, "refundToMoney"), "time", "", "isDone", false));
		return ok(o("ticketName", o.ticket.fullName(), "attractionIcon", img("scenic-" + o.ticket.spot.id), "attractionId",
				o.ticket.spot.id, "playUseTime", o.day.format(DAY), "orderno", o.orderno, "refundNum", String.valueOf(x.num),
				"refundFee", String.valueOf(x.fee), "refundMoney", String.valueOf(x.money),
				"refundToMoney", str(catalog.seed, "refundToMoney"), "luckyMoney", String.valueOf(o.luckyMoney()),
				"totalPrice", String.valueOf(o.price()), "processing", steps));
	}

	/** O10 me/orderCode/qrcode {id}: only for a paid order */
	JsonObject qrcode(StandInServer.Req r) {
		Order o = order(r.user, r.s("id"));
		if (o == null) {
			return fail("订单不存在");
		}
		if (o.code.isEmpty() || o.status == 2 || o.status == 6) {
			return fail("订单未支付，暂无入园二维码");
		}
		return ok(o("num", o.num - o.refundedNum(), "code", o.code, "codeUrl", img("qrcode-" + o.code)));
	}

	/** The only way to pay: orders become paid here (tests and tools call it; no payment is ever real). */
	void markPaid(String orderId) {
		Order o = orders.get(orderId);
		if (o != null) {
			refresh(o);
			if (o.status != 1) {
				throw new IllegalStateException("order " + orderId + " is " + STATUS_NAME[o.status] + ", not unpaid");
			}
			o.status = 4;
			o.paid = o.changed = now();
			o.code = digits(8);
			if (o.lucky != null) {
				o.lucky.status = "1";
				o.lucky.used = now();
			}
			o.ticket.spot.sales += o.num;
			System.out.println("[stand-in SMS] to " + o.user.mobile + ": " + smsContent(o));
			return;
		}
		AirOrder a = airOrders.get(orderId);
		if (a == null) {
			throw new IllegalArgumentException("no order " + orderId);
		}
		refresh(a);
		if (!"待付款".equals(a.status)) {
			throw new IllegalStateException("air order " + orderId + " is " + a.status + ", not unpaid");
		}
		a.status = "出票成功";
		a.updated = now();
		for (AirPax p : a.pax) {
			p.statusMsg = "出票成功";
			p.ticketNo = "999-" + digits(10);
			p.insuranceNo = a.insurance ? "INS" + digits(12) : "";
			p.updated = now();
		}
		if (a.express.has("name")) {
			a.express.addProperty("express_order_no", digits(12));
		}
	}

	/** O13/O14/O15: the parameters of a payment; nothing is paid by asking for them. */
	JsonObject payData(StandInServer.Req r, String kind) {
		String id = r.arg(0), orderno, subject;
		int amount;
		Order o = order(r.user, id);
		AirOrder a = o == null ? airOrder(r.user, id) : null;
		if (o != null && o.status == 1) {
			orderno = o.orderno;
			subject = o.ticket.fullName();
			amount = o.payMoney();
		} else if (a != null && "待付款".equals(a.status)) {
			orderno = a.orderNo;
			subject = a.flight().no + " " + str(a.flight().from, "name") + "-" + str(a.flight().to, "name");
			amount = a.total;
		} else {
			return fail(o == null && a == null ? "订单不存在" : "订单已支付或已失效");
		}
		String fee = amount + ".00";
		JsonObject data;
		if ("ali".equals(kind)) {
			String info = "partner=\"2088000000000000\"&seller_id=\"pay@standin.local\"&out_trade_no=\"" + orderno
					+ "\"&subject=\"" + subject + "\"&body=\"" + subject + "\"&total_fee=\"" + fee + "\"&notify_url=\""
					+ StandInServer.ROOT + "pay/notify\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
			// The sign is the Base64 of an uppercase hex SHA-256 digest of the string, yet
			// sign_type says RSA. The payment service checks an RSA signature made with the
			// merchant's private key, so these parameters would not pass its check.
			info += "&sign=\"" + Base64.getEncoder().encodeToString(digest("SHA-256", info).getBytes(StandardCharsets.UTF_8))
					+ "\"&sign_type=\"RSA\"";
			data = o("paramStr", b64(info));
		} else if ("wx".equals(kind)) {
			Map<String, String> p = new TreeMap<String, String>();
			p.put("appid", "YOUR_WX_APP_ID");
			p.put("partnerid", "1900000000");
			p.put("prepayid", "wx" + now() + hex(8));
			p.put("noncestr", hex(16));
			p.put("timestamp", String.valueOf(now()));
			p.put("package", "Sign=WXPay");
			StringBuilder s = new StringBuilder();
			for (Map.Entry<String, String> e : p.entrySet()) {
				s.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
			data = new JsonObject();
			for (Map.Entry<String, String> e : p.entrySet()) {
				data.addProperty(e.getKey(), e.getValue());
			}
			// The layout follows the payment service's app signing rule: keys sorted, joined as
			// key=value&, then key= and the API key, MD5 in uppercase hex. Here the key is the
			// fixed text standin, and appid and partnerid are fixed values. The service signs with
			// the merchant's own API key, so it would reject this sign.
			data.addProperty("sign", digest("MD5", s + "key=standin"));
		} else {
			String plain = "MercId=000000000000001~|~TermId=STANDIN~|~OrderId=" + orderno + "~|~TranAmt=" + fee
					+ "~|~TranDateTime=" + time(now(), DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
			data = o("Plain", plain, "Signature", bankSignature(plain),
					"TransName", "IPER", "status", 1);
		}
		System.out.println("[stand-in] payment parameters (" + kind + ") for " + orderno + ", " + fee + " yuan; the order stays unpaid");
		return ok("获取支付信息成功", data);
	}

	// ---------------------------------------------------------------- air orders

	private void refresh(AirOrder a) {
		if ("待付款".equals(a.status) && deadline(a) <= 0) {
			a.status = "已取消";
			a.updated = a.created + num(catalog.air, "payMinutes") * 60;
			release(a);
		} else if ("出票成功".equals(a.status) && Catalog.epoch(a.flight().departure()) < now()) {
			a.status = "交易结束";
			a.updated = now();
		}
	}

	private int deadline(AirOrder a) {
		return "待付款".equals(a.status) ? (int) Math.max(0, a.created + num(catalog.air, "payMinutes") * 60 - now()) : 0;
	}

	private void release(AirOrder a) {
		Integer s = catalog.sold.get(a.cabin.unique);
		if (s != null) {
			catalog.sold.put(a.cabin.unique, Math.max(0, s - a.pax.size()));
		}
		for (AirPax p : a.pax) {
			p.statusMsg = "已取消";
			p.updated = now();
		}
	}

	private List<AirOrder> myAirOrders(User u) {
		List<AirOrder> l = new ArrayList<AirOrder>();
		for (AirOrder a : airOrders.values()) {
			if (a.user == u && !a.deleted) {
				refresh(a);
				l.add(a);
			}
		}
		Collections.reverse(l);
		return l;
	}

	private AirOrder airOrder(User u, String id) {
		AirOrder a = airOrders.get(id);
		if (a == null) {
			for (AirOrder x : airOrders.values()) {
				if (x.orderNo.equals(id)) {
					a = x;
				}
			}
		}
		if (a == null || a.user != u || a.deleted) {
			return null;
		}
		refresh(a);
		return a;
	}

	/** A8 airplane/order */
	JsonObject createAirOrder(StandInServer.Req r) {
		Catalog.Cabin c = catalog.cabin(r.s("uniqueTicket"));
		if (c == null) {
			return fail("该舱位已售完或航班信息已变化，请重新搜索");
		}
		JsonArray pax;
		try {
			pax = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(r.s("passengers")), StandardCharsets.UTF_8)).getAsJsonArray();
		} catch (RuntimeException e) {
			return fail("乘机人信息有误");
		}
		int max = Math.min(num(catalog.air, "maxPassengers"), c.seats);
		if (pax.size() == 0) {
			return fail("请添加乘机人");
		}
		if (pax.size() > max) {
			return fail("该舱位最多还能预订" + max + "人");
		}
		if (!isMobile(r.s("contactMobile"))) {
			return fail("请输入正确的联系人手机号");
		}
		AirOrder a = new AirOrder();
		for (JsonElement e : pax) {
			AirPax p = new AirPax();
			p.name = str(e.getAsJsonObject(), "name");
			p.card = str(e.getAsJsonObject(), "idCard").toUpperCase();
			if (p.name.isEmpty() || !p.card.matches("\\d{17}[\\dX]")) {
				return fail("请填写乘机人的姓名和身份证号");
			}
			a.pax.add(p);
		}
		Address address = null;
		if ("1".equals(r.s("isNeedVoucher"))) {
			address = address(r.user, String.valueOf(r.i("addressId", -1)));
			if (address == null) {
				return fail("请选择行程单的收件地址");
			}
		}
		a.id = nextId();
		a.orderNo = "J" + LocalDate.now().format(Catalog.DAY_COMPACT) + a.id;
		a.user = r.user;
		a.cabin = c;
		a.contactMobile = r.s("contactMobile");
		a.insurance = "1".equals(r.s("isInsurance"));
		a.fare = c.price;
		a.tax = num(catalog.air, "airportTax");
		a.fuel = catalog.fuelTax(c.flight);
		a.insurancePrice = a.insurance ? num(catalog.air, "insurance") : 0;
		// without the insurance the fare is that much higher (benifixPrice), so each passenger pays the same
		a.total = (a.fare + num(catalog.air, "insurance") + a.tax + a.fuel) * a.pax.size();
		if (address != null) {
			a.expressPrice = num(catalog.air, "expressPrice");
			a.total += a.expressPrice;
			a.express = expressOf(address);
		}
		a.created = a.updated = now();
		for (AirPax p : a.pax) {
			p.id = nextId();
			p.updated = now();
		}
		Integer sold = catalog.sold.get(c.unique);
		catalog.sold.put(c.unique, (sold == null ? 0 : sold) + a.pax.size());
		airOrders.put(a.id, a);
		return ok("下单成功", o("orderId", a.id, "orderNo", a.orderNo));
	}

	private JsonObject expressOf(Address d) {
		return o("name", d.name, "tel", d.tel, "full_address", d.province + d.city + d.area + d.address,
				"express_company", str(catalog.air, "expressCompany"), "express_content", "行程单", "express_order_no", "");
	}

	private String names(AirOrder a) {
		StringBuilder b = new StringBuilder();
		for (AirPax p : a.pax) {
			b.append(b.length() == 0 ? "" : ",").append(p.name);
		}
		return b.toString();
	}

	private String fallDate(AirOrder a) {
		return a.flight().departure().plusMinutes(a.flight().minutes).format(MINUTE);
	}

	/** A12 me/airplane/order/{id}/detailForPay */
	JsonObject airOrderForPay(StandInServer.Req r) {
		AirOrder a = airOrder(r.user, r.arg(0));
		if (a == null) {
			return fail("订单不存在");
		}
		Catalog.Flight f = a.flight();
		return ok(o("orderId", a.id, "orderNo", a.orderNo, "fromCityName", str(f.from, "name"), "toCityName", str(f.to, "name"),
				"depDate", f.date.format(DAY), "depTime", f.dep, "airline", str(f.airline, "name"), "flightNo", f.no,
				"price", String.valueOf(a.total), "deadline", String.valueOf(deadline(a)), "passenger_name", names(a),
				"status", a.status));
	}

	private JsonObject airRow(AirOrder a) {
		Catalog.Flight f = a.flight();
		return o("orderId", a.id, "orderNo", a.orderNo, "fromCityName", str(f.from, "name"), "toCityName", str(f.to, "name"),
				"airline", str(f.airline, "name"), "flightNo", f.no, "depDate", f.departure().format(MINUTE),
				"depAirport", airport(f.from), "depTerminal", str(f.from, "terminal"), "fallDate", fallDate(a),
				"fallAirport", airport(f.to), "fallTerminal", str(f.to, "terminal"), "orderCreateTime", time(a.created, MINUTE),
				"totalPrice", String.valueOf(a.total), "statusMag", a.status);
	}

	/** A13 me/airplane/orders: status 0 all, 1 unpaid, 2 ticketed */
	JsonObject airOrders(StandInServer.Req r) {
		String status = r.s("status");
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (AirOrder a : myAirOrders(r.user)) {
			if ("1".equals(status) ? "待付款".equals(a.status) : "2".equals(status) ? "出票成功".equals(a.status) : true) {
				l.add(airRow(a));
			}
		}
		return ok(arr(l));
	}

	/** A14 me/airplane/orders/count */
	JsonObject airOrderCount(StandInServer.Req r) {
		int all = 0, toPay = 0, ticketed = 0;
		for (AirOrder a : myAirOrders(r.user)) {
			all++;
			toPay += "待付款".equals(a.status) ? 1 : 0;
			ticketed += "出票成功".equals(a.status) ? 1 : 0;
		}
		return ok(o("s0", String.valueOf(all), "s1", String.valueOf(toPay), "s2", String.valueOf(ticketed)));
	}

	private int statusPage(AirOrder a) {
		if ("待付款".equals(a.status)) {
			return 1;
		}
		if ("已取消".equals(a.status)) {
			return 3;
		}
		if ("交易结束".equals(a.status)) {
			return 8;
		}
		int refunding = 0;
		for (AirPax p : a.pax) {
			refunding += "退款中".equals(p.statusMsg) ? 1 : 0;
		}
		return refunding == 0 ? 4 : refunding < a.pax.size() ? 6 : 7;
	}

	private JsonObject refundInfo(AirOrder a) {
		return a.refundInfo != null ? a.refundInfo
				: o("date", "", "passenger", "", "sumPrice", 0, "ticketPrice", 0, "poundage", 0, "airportTax", 0, "audletFuelTax", 0);
	}

	/** A16 me/airplane/orders/{id} */
	JsonObject airOrderDetail(StandInServer.Req r) {
		AirOrder a = airOrder(r.user, r.arg(0));
		if (a == null) {
			return o("success", false, "code", 40000, "message", "订单不存在", "data", new JsonObject());
		}
		Catalog.Flight f = a.flight();
		int page = statusPage(a);
		List<String> btns = page == 1 ? java.util.Arrays.asList("cancel", "pay")
				: page == 4 || page == 6 ? (a.express.has("name") ? java.util.Arrays.asList("endorse", "refund")
						: java.util.Arrays.asList("endorse", "refund", "express"))
						: page == 3 || page == 8 ? java.util.Arrays.asList("bookAgain") : new ArrayList<String>();
		List<JsonObject> pax = new ArrayList<JsonObject>();
		for (AirPax p : a.pax) {
			pax.add(o("id", p.id, "name", p.name, "card", p.card, "passengerType", "成人", "statusMsg", p.statusMsg,
					"useStatus", p.useStatus, "tickeNo", p.ticketNo, "insuranceNo", p.insuranceNo,
					"insuranceMoney", String.valueOf(a.insurancePrice), "airportTax", String.valueOf(a.tax),
					"audletFuelTax", String.valueOf(a.fuel), "changeFee", "0", "cancellationFee", "0",
					"ctime", time(a.created, SECOND), "utime", time(p.updated, SECOND)));
		}
		JsonObject rules = catalog.air.getAsJsonObject("rules").deepCopy();
		// the screen shows the fees as yuan per person: this fare's share before and after the time points
		for (String k : new String[] { "RefundTwoHoursBefor", "RefundTwoHoursLater", "ChangeTwoHoursBefor", "ChangeTwoHoursLater" }) {
			rules.addProperty(k, Math.round(a.fare * dbl(rules, k)));
		}
		return ok(o("orderId", a.id, "orderNo", a.orderNo, "statusPage", page, "statusMsg", a.status, "countdown", deadline(a),
				"orderCreateTime", time(a.created, MINUTE), "orderUpdateTime", time(a.updated, MINUTE),
				"fromCityName", str(f.from, "name"), "toCityName", str(f.to, "name"), "airline", str(f.airline, "name"),
				"flightNo", f.no, "seatName", a.cabin.name, "depDate", f.departure().format(MINUTE), "depAirport", airport(f.from),
				"depTerminal", str(f.from, "terminal"), "fallDate", fallDate(a), "fallAirport", airport(f.to),
				"fallTerminal", str(f.to, "terminal"), "phone", a.contactMobile, "ticketNum", String.valueOf(a.pax.size()),
				"oneTicketPrice", String.valueOf(a.insurance ? a.fare : a.fare + num(catalog.air, "insurance")),
				"airportTax", String.valueOf(a.tax), "audletFuelTax", String.valueOf(a.fuel),
				"orderTotlePrice", String.valueOf(a.total), "insurance", a.insurance ? "1" : "0",
				"oneInsuranceMoney", String.valueOf(a.insurancePrice), "expressPrice", a.expressPrice == 0 ? "" : String.valueOf(a.expressPrice),
				"btnNo", btns, "express", a.express, "refundInfo", refundInfo(a), "refundChangeInfo", rules, "passenger", pax));
	}

	/** A17 */
	JsonObject cancelAirOrder(StandInServer.Req r) {
		AirOrder a = airOrder(r.user, r.arg(0));
		if (a == null) {
			return fail("订单不存在");
		}
		if (!"待付款".equals(a.status)) {
			return fail("只有待付款的订单可以取消");
		}
		a.status = "已取消";
		a.updated = now();
		release(a);
		return ok("订单已取消", new JsonObject());
	}

	/** A18 */
	JsonObject deleteAirOrder(StandInServer.Req r) {
		AirOrder a = airOrder(r.user, r.arg(0));
		if (a == null) {
			return fail("订单不存在");
		}
		if (!"已取消".equals(a.status) && !"交易结束".equals(a.status)) {
			return fail("该订单当前不能删除");
		}
		a.deleted = true;
		return ok("订单已删除", new JsonObject());
	}

	/** the fee for refunding one passenger now, by the hours left before departure */
	private int refundFee(AirOrder a) {
		JsonObject rules = catalog.air.getAsJsonObject("rules");
		double hours = (Catalog.epoch(a.flight().departure()) - now()) / 3600.0;
		double pct = hours >= dbl(rules, "RefundTimePoint") ? dbl(rules, "RefundTwoHoursBefor") : dbl(rules, "RefundTwoHoursLater");
		return (int) Math.round(a.fare * pct);
	}

	private int perPassenger(AirOrder a) {
		return a.fare + num(catalog.air, "insurance") + a.tax + a.fuel;
	}

	/** A19 GET me/airplane/orders/{id}/refundApplication */
	JsonObject airRefundForm(StandInServer.Req r) {
		AirOrder a = airOrder(r.user, r.arg(0));
		if (a == null) {
			return o("success", false, "code", 40000, "message", "订单不存在", "data", new JsonObject());
		}
		Catalog.Flight f = a.flight();
		JsonObject rules = catalog.air.getAsJsonObject("rules");
		int fee = refundFee(a);
		List<JsonObject> pax = new ArrayList<JsonObject>();
		for (AirPax p : a.pax) {
			pax.add(o("id", p.id, "name", p.name, "card", p.card, "orderPrice", String.valueOf(perPassenger(a)),
					"cancellationFee", String.valueOf(fee), "refundPrice", String.valueOf(perPassenger(a) - fee),
					"parPrice", String.valueOf(a.fare), "poundage", String.valueOf(fee),
					"changeFeeAfter", String.valueOf(Math.round(a.fare * dbl(rules, "ChangeTwoHoursLater"))),
					"useStatus", String.valueOf(p.useStatus), "statusMsg", p.statusMsg));
		}
		return ok(o("airline", str(f.airline, "name"), "flightNo", f.no, "depDate", f.departure().format(MINUTE),
				"depAirport", airport(f.from), "depTerminal", str(f.from, "terminal"), "fallDate", fallDate(a),
				"fallAirport", airport(f.to), "fallTerminal", str(f.to, "terminal"), "passenger", pax));
	}

	/** A20 POST me/airplane/orders/{id}/refundApplication {orderIds}: success is the message "申请退款成功！" */
	JsonObject applyAirRefund(StandInServer.Req r) {
		AirOrder a = airOrder(r.user, r.arg(0));
		if (a == null) {
			return fail("订单不存在");
		}
		List<AirPax> chosen = new ArrayList<AirPax>();
		for (String id : r.s("orderIds").split(",")) {
			for (AirPax p : a.pax) {
				if (p.id.equals(id.trim()) && "出票成功".equals(p.statusMsg) && p.useStatus == 0) {
					chosen.add(p);
				}
			}
		}
		if (chosen.isEmpty()) {
			return fail("请选择可退票的乘机人");
		}
		int fee = refundFee(a);
		StringBuilder names = new StringBuilder();
		for (AirPax p : chosen) {
			p.statusMsg = "退款中";
			p.updated = now();
			names.append(names.length() == 0 ? "" : ",").append(p.name);
		}
		int n = chosen.size();
		a.refundInfo = o("date", time(now(), MINUTE), "passenger", names.toString(), "sumPrice", (perPassenger(a) - fee) * n,
				"ticketPrice", (a.fare + num(catalog.air, "insurance")) * n, "poundage", fee * n, "airportTax", a.tax * n,
				"audletFuelTax", a.fuel * n);
		// the order is refunding once every passenger is; until then it stays ticketed (status page 6)
		boolean all = true;
		for (AirPax p : a.pax) {
			all &= "退款中".equals(p.statusMsg);
		}
		a.status = all ? "退款中" : "出票成功";
		a.updated = now();
		return ok("申请退款成功！", new JsonObject());
	}

	/** A22 me/airplane/orders/{orderNo}/express {addressId}: mail the itinerary */
	JsonObject express(StandInServer.Req r) {
		AirOrder a = airOrder(r.user, r.arg(0));
		if (a == null) {
			return fail("订单不存在");
		}
		if (!"出票成功".equals(a.status) && !"交易结束".equals(a.status)) {
			return fail("出票后才能补寄行程单");
		}
		Address d = address(r.user, String.valueOf(r.i("addressId", -1)));
		if (d == null) {
			return fail("请选择收件地址");
		}
		a.express = expressOf(d);
		a.express.addProperty("express_order_no", digits(12));
		a.updated = now();
		return ok("行程单补寄申请已提交", new JsonObject());
	}
}
