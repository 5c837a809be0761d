// Backend stand-in for the app's own server, which cannot be had: HTTP, routing and envelopes.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import com.elvirix.ticket.config.GlobalConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The app's server, listening where GlobalConfig.BASE_URL points. Every answer is HTTP 200 with a
 * JSON object {success, code, message, data}; /img/*.png are generated pictures, /web/*.html the
 * topic pages, /pwap/ the bank's pages (Bank).
 */
public class StandInServer {

	/** http://host:port/ of the app's BASE_URL, the prefix of picture and page URLs. */
	static final String ROOT;
	/** The API's base path, e.g. "/v1.0/". */
	static final String BASE_PATH;
	static final String HOST;
	static final int PORT;

	static {
		try {
			URL url = new URL(GlobalConfig.BASE_URL);
			HOST = url.getHost();
			PORT = url.getPort() < 0 ? url.getDefaultPort() : url.getPort();
			String path = url.getPath();
			BASE_PATH = path.endsWith("/") ? path : path + "/";
			ROOT = url.getProtocol() + "://" + HOST + ":" + PORT + "/";
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static StandInServer running;

	private final HttpServer http;
	private final List<Route> routes = new ArrayList<Route>();
	private volatile Store store;

	/**
	 * Each Robolectric sandbox loads its own copy of this class, but the port is the JVM's: the one
	 * listener is kept in the system properties and answers for the stand-in started last.
	 */
	private static final String LISTENER = "backend.StandInServer.listener", OWNER = "backend.StandInServer.owner";

	private StandInServer() throws IOException {
		store = new Store(new Catalog());
		HttpServer shared = (HttpServer) System.getProperties().get(LISTENER);
		if (shared == null) {
			shared = HttpServer.create(new InetSocketAddress(HOST, PORT), 50);
			shared.start();
			System.getProperties().put(LISTENER, shared);
			System.out.println("[stand-in] listening on " + GlobalConfig.BASE_URL);
		}
		http = shared;
		addRoutes();
	}

	/** Starts the stand-in once; later calls return the running one. */
	public static synchronized StandInServer start() {
		if (running == null) {
			try {
				running = new StandInServer();
			} catch (IOException e) {
				throw new IllegalStateException("stand-in cannot listen on " + GlobalConfig.BASE_URL, e);
			}
		}
		if (System.getProperties().get(OWNER) != running) {
			if (System.getProperties().get(OWNER) != null) {
				running.http.removeContext("/");
			}
			running.http.createContext("/", running::serve);
			System.getProperties().put(OWNER, running);
		}
		return running;
	}

	public void stop() {
		synchronized (StandInServer.class) {
			http.stop(0);
			System.getProperties().remove(LISTENER);
			System.getProperties().remove(OWNER);
			if (running == this) {
				running = null;
			}
		}
	}

	/** Back to the seed: no users, orders, passengers, addresses, red packets or sold seats. */
	public void reset() {
		Store fresh = new Store(new Catalog());
		synchronized (store) {
			store = fresh;
		}
	}

	/** The last verification code sent to this phone, or null. */
	public String lastCode(String phone) {
		Store s = store;
		synchronized (s) {
			return s.lastCode(phone);
		}
	}

	/** The only way an order (scenic or air) becomes paid. */
	public void markPaid(String orderId) {
		Store s = store;
		synchronized (s) {
			s.markPaid(orderId);
		}
	}

	/** The feedback texts sent so far (C16), oldest first. */
	public List<String> feedback() {
		Store s = store;
		synchronized (s) {
			return s.feedbackTexts();
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("[stand-in] backend stand-in running at " + GlobalConfig.BASE_URL + " (Ctrl-C stops it)");
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- routing

	interface Handler {
		JsonObject handle(Store s, Req r);
	}

	private static final class Route {
		final String method;
		final String[] pattern;
		final boolean login;
		final Handler handler;

		Route(String method, String pattern, boolean login, Handler handler) {
			this.method = method;
			this.pattern = pattern.split("/");
			this.login = login;
			this.handler = handler;
		}

		/** The {placeholders}' values, or null when the path does not match. */
		List<String> match(String method, String[] seg) {
			if (!this.method.equals(method) || seg.length != pattern.length) {
				return null;
			}
			List<String> args = new ArrayList<String>();
			for (int i = 0; i < seg.length; i++) {
				if (pattern[i].startsWith("{")) {
					args.add(seg[i]);
				} else if (!pattern[i].equals(seg[i])) {
					return null;
				}
			}
			return args;
		}
	}

	/** One request: its path arguments, query/body parameters, raw body and caller. */
	static final class Req {
		List<String> args;
		final Map<String, String> p = new HashMap<String, String>();
		String body = "";
		String token = "";
		Store.User user;

		String arg(int i) {
			return args.get(i);
		}

		String s(String key) {
			String v = p.get(key);
			return v == null ? "" : v.trim();
		}

		boolean has(String key) {
			return s(key).length() > 0;
		}

		int i(String key, int def) {
			try {
				return (int) Double.parseDouble(s(key));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		long l(String key, long def) {
			try {
				return (long) Double.parseDouble(s(key));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		Double d(String key) {
			try {
				return Double.valueOf(s(key));
			} catch (NumberFormatException e) {
				return null;
			}
		}
	}

	private void get(String path, Handler h) {
		routes.add(new Route("GET", path, path.startsWith("me/"), h));
	}

	private void post(String path, Handler h) {
		routes.add(new Route("POST", path, path.startsWith("me/"), h));
	}

	private void put(String path, Handler h) {
		routes.add(new Route("PUT", path, path.startsWith("me/"), h));
	}

	private void delete(String path, Handler h) {
		routes.add(new Route("DELETE", path, path.startsWith("me/"), h));
	}

	/** Routes that need a token but do not start with me/. */
	private void login(String method, String path, Handler h) {
		routes.add(new Route(method, path, true, h));
	}

	private void addRoutes() {
		// 账户与通用
		get("mobileCode", (s, r) -> s.sendCode(r));
		get("mobileCode/checking", (s, r) -> s.checkCode(r));
		post("user", (s, r) -> s.register(r));
		post("user/password", (s, r) -> s.setPasswordByCode(r));
		post("user/login", (s, r) -> s.login(r));
		get("me/tokenAvailability", (s, r) -> ok("登录有效", new JsonObject()));
		delete("me/token", (s, r) -> s.logout(r));
		get("me/index", (s, r) -> s.myIndex(r));
		put("me/info", (s, r) -> s.updateInfo(r));
		post("me/avatar", (s, r) -> s.avatar(r));
		put("me/account/password", (s, r) -> s.changePassword(r));
		post("me/account/password", (s, r) -> s.firstPassword(r));
		put("me/account/mobile", (s, r) -> s.changeMobile(r));
		get("upgrade/platform/android/version/{v}", (s, r) -> s.catalog.upgrade(r.arg(0)));
		get("city/location", (s, r) -> s.catalog.cityLocation(r));
		get("cities/index", (s, r) -> s.catalog.citiesIndex());
		post("adv/log", (s, r) -> s.advLog(r));
		post("feedback", (s, r) -> s.feedback(r));
		get("aboutUs/aboutUs", (s, r) -> s.catalog.about(r.s("mark")));
		get("helpCenter/categories", (s, r) -> s.catalog.helpCategories());
		get("helpCenter/categories/question", (s, r) -> s.catalog.helpQuestions(r.s("id")));
		// 常用联系人
		get("me/passengers", (s, r) -> s.passengers(r));
		post("me/passengers", (s, r) -> s.savePassenger(r, null));
		put("me/passengers/{id}", (s, r) -> s.savePassenger(r, r.arg(0)));
		delete("me/passengers/{id}", (s, r) -> s.deletePassenger(r));
		// 景点
		get("index", (s, r) -> s.catalog.home(r.s("city")));
		get("indexHeader", (s, r) -> s.catalog.scenicHeader(r.s("city")));
		get("indexBody", (s, r) -> s.catalog.scenicBody(r.s("city")));
		get("subjects", (s, r) -> s.catalog.subjects());
		get("attractions", (s, r) -> s.catalog.scenicList(r));
		get("attractions/criteria", (s, r) -> s.catalog.criteria());
		get("attractions/nearby", (s, r) -> s.catalog.nearbyList(r));
		get("attractions/nearby/criteria", (s, r) -> s.catalog.criteria());
		get("surround", (s, r) -> s.catalog.surroundCities(r.s("cityName")));
		get("surround/attractions", (s, r) -> s.catalog.surroundList(r));
		get("surround/attractions/criteria", (s, r) -> s.catalog.criteria());
		get("attractions/nearbyAttractions", (s, r) -> s.catalog.nearbyMap(r));
		get("attractions/hotSearchWords", (s, r) -> s.catalog.hotWords());
		get("attractions/simpleSearchResult", (s, r) -> s.catalog.simpleSearch(r.s("keyword")));
		get("attractions/weather", (s, r) -> s.catalog.weather(r.s("id")));
		get("attractions/{id}/tickets", (s, r) -> s.catalog.scenicDetail(r.arg(0)));
		get("attractions/{id}/introduce", (s, r) -> s.catalog.introduce(r.arg(0)));
		get("attractions/{id}/traffic", (s, r) -> s.catalog.traffic(r.arg(0), r.d("x"), r.d("y")));
		get("attractions/tickets/{id}/notice", (s, r) -> s.catalog.ticketNotice(r.arg(0)));
		get("attractions/tickets/{id}/bookNotice", (s, r) -> s.catalog.bookNotice(r.arg(0)));
		get("attractions/tickets/{id}/detailForOrder", (s, r) -> s.catalog.ticketForOrder(r.arg(0)));
		get("attractions/tickets/{id}/calendarPrices", (s, r) -> s.catalog.calendarPrices(r.arg(0)));
		// 门票订单与支付
		login("POST", "attraction/order", (s, r) -> s.createOrder(r));
		get("me/attraction/order/{id}/detailForPay", (s, r) -> s.orderForPay(r));
		get("me/orders", (s, r) -> s.orders(r));
		get("me/orders/categoryCount", (s, r) -> s.categoryCount(r));
		get("me/orders/{id}", (s, r) -> s.orderDetail(r));
		put("me/orders/{id}/cancelling", (s, r) -> s.cancelOrder(r));
		delete("me/orders/{id}", (s, r) -> s.deleteOrder(r));
		get("me/orders/{id}/refundApplication", (s, r) -> s.refundForm(r));
		post("me/orders/{id}/refundApplication", (s, r) -> s.applyRefund(r));
		get("me/orders/{id}/refund", (s, r) -> s.refundProgress(r));
		get("me/orderCode/qrcode", (s, r) -> s.qrcode(r));
		get("me/orders/{id}/availableLuckyMoney", (s, r) -> s.orderLuckyMoney(r));
		put("me/orders/{id}/bindingLuckyMoney/{luckyId}", (s, r) -> s.bindLuckyMoney(r));
		post("me/orders/{id}/appAliPayData", (s, r) -> s.payData(r, "ali"));
		post("me/orders/{id}/appWxPayId", (s, r) -> s.payData(r, "wx"));
		post("me/orders/{id}/appGuangDaPayData", (s, r) -> s.payData(r, "bank"));
		// 红包
		get("me/luckyMoney", (s, r) -> s.luckyMoneyList(r));
		get("me/luckyMoney/{id}", (s, r) -> s.luckyMoneyDetail(r));
		// 机票
		get("airplane/index", (s, r) -> s.catalog.airHome());
		get("airplane/lowPriceTickets", (s, r) -> s.catalog.lowPriceTickets(r.s("fromCityName")));
		get("airplane/cities", (s, r) -> s.catalog.airCities());
		get("airplane/hotCities", (s, r) -> s.catalog.airHotCities());
		get("airplane/flights", (s, r) -> s.catalog.flights(r));
		get("airplane/calendarPrices", (s, r) -> s.catalog.airCalendar(r.s("fromCityName"), r.s("toCityName")));
		login("GET", "airplane/order/init", (s, r) -> s.catalog.initOrder(r));
		login("POST", "airplane/order", (s, r) -> s.createAirOrder(r));
		get("airplane/notice/carry", (s, r) -> s.catalog.airNotice("carry", r));
		get("airplane/notice/insurance", (s, r) -> s.catalog.airNotice("insurance", r));
		get("airplane/notice/refundChange", (s, r) -> s.catalog.airNotice("refundChange", r));
		get("me/airplane/order/{id}/detailForPay", (s, r) -> s.airOrderForPay(r));
		get("me/airplane/orders", (s, r) -> s.airOrders(r));
		get("me/airplane/orders/count", (s, r) -> s.airOrderCount(r));
		get("me/airplane/orders/{id}", (s, r) -> s.airOrderDetail(r));
		put("me/airplane/orders/{id}/cancelling", (s, r) -> s.cancelAirOrder(r));
		delete("me/airplane/orders/{id}", (s, r) -> s.deleteAirOrder(r));
		get("me/airplane/orders/{id}/refundApplication", (s, r) -> s.airRefundForm(r));
		post("me/airplane/orders/{id}/refundApplication", (s, r) -> s.applyAirRefund(r));
		post("me/airplane/orders/{orderNo}/express", (s, r) -> s.express(r));
		// 收件地址
		get("me/addresses", (s, r) -> s.addresses(r));
		get("me/addresses/default", (s, r) -> s.defaultAddress(r));
		post("me/addresses", (s, r) -> s.saveAddress(r, null));
		put("me/addresses/{id}", (s, r) -> s.saveAddress(r, r.arg(0)));
		delete("me/addresses/{id}", (s, r) -> s.deleteAddress(r));
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/img/") || path.startsWith(BASE_PATH + "img/")) {
				String name = path.substring(path.indexOf("/img/") + 5).replaceAll("\\.png$", "");
				byte[] png = store.picture(name);
				if (png == null) {
					png = name.startsWith("qrcode-") ? Png.blocks(name) : Png.solid(name);
				}
				send(ex, "image/png", png);
				return;
			}
			if (path.startsWith("/web/")) {
				String name = path.substring(5).replaceAll("\\.html$", "");
				send(ex, "text/html;charset=UTF-8", store.catalog.pageHtml(name).getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (path.startsWith("/pwap/")) {
				Map<String, String> form = new HashMap<String, String>();
				readQuery(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), form);
				send(ex, "text/html;charset=UTF-8", Bank.page(path.substring(6), form).getBytes(StandardCharsets.UTF_8));
				return;
			}
			JsonObject answer = api(ex, path);
			send(ex, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, "application/json;charset=UTF-8", fail("服务器开小差了，请稍后再试").toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private JsonObject api(HttpExchange ex, String path) throws IOException {
		String method = ex.getRequestMethod().toUpperCase();
		if (!path.startsWith(BASE_PATH)) {
			return fail("接口不存在");
		}
		String rel = path.substring(BASE_PATH.length());
		while (rel.endsWith("/")) {
			rel = rel.substring(0, rel.length() - 1);
		}
		Req r = new Req();
		readQuery(ex.getRequestURI().getRawQuery(), r.p);
		r.body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		String trimmed = r.body.trim();
		if (trimmed.startsWith("{")) {
			try {
				for (Map.Entry<String, JsonElement> e : JsonParser.parseString(trimmed).getAsJsonObject().entrySet()) {
					JsonElement v = e.getValue();
					r.p.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
				}
			} catch (RuntimeException e) {
				// not JSON after all: only the raw body is kept
			}
		}
		String token = ex.getRequestHeaders().getFirst("token");
		r.token = token == null ? "" : token.trim();
		String[] seg = rel.split("/");
		Store s = store;
		synchronized (s) {
			for (Route route : routes) {
				List<String> args = route.match(method, seg);
				if (args == null) {
					continue;
				}
				r.args = args;
				r.user = s.userByToken(r.token);
				if (route.login && r.user == null) {
					return fail("请先登录");
				}
				JsonObject answer = route.handler.handle(s, r);
				log(method, rel, r, answer);
				return answer;
			}
		}
		return fail("接口不存在");
	}

	private static void log(String method, String rel, Req r, JsonObject answer) {
		String msg = answer.has("message") ? answer.get("message").getAsString() : "";
		System.out.println("[stand-in] " + method + " " + rel + " " + (r.user == null ? "-" : r.user.mobile) + " -> "
				+ answer.get("success") + " " + msg);
	}

	private static void readQuery(String raw, Map<String, String> into) throws IOException {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	// ---------------------------------------------------------------- envelopes and JSON helpers

	static final int OK = 10000;

	static JsonObject ok(String message, Object data) {
		return o("success", true, "code", OK, "message", message, "data", data);
	}

	static JsonObject ok(Object data) {
		return ok("操作成功", data);
	}

	/** A business failure: still HTTP 200, data an empty array. */
	static JsonObject fail(String message) {
		return o("success", false, "code", 40000, "message", message, "data", new JsonArray());
	}

	/** A JSON object from key, value pairs; null values leave the key out. */
	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			JsonElement v = json(kv[i + 1]);
			if (v != null) {
				o.add((String) kv[i], v);
			}
		}
		return o;
	}

	static JsonArray arr(Iterable<?> items) {
		JsonArray a = new JsonArray();
		for (Object item : items) {
			a.add(json(item));
		}
		return a;
	}

	static JsonElement json(Object v) {
		if (v == null) {
			return null;
		}
		if (v instanceof JsonElement) {
			return (JsonElement) v;
		}
		if (v instanceof String) {
			return new JsonPrimitive((String) v);
		}
		if (v instanceof Number) {
			return new JsonPrimitive((Number) v);
		}
		if (v instanceof Boolean) {
			return new JsonPrimitive((Boolean) v);
		}
		if (v instanceof Iterable) {
			return arr((Iterable<?>) v);
		}
		return JsonNull.INSTANCE;
	}

	/** Base64 (standard, UTF-8) of a text, as the app's Base64Coder reads it. */
	static String b64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/** URL of a generated picture on the stand-in. */
	static String img(String name) {
		return ROOT + "img/" + name + ".png";
	}

	/** URL of a topic page on the stand-in. */
	static String page(String name) {
		return ROOT + "web/" + name + ".html";
	}

	// ---------------------------------------------------------------- pictures

	/** Small PNGs: solid pictures coloured after their name, and QR-like block patterns. */
	static final class Png {

		static byte[] solid(String name) {
			// a soft colour: the name picks the hue, saturation and brightness stay fixed
			int hue = (name.hashCode() >>> 8) % 360;
			double c = 0.85 * 0.45, x = c * (1 - Math.abs(hue / 60.0 % 2 - 1)), m = 0.85 - c;
			double[][] parts = { { c, x, 0 }, { x, c, 0 }, { 0, c, x }, { 0, x, c }, { x, 0, c }, { c, 0, x } };
			double[] f = parts[hue / 60];
			final int rgb = (int) ((f[0] + m) * 255) << 16 | (int) ((f[1] + m) * 255) << 8 | (int) ((f[2] + m) * 255);
			return encode(160, 100, (px, py) -> rgb);
		}

		/** A 21x21 block pattern drawn from the text (not a readable QR code). */
		static byte[] blocks(String text) {
			final int cells = 21, scale = 8;
			final boolean[] bits = new boolean[cells * cells];
			long seed = text.hashCode();
			for (int i = 0; i < bits.length; i++) {
				seed = seed * 6364136223846793005L + 1442695040888963407L;
				bits[i] = (seed >>> 33 & 1) == 1;
			}
			return encode(cells * scale, cells * scale, (x, y) -> {
				int cx = x / scale, cy = y / scale;
				boolean finder = (cx < 7 || cx > 13) && (cy < 7 || cy > 13) && !(cx > 13 && cy > 13);
				boolean on;
				if (finder) {
					int fx = cx > 13 ? cx - 14 : cx, fy = cy > 13 ? cy - 14 : cy;
					on = fx == 0 || fy == 0 || fx == 6 || fy == 6 || (fx >= 2 && fx <= 4 && fy >= 2 && fy <= 4);
				} else {
					on = bits[cy * cells + cx];
				}
				return on ? 0x000000 : 0xFFFFFF;
			});
		}

		interface Pixels {
			int rgb(int x, int y);
		}

		static byte[] encode(int w, int h, Pixels px) {
			try {
				byte[] raw = new byte[h * (w * 3 + 1)];
				int i = 0;
				for (int y = 0; y < h; y++) {
					raw[i++] = 0;
					for (int x = 0; x < w; x++) {
						int c = px.rgb(x, y);
						raw[i++] = (byte) (c >> 16);
						raw[i++] = (byte) (c >> 8);
						raw[i++] = (byte) c;
					}
				}
				Deflater d = new Deflater();
				d.setInput(raw);
				d.finish();
				ByteArrayOutputStream z = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				while (!d.finished()) {
					z.write(buf, 0, d.deflate(buf));
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
				ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
				int32(ihdr, w);
				int32(ihdr, h);
				ihdr.write(new byte[] { 8, 2, 0, 0, 0 });
				chunk(out, "IHDR", ihdr.toByteArray());
				chunk(out, "IDAT", z.toByteArray());
				chunk(out, "IEND", new byte[0]);
				return out.toByteArray();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
			int32(out, data.length);
			byte[] t = type.getBytes(StandardCharsets.US_ASCII);
			out.write(t);
			out.write(data);
			CRC32 crc = new CRC32();
			crc.update(t);
			crc.update(data);
			int32(out, (int) crc.getValue());
		}

		private static void int32(ByteArrayOutputStream out, int v) {
			out.write(v >>> 24);
			out.write(v >>> 16);
			out.write(v >>> 8);
			out.write(v);
		}
	}
}
