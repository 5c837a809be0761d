// Backend stand-in for the app's own server, which cannot be had: the catalogue from seed.json (cities, scenic spots, tickets, flights, texts).
package backend;

import static backend.StandInServer.OK;
import static backend.StandInServer.arr;
import static backend.StandInServer.b64;
import static backend.StandInServer.fail;
import static backend.StandInServer.img;
import static backend.StandInServer.o;
import static backend.StandInServer.ok;
import static backend.StandInServer.page;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** The read-mostly data: loaded from the seed; sales counts and sold seats change with orders. */
class Catalog {

	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter DAY_COMPACT = DateTimeFormatter.ofPattern("yyyyMMdd");
	static final String[] WEEK = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	final JsonObject seed;
	final JsonObject air;
	final List<JsonObject> cities = new ArrayList<JsonObject>();
	final Map<String, JsonObject> cityById = new HashMap<String, JsonObject>();
	final Map<String, JsonObject> cityByName = new HashMap<String, JsonObject>();
	final List<Spot> spots = new ArrayList<Spot>();
	final Map<String, Spot> spotById = new HashMap<String, Spot>();
	final Map<String, Ticket> ticketById = new HashMap<String, Ticket>();
	/** flight number -> {route index, direction, slot} */
	final Map<String, int[]> flightIndex = new HashMap<String, int[]>();
	/** seats sold per uniqueTicket */
	final Map<String, Integer> sold = new HashMap<String, Integer>();

	Catalog() {
		Reader in = new InputStreamReader(Catalog.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8);
		seed = JsonParser.parseReader(in).getAsJsonObject();
		air = seed.getAsJsonObject("air");
		for (JsonElement e : seed.getAsJsonArray("cities")) {
			JsonObject c = e.getAsJsonObject();
			cities.add(c);
			cityById.put(str(c, "id"), c);
			cityByName.put(str(c, "name"), c);
		}
		JsonObject defaults = seed.getAsJsonObject("ticketDefaults");
		for (JsonElement e : seed.getAsJsonArray("scenics")) {
			Spot s = new Spot(e.getAsJsonObject(), this);
			spots.add(s);
			spotById.put(s.id, s);
			for (JsonElement t : s.j.getAsJsonArray("tickets")) {
				JsonObject merged = defaults.deepCopy();
				for (Map.Entry<String, JsonElement> kv : t.getAsJsonObject().entrySet()) {
					merged.add(kv.getKey(), kv.getValue());
				}
				Ticket ticket = new Ticket(merged, s);
				s.tickets.add(ticket);
				ticketById.put(ticket.id, ticket);
			}
		}
		JsonArray routes = air.getAsJsonArray("routes");
		int slots = air.getAsJsonArray("times").size();
		for (int i = 0; i < routes.size(); i++) {
			for (int dir = 0; dir < 2; dir++) {
				for (int k = 0; k < slots; k++) {
					flightIndex.put(flightNo(i, dir, k), new int[] { i, dir, k });
				}
			}
		}
	}

	// ---------------------------------------------------------------- small JSON readers

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static int num(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? 0 : e.getAsInt();
	}

	static double dbl(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
	}

	static boolean bool(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e != null && !e.isJsonNull() && e.getAsBoolean();
	}

	static List<String> strings(JsonObject o, String key) {
		List<String> l = new ArrayList<String>();
		JsonArray a = o.getAsJsonArray(key);
		if (a != null) {
			for (JsonElement e : a) {
				l.add(e.getAsString());
			}
		}
		return l;
	}

	/** "8.5" for 8.5, "8" for 8.0 */
	static String fmt(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 10) / 10.0);
	}

	static String week(LocalDate d) {
		return WEEK[d.getDayOfWeek().getValue() - 1];
	}

	static LocalDate today() {
		return LocalDate.now();
	}

	static LocalDate dayOfEpoch(long seconds) {
		return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	static long epoch(LocalDateTime t) {
		return t.atZone(ZoneId.systemDefault()).toEpochSecond();
	}

	/** Great-circle distance in km. */
	static double km(double lng1, double lat1, double lng2, double lat2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static String distanceText(double km) {
		return km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.US, "%.1fkm", km);
	}

	/** A city by id or by name, with or without a trailing 市. */
	JsonObject city(String idOrName) {
		if (idOrName == null) {
			return null;
		}
		String s = idOrName.trim();
		if (cityById.containsKey(s)) {
			return cityById.get(s);
		}
		if (s.endsWith("市")) {
			s = s.substring(0, s.length() - 1);
		}
		return cityByName.get(s);
	}

	/** Label / ServiceTags / Tags: {title, color16, rgba} */
	JsonArray tags(List<String> ids) {
		JsonArray a = new JsonArray();
		JsonObject all = seed.getAsJsonObject("tags");
		for (String id : ids) {
			JsonObject t = all.getAsJsonObject(id);
			String c = str(t, "color16");
			int rgb = Integer.parseInt(c.substring(1), 16);
			a.add(o("title", str(t, "title"), "color16", c,
					"rgba", "rgba(" + (rgb >> 16 & 255) + "," + (rgb >> 8 & 255) + "," + (rgb & 255) + ",1)"));
		}
		return a;
	}

	String subjectName(String id) {
		for (JsonElement e : seed.getAsJsonObject("condition").getAsJsonArray("subject")) {
			if (str(e.getAsJsonObject(), "id").equals(id)) {
				return str(e.getAsJsonObject(), "name");
			}
		}
		return "";
	}

	// ---------------------------------------------------------------- scenic spots and tickets

	static final class Spot {
		final JsonObject j;
		final String id, name;
		final JsonObject city;
		final double lng, lat;
		int sales;
		final List<Ticket> tickets = new ArrayList<Ticket>();

		Spot(JsonObject j, Catalog c) {
			this.j = j;
			id = str(j, "id");
			name = str(j, "name");
			city = c.cityById.get(str(j, "city"));
			lng = dbl(j, "lng");
			lat = dbl(j, "lat");
			sales = num(j, "sales");
		}

		Ticket cheapest() {
			Ticket best = tickets.get(0);
			for (Ticket t : tickets) {
				if (t.price < best.price) {
					best = t;
				}
			}
			return best;
		}

		/** the cheapest ticket's discount off its market price, or null when it is not cheaper */
		Double discount() {
			Ticket t = cheapest();
			return t.price < t.market ? Math.round(t.price * 100.0 / t.market) / 10.0 : null;
		}

		int level() {
			String l = str(j, "level");
			return l.isEmpty() ? 0 : l.charAt(0) - '0';
		}

		boolean bookableToday() {
			for (Ticket t : tickets) {
				if (t.today) {
					return true;
				}
			}
			return false;
		}

		double km(double lng, double lat) {
			return Catalog.km(lng, lat, this.lng, this.lat);
		}
	}

	static final class Ticket {
		final JsonObject j;
		final String id, name, kind;
		final Spot spot;
		final int price, market, weekend;
		final boolean today;

		Ticket(JsonObject j, Spot spot) {
			this.j = j;
			this.spot = spot;
			id = str(j, "id");
			name = str(j, "name");
			kind = str(j, "kind");
			price = num(j, "price");
			market = num(j, "market");
			weekend = num(j, "weekend");
			today = bool(j, "today");
		}

		LocalDate first() {
			return today ? today() : today().plusDays(1);
		}

		LocalDate last() {
			return today().plusDays(59);
		}

		/** the price on that day, or -1 when the day cannot be booked */
		int priceOn(LocalDate d) {
			if (d.isBefore(first()) || d.isAfter(last())) {
				return -1;
			}
			DayOfWeek w = d.getDayOfWeek();
			return price + (w == DayOfWeek.SATURDAY || w == DayOfWeek.SUNDAY ? weekend : 0);
		}

		String fullName() {
			return spot.name + " " + name;
		}
	}

	/** Scenic row (S5/S7/S9): discount in plain lists, distance where the user's place is known. */
	JsonObject row(Spot s, Double km) {
		Ticket t = s.cheapest();
		JsonArray tags = tags(strings(s.j, "tags"));
		Double discount = s.discount();
		return o("id", s.id, "name", s.name, "cover", img("scenic-" + s.id), "subhead", str(s.j, "subhead"),
				"serviceTags", tags, "labels", tags, "minPrice", String.valueOf(t.price),
				"marketPrice", String.valueOf(t.market), "subject", subjectName(str(s.j, "subject")),
				"level", str(s.j, "level"), "cityName", str(s.city, "name"),
				"discount", km == null && discount != null ? fmt(discount) : null,
				"distance", km == null ? null : distanceText(km));
	}

	/** The filters every scenic list shares. */
	private List<Spot> filter(List<Spot> in, StandInServer.Req r) {
		JsonObject cond = seed.getAsJsonObject("condition");
		JsonObject price = byId(cond.getAsJsonArray("price"), r.s("price"));
		List<Spot> out = new ArrayList<Spot>();
		for (Spot s : in) {
			if (r.has("subject") && !str(s.j, "subject").equals(r.s("subject"))) {
				continue;
			}
			if (r.has("level") && s.level() != r.i("level", -1)) {
				continue;
			}
			if (price != null && (s.cheapest().price < num(price, "min") || s.cheapest().price > num(price, "max"))) {
				continue;
			}
			if (r.has("group") && !strings(s.j, "groups").contains(String.valueOf(r.i("group", -1)))) {
				continue;
			}
			int activity = r.i("activity", 0);
			if ((activity == 1 || "1".equals(r.s("isLuckyMoney"))) && !bool(s.j, "lucky")) {
				continue;
			}
			if (activity == 2 && !s.bookableToday() || activity == 3 && s.discount() == null) {
				continue;
			}
			out.add(s);
		}
		return out;
	}

	private static JsonObject byId(JsonArray list, String id) {
		for (JsonElement e : list) {
			if (str(e.getAsJsonObject(), "id").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Sort ids of the criteria: 1 推荐 2 价格升 3 价格降 4 折扣 5 销量 6 距离. */
	private static void sort(List<Spot> l, String sort, final Map<Spot, Double> km) {
		Comparator<Spot> bySales = (a, b) -> b.sales - a.sales;
		Comparator<Spot> c;
		if ("2".equals(sort)) {
			c = (a, b) -> a.cheapest().price - b.cheapest().price;
		} else if ("3".equals(sort)) {
			c = (a, b) -> b.cheapest().price - a.cheapest().price;
		} else if ("4".equals(sort)) {
			c = Comparator.comparing((Spot s) -> s.discount() == null ? 11.0 : s.discount());
		} else if ("5".equals(sort)) {
			c = bySales;
		} else if ("6".equals(sort) && km != null) {
			c = Comparator.comparing(km::get);
		} else {
			c = Comparator.comparing((Spot s) -> bool(s.j, "rec") ? 0 : 1);
		}
		l.sort(c.thenComparing(bySales));
	}

	static <T> List<T> slice(List<T> l, StandInServer.Req r) {
		int page = Math.max(1, r.i("page", r.i("pageNo", 1)));
		int per = Math.max(1, r.i("perPageCount", r.i("pageSize", 10)));
		int from = Math.min(l.size(), (page - 1) * per);
		return l.subList(from, Math.min(l.size(), from + per));
	}

	private boolean matches(Spot s, String kw) {
		String k = kw.toLowerCase(Locale.ROOT);
		return s.name.contains(kw) || str(s.j, "subhead").contains(kw) || str(s.j, "address").contains(kw)
				|| str(s.city, "name").contains(kw) || str(s.city, "pinyin").startsWith(k)
				|| subjectName(str(s.j, "subject")).contains(kw);
	}

	/** S5 attractions */
	JsonObject scenicList(StandInServer.Req r) {
		String kw = r.s("keyword");
		JsonObject city = r.has("currentCityId") ? city(r.s("currentCityId")) : null;
		if (city == null && r.has("currentCityName")) {
			city = city(r.s("currentCityName"));
		}
		List<Spot> l = new ArrayList<Spot>();
		for (Spot s : spots) {
			if (kw.length() > 0 ? matches(s, kw) : city == null || s.city == city) {
				l.add(s);
			}
		}
		l = filter(l, r);
		sort(l, r.s("sort"), null);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Spot s : slice(l, r)) {
			rows.add(row(s, null));
		}
		return ok(arr(rows));
	}

	/** S7 attractions/nearby: around x (lng), y (lat). */
	JsonObject nearbyList(StandInServer.Req r) {
		Double x = r.d("x"), y = r.d("y");
		if (x == null || y == null) {
			return fail("暂时无法获取您的位置");
		}
		JsonObject d = byId(seed.getAsJsonObject("condition").getAsJsonArray("distance"), r.s("distance"));
		double radius = d != null ? dbl(d, "km") : dbl(seed, "nearbyKm");
		Map<Spot, Double> km = new HashMap<Spot, Double>();
		List<Spot> l = new ArrayList<Spot>();
		for (Spot s : spots) {
			double k = s.km(x, y);
			if (k <= radius) {
				km.put(s, k);
				l.add(s);
			}
		}
		return distanceRows(filter(l, r), r, km);
	}

	private JsonObject distanceRows(List<Spot> l, StandInServer.Req r, Map<Spot, Double> km) {
		sort(l, r.has("sort") ? r.s("sort") : "6", km);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Spot s : slice(l, r)) {
			rows.add(row(s, km.get(s)));
		}
		return ok(arr(rows));
	}

	/** Cities within surroundKm of a city, nearest first. */
	private List<JsonObject> surround(JsonObject center) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		if (center == null) {
			return l;
		}
		final double lng = dbl(center, "lng"), lat = dbl(center, "lat");
		for (JsonObject c : cities) {
			if (c != center && km(lng, lat, dbl(c, "lng"), dbl(c, "lat")) <= dbl(seed, "surroundKm")) {
				l.add(c);
			}
		}
		l.sort(Comparator.comparing((JsonObject c) -> km(lng, lat, dbl(c, "lng"), dbl(c, "lat"))));
		return l;
	}

	/** S11 surround: the surrounding cities that have scenic spots. */
	JsonObject surroundCities(String cityName) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : surround(city(cityName))) {
			for (Spot s : spots) {
				if (s.city == c) {
					l.add(o("id", str(c, "id"), "name", str(c, "name")));
					break;
				}
			}
		}
		return ok(arr(l));
	}

	/** S9 surround/attractions */
	JsonObject surroundList(StandInServer.Req r) {
		JsonObject center = r.has("currentCityId") ? city(r.s("currentCityId")) : null;
		if (center == null) {
			center = city(r.s("currentCityName"));
		}
		if (center == null) {
			return fail("当前城市暂未开通");
		}
		List<JsonObject> around = surround(center);
		String only = r.s("surroundCityId");
		Double x = r.d("x"), y = r.d("y");
		double lng = x != null && y != null ? x : dbl(center, "lng"), lat = x != null && y != null ? y : dbl(center, "lat");
		Map<Spot, Double> km = new HashMap<Spot, Double>();
		List<Spot> l = new ArrayList<Spot>();
		for (Spot s : spots) {
			boolean in = only.isEmpty() || "0".equals(only) ? around.contains(s.city) : str(s.city, "id").equals(only);
			if (in) {
				km.put(s, s.km(lng, lat));
				l.add(s);
			}
		}
		return distanceRows(filter(l, r), r, km);
	}

	/** S6/S8/S10 criteria: every list, ids and names only. */
	JsonObject criteria() {
		JsonObject out = new JsonObject();
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("condition").entrySet()) {
			JsonArray a = new JsonArray();
			for (JsonElement item : e.getValue().getAsJsonArray()) {
				a.add(o("id", item.getAsJsonObject().get("id"), "name", item.getAsJsonObject().get("name")));
			}
			out.add(e.getKey(), a);
		}
		return ok(out);
	}

	/** S12 attractions/nearbyAttractions: map pins. */
	JsonObject nearbyMap(StandInServer.Req r) {
		Double x = r.d("x"), y = r.d("y");
		if (x == null || y == null) {
			return fail("暂时无法获取您的位置");
		}
		final Map<Spot, Double> km = new HashMap<Spot, Double>();
		List<Spot> l = new ArrayList<Spot>();
		for (Spot s : spots) {
			double k = s.km(x, y);
			if (k <= dbl(seed, "nearbyKm")) {
				km.put(s, k);
				l.add(s);
			}
		}
		l.sort(Comparator.comparing(km::get));
		List<JsonObject> pins = new ArrayList<JsonObject>();
		for (Spot s : l) {
			pins.add(o("id", s.id, "name", s.name, "minPrice", String.valueOf(s.cheapest().price), "level", str(s.j, "level"),
					"subject", subjectName(str(s.j, "subject")), "subhead", str(s.j, "subhead"),
					"distance", distanceText(km.get(s)), "x", String.valueOf(s.lng), "y", String.valueOf(s.lat)));
		}
		return ok(arr(pins));
	}

	private List<Spot> bySales(JsonObject city) {
		List<Spot> l = new ArrayList<Spot>();
		for (Spot s : spots) {
			if (city == null || s.city == city) {
				l.add(s);
			}
		}
		l.sort((a, b) -> b.sales - a.sales);
		return l;
	}

	/** S13 hot search words: the best sellers. */
	JsonObject hotWords() {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (Spot s : bySales(null).subList(0, 8)) {
			l.add(o("id", s.id, "name", s.name));
		}
		return ok(arr(l));
	}

	/** S14 type-ahead */
	JsonObject simpleSearch(String kw) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (Spot s : bySales(null)) {
			if (kw.length() > 0 && matches(s, kw) && l.size() < 10) {
				l.add(o("id", s.id, "name", s.name, "cityName", str(s.city, "name")));
			}
		}
		return ok(arr(l));
	}

	/** S15 attractions/{id}/tickets */
	JsonObject scenicDetail(String id) {
		Spot s = spotById.get(id);
		if (s == null) {
			return fail("景点不存在");
		}
		Map<String, List<JsonObject>> kinds = new HashMap<String, List<JsonObject>>();
		for (Ticket t : s.tickets) {
			if (!kinds.containsKey(t.kind)) {
				kinds.put(t.kind, new ArrayList<JsonObject>());
			}
			kinds.get(t.kind).add(o("id", t.id, "name", t.name, "price", String.valueOf(t.price),
					"marketPrice", String.valueOf(t.market), "tags", tags(strings(t.j, "tags"))));
		}
		List<String> pictures = new ArrayList<String>(), thumbs = new ArrayList<String>();
		for (int i = 1; i <= 4; i++) {
			pictures.add(img("scenic-" + id + "-" + i));
			thumbs.add(img("scenic-" + id + "-" + i + "-s"));
		}
		return ok(o("attractionId", s.id, "icon", img("scenic-" + s.id), "title", s.name, "address", str(s.j, "address"),
				"pictures", pictures, "thumbnails", thumbs, "singleTickets", kinds.get("single"),
				"packageTickets", kinds.get("package"), "unionTickets", kinds.get("union")));
	}

	/** S16 attractions/weather: today and the next two days of the spot's city. */
	JsonObject weather(String id) {
		Spot s = spotById.get(id);
		if (s == null) {
			return fail("景点不存在");
		}
		JsonArray kinds = seed.getAsJsonArray("weather");
		String[] names = { "今天", "明天", "后天" };
		List<JsonObject> days = new ArrayList<JsonObject>();
		for (int i = 0; i < 3; i++) {
			LocalDate d = today().plusDays(i);
			JsonObject w = kinds.get((int) Math.floorMod(d.toEpochDay() * 7 + Integer.parseInt(str(s.city, "id")), (long) kinds.size())).getAsJsonObject();
			int high = num(s.city, "temp") + num(w, "dt") + (int) (d.toEpochDay() % 3);
			days.add(o("day", names[i], "date", d.format(DAY), "ico", img(str(w, "ico")), "status", str(w, "status"),
					"hignTem", String.valueOf(high), "lowTem", String.valueOf(high - 8)));
		}
		return ok(arr(days));
	}

	/** S17 attractions/{id}/introduce */
	JsonObject introduce(String id) {
		Spot s = spotById.get(id);
		if (s == null) {
			return fail("景点不存在");
		}
		List<JsonObject> reasons = new ArrayList<JsonObject>();
		for (JsonElement e : s.j.getAsJsonArray("features")) {
			reasons.add(o("featureName", e.getAsJsonArray().get(0).getAsString(), "featureDesc", e.getAsJsonArray().get(1).getAsString()));
		}
		return ok(o("name", s.name, "level", str(s.j, "level"), "businessHours", str(s.j, "hours"),
				"content", b64("<p>" + str(s.j, "intro") + "</p><p>地址：" + str(s.j, "address") + "</p>"), "reason", reasons));
	}

	/** S18 attractions/{id}/traffic, the distance from the user's x (lng), y (lat) */
	JsonObject traffic(String id, Double x, Double y) {
		Spot s = spotById.get(id);
		if (s == null) {
			return fail("景点不存在");
		}
		return ok(o("name", s.name, "distance", x == null || y == null ? "" : distanceText(s.km(x, y)),
				"x", String.valueOf(s.lng), "y", String.valueOf(s.lat), "address", str(s.j, "address"),
				"traffic", b64("<p>" + str(s.j, "traffic") + "</p>")));
	}

	/** S19 attractions/tickets/{id}/notice: data is the Base64 HTML itself */
	JsonObject ticketNotice(String ticketId) {
		Ticket t = ticketById.get(ticketId);
		if (t == null) {
			return fail("门票不存在");
		}
		StringBuilder h = new StringBuilder("<h4>").append(t.fullName()).append("</h4><p>");
		h.append("每单可购").append(num(t.j, "minNum")).append("-").append(num(t.j, "maxNum")).append("张；");
		h.append(bool(t.j, "onlyOne") ? "只需一位取票人。" : "每位取票人限" + num(t.j, "perContact") + "张。");
		if ("yes".equals(str(t.j, "idCard"))) {
			h.append("需要取票人的身份证号，凭身份证入园。");
		}
		h.append(t.today ? "可预订当天的门票。" : "请至少提前一天预订。").append("</p>");
		return ok(b64(h + str(seed, "ticketNotice")));
	}

	/** S20 attractions/tickets/{id}/bookNotice: by attraction id (a ticket id is taken too) */
	JsonObject bookNotice(String id) {
		Spot s = spotById.containsKey(id) ? spotById.get(id) : ticketById.containsKey(id) ? ticketById.get(id).spot : null;
		if (s == null) {
			return fail("景点不存在");
		}
		return ok(b64(str(seed, "bookNotice").replace("{hours}", str(s.j, "hours")).replace("{address}", str(s.j, "address"))));
	}

	/** S21 attractions/tickets/{id}/detailForOrder */
	JsonObject ticketForOrder(String ticketId) {
		Ticket t = ticketById.get(ticketId);
		if (t == null) {
			return fail("门票不存在");
		}
		boolean onlyOne = bool(t.j, "onlyOne");
		return ok(o("id", t.id, "name", t.fullName(), "price", t.price, "tags", tags(strings(t.j, "tags")),
				"startAt", t.first().format(DAY), "endAt", t.last().format(DAY), "isAvailableToday", t.today,
				"isAvailableTomorrow", true, "minNum", num(t.j, "minNum"), "maxNum", num(t.j, "maxNum"),
				"minPassengerNum", "1", "maxPassengerNum", onlyOne ? "1" : String.valueOf(num(t.j, "maxNum")),
				"isOnlyOneContact", onlyOne, "perContactLimit", Math.max(1, num(t.j, "perContact")),
				"isNeedIdCard", str(t.j, "idCard")));
	}

	/** S22 attractions/tickets/{id}/calendarPrices: every bookable day of the coming 60 */
	JsonObject calendarPrices(String ticketId) {
		Ticket t = ticketById.get(ticketId);
		if (t == null) {
			return fail("门票不存在");
		}
		List<JsonObject> days = new ArrayList<JsonObject>();
		for (LocalDate d = t.first(); !d.isAfter(t.last()); d = d.plusDays(1)) {
			days.add(o("date", d.format(DAY), "price", String.valueOf(t.priceOn(d))));
		}
		return ok(arr(days));
	}

	// ---------------------------------------------------------------- homes

	private List<JsonObject> banners(JsonArray list, JsonObject city, boolean scenic) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : list) {
			JsonObject b = e.getAsJsonObject();
			if (b.has("city") && (city == null || !str(b, "city").equals(str(city, "id")))) {
				continue;
			}
			int type = num(b, "type");
			String target = type == 1 ? str(b, "attractionId") : page(str(b, "page"));
			String id = b.has("id") ? str(b, "id") : str(b, "page");
			l.add(scenic
					? o("pic", img("banner-" + id), "adv", id, "advCategory", "banner", "type", type,
							"attractionId", type == 1 ? target : "", "url", type == 1 ? "" : target, "title", str(b, "title"))
					: o("pic", img("banner-" + id), "type", type, "url", target, "title", str(b, "title")));
		}
		return l;
	}

	/** S1 index: the app home */
	JsonObject home(String cityName) {
		JsonObject city = city(cityName);
		List<JsonObject> prompts = new ArrayList<JsonObject>();
		for (JsonElement e : seed.getAsJsonArray("textPrompts")) {
			JsonObject p = e.getAsJsonObject();
			prompts.add(o("title", str(p, "title"), "type", num(p, "type"),
					"url", num(p, "type") == 1 ? str(p, "attractionId") : page(str(p, "page"))));
		}
		List<Spot> hot = bySales(city);
		if (hot.isEmpty()) {
			hot = bySales(null);
		}
		List<JsonObject> hotPlay = new ArrayList<JsonObject>();
		for (Spot s : hot.subList(0, Math.min(6, hot.size()))) {
			hotPlay.add(o("pic", img("scenic-" + s.id), "title", s.name, "subTitle", str(s.j, "subhead"),
					"tag", o("title", subjectName(str(s.j, "subject"))), "price", String.valueOf(s.cheapest().price),
					"type", 1, "url", s.id));
		}
		List<JsonObject> low = lowPrices(city);
		return ok(o("carousel", banners(seed.getAsJsonArray("banners"), city, false), "textPrompt", prompts,
				"hotAttraction", hotPlay, "lowAirPlaneTicket", low.subList(0, Math.min(4, low.size())),
				"movieUrl", page("movie"), "showUrl", page("show")));
	}

	/** S2 indexHeader */
	JsonObject scenicHeader(String cityName) {
		JsonObject city = city(cityName);
		List<JsonObject> subjects = new ArrayList<JsonObject>();
		for (JsonElement e : seed.getAsJsonObject("condition").getAsJsonArray("subject")) {
			String id = str(e.getAsJsonObject(), "id");
			subjects.add(o("catid", id, "icon", img("subject-" + id), "subject_name", str(e.getAsJsonObject(), "name")));
		}
		// the last one is the app's "more themes" button
		subjects.add(o("catid", "0", "icon", img("subject-more"), "subject_name", "更多"));
		List<JsonObject> groups = new ArrayList<JsonObject>();
		for (JsonElement e : seed.getAsJsonObject("condition").getAsJsonArray("group")) {
			JsonObject g = e.getAsJsonObject();
			groups.add(o("id", num(g, "id"), "name", str(g, "name"), "icon", img("group-" + num(g, "id"))));
		}
		return ok(o("carousel", banners(seed.getAsJsonArray("banners"), city, true), "subjects", subjects, "group", groups));
	}

	/** S3 indexBody: recommended and discounted spots of the city */
	JsonObject scenicBody(String cityName) {
		JsonObject city = city(cityName);
		List<JsonObject> recommend = new ArrayList<JsonObject>(), onsale = new ArrayList<JsonObject>();
		for (Spot s : city == null ? new ArrayList<Spot>() : bySales(city)) {
			Ticket t = s.cheapest();
			JsonObject item = o("attractionId", s.id, "title", s.name, "note", str(s.j, "subhead"), "cover", img("scenic-" + s.id),
					"subject", subjectName(str(s.j, "subject")), "level", str(s.j, "level"), "salePrice", String.valueOf(t.price),
					"originalPrice", String.valueOf(t.market), "serviceTags", tags(strings(s.j, "tags")));
			if (bool(s.j, "rec")) {
				JsonObject r = item.deepCopy();
				r.addProperty("adv", s.id);
				r.addProperty("advCategory", "recommend");
				r.addProperty("saleNum", String.valueOf(s.sales));
				recommend.add(r);
			}
			if (s.discount() != null) {
				JsonObject d = item.deepCopy();
				d.addProperty("adv", s.id);
				d.addProperty("advCategory", "onsale");
				d.addProperty("discount", fmt(s.discount()));
				onsale.add(d);
			}
		}
		return ok(o("recommend", recommend, "onsale", onsale));
	}

	/** S4 subjects: all themes */
	JsonObject subjects() {
		List<JsonObject> l = new ArrayList<JsonObject>();
		JsonObject desc = seed.getAsJsonObject("subjectDescriptions");
		for (JsonElement e : seed.getAsJsonObject("condition").getAsJsonArray("subject")) {
			String id = str(e.getAsJsonObject(), "id");
			l.add(o("id", id, "name", str(e.getAsJsonObject(), "name"), "icon", img("subject-" + id), "description", str(desc, id)));
		}
		return ok(arr(l));
	}

	// ---------------------------------------------------------------- cities, texts, version

	static JsonObject cityJson(JsonObject c) {
		return o("id", str(c, "id"), "name", str(c, "name"), "pinyin", str(c, "pinyin"), "title", str(c, "name"));
	}

	/** {letter:[..], city:[[..]..]} over the given cities, A-Z */
	private static JsonObject byLetter(List<JsonObject> list) {
		TreeMap<String, List<JsonObject>> m = new TreeMap<String, List<JsonObject>>();
		List<JsonObject> sorted = new ArrayList<JsonObject>(list);
		sorted.sort(Comparator.comparing((JsonObject c) -> str(c, "pinyin")));
		for (JsonObject c : sorted) {
			String letter = str(c, "pinyin").substring(0, 1).toUpperCase(Locale.ROOT);
			if (!m.containsKey(letter)) {
				m.put(letter, new ArrayList<JsonObject>());
			}
			m.get(letter).add(cityJson(c));
		}
		JsonArray groups = new JsonArray();
		for (List<JsonObject> g : m.values()) {
			groups.add(arr(g));
		}
		return o("letter", new ArrayList<String>(m.keySet()), "city", groups);
	}

	/** C14 cities/index */
	JsonObject citiesIndex() {
		JsonObject data = byLetter(cities);
		List<JsonObject> hot = new ArrayList<JsonObject>();
		for (JsonObject c : cities) {
			if (bool(c, "hot")) {
				hot.add(cityJson(c));
			}
		}
		data.add("hotCities", arr(hot));
		return ok(data);
	}

	/** C13 city/location: is the located city the one shown? */
	JsonObject cityLocation(StandInServer.Req r) {
		JsonObject located = city(r.s("cityName"));
		if (located == null) {
			return o("success", false, "code", 40000, "message", "您所在的城市暂未开通", "data", new JsonObject());
		}
		JsonObject shown = city(r.s("currentCityName"));
		boolean same = shown == located;
		return ok(o("cityName", str(located, "name"), "cityId", str(located, "id"), "isSame", same,
				"message", same ? "" : "您当前的定位城市为" + str(located, "name") + "，是否切换？"));
	}

	/** C17 aboutUs/aboutUs */
	JsonObject about(String mark) {
		JsonObject about = seed.getAsJsonObject("about");
		if (!about.has(mark)) {
			return fail("页面不存在");
		}
		return ok(o("content", b64(str(about, mark))));
	}

	/** C18 helpCenter/categories */
	JsonObject helpCategories() {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : seed.getAsJsonArray("help")) {
			List<JsonObject> sons = new ArrayList<JsonObject>();
			for (JsonElement son : e.getAsJsonObject().getAsJsonArray("sonCategory")) {
				sons.add(o("id", str(son.getAsJsonObject(), "id"), "name", str(son.getAsJsonObject(), "name")));
			}
			l.add(o("name", str(e.getAsJsonObject(), "name"), "sonCategory", sons));
		}
		return ok(arr(l));
	}

	/** C19 helpCenter/categories/question */
	JsonObject helpQuestions(String id) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : seed.getAsJsonArray("help")) {
			for (JsonElement son : e.getAsJsonObject().getAsJsonArray("sonCategory")) {
				if (str(son.getAsJsonObject(), "id").equals(id)) {
					for (JsonElement q : son.getAsJsonObject().getAsJsonArray("questions")) {
						l.add(o("title", str(q.getAsJsonObject(), "title"), "content", b64(str(q.getAsJsonObject(), "content"))));
					}
				}
			}
		}
		return l.isEmpty() ? fail("该分类暂无问题") : ok(arr(l));
	}

	/** C12 upgrade check against the setting standin.latestVersion (default 1.0, the app's own). */
	JsonObject upgrade(String version) {
		String latest = System.getProperty("standin.latestVersion", "1.0");
		boolean need = compareVersions(latest, version) > 0;
		JsonObject up = seed.getAsJsonObject("upgrade");
		return o("success", true, "code", OK, "message", need ? "发现新版本" + latest : "已是最新版本",
				"isNeedUpgrade", need, "version", latest, "url", StandInServer.ROOT + str(up, "url").replace("{version}", latest),
				"content", b64(str(up, "notes")), "data", new JsonObject());
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parseInt(x[i]) : 0, q = i < y.length ? parseInt(y[i]) : 0;
			if (p != q) {
				return p - q;
			}
		}
		return 0;
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** /web/{name}.html */
	String pageHtml(String name) {
		JsonObject pages = seed.getAsJsonObject("pages");
		String body = pages.has(name) ? str(pages, name) : "<p>页面不存在</p>";
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
				+ body + "</body></html>";
	}

	// ---------------------------------------------------------------- flights

	static final class Flight {
		String no, dep, fall;
		JsonObject airline, from, to, aircraft;
		LocalDate date;
		int minutes, yFare, route, slot;
		double km;
		boolean stop;
		final List<Cabin> cabins = new ArrayList<Cabin>();

		LocalDateTime departure() {
			return date.atTime(LocalTime.parse(dep));
		}

		Cabin cheapest() {
			Cabin best = null;
			for (Cabin c : cabins) {
				if (best == null || c.price < best.price) {
					best = c;
				}
			}
			return best;
		}
	}

	static final class Cabin {
		String code, name, discount, unique;
		int price, seats;
		Flight flight;
	}

	private String flightNo(int route, int dir, int slot) {
		JsonArray airlines = air.getAsJsonArray("airlines");
		JsonObject a = airlines.get((route + slot + dir) % airlines.size()).getAsJsonObject();
		return str(a, "code") + (1101 + route * 8 + slot * 2 + dir);
	}

	private static int round10(double v) {
		return (int) Math.round(v / 10) * 10;
	}

	/** One flight of the timetable on a day, priced for that day, less the seats sold. */
	Flight flight(int route, int dir, int slot, LocalDate date) {
		JsonArray pair = air.getAsJsonArray("routes").get(route).getAsJsonArray();
		Flight f = new Flight();
		f.route = route;
		f.slot = slot;
		f.from = cityByName.get(pair.get(dir).getAsString());
		f.to = cityByName.get(pair.get(1 - dir).getAsString());
		f.date = date;
		JsonArray airlines = air.getAsJsonArray("airlines");
		f.airline = airlines.get((route + slot + dir) % airlines.size()).getAsJsonObject();
		f.no = flightNo(route, dir, slot);
		f.km = km(dbl(f.from, "lng"), dbl(f.from, "lat"), dbl(f.to, "lng"), dbl(f.to, "lat"));
		f.minutes = (int) Math.round((f.km / 750 * 60 + 30) / 5) * 5;
		LocalTime dep = LocalTime.parse(air.getAsJsonArray("times").get(slot).getAsString()).plusMinutes(dir * 25);
		f.dep = dep.toString();
		f.fall = dep.plusMinutes(f.minutes).toString();
		f.aircraft = air.getAsJsonArray("aircraft").get(f.km > 1500 || slot % 2 == 0 ? 1 : 0).getAsJsonObject();
		f.stop = f.km > 2200 && slot == 3;
		f.yFare = round10(f.km * 0.9 + 280);
		JsonArray discounts = air.getAsJsonArray("discounts");
		int di = (int) Math.floorMod(date.toEpochDay() * 3 + slot * 7 + route * 5 + dir, (long) discounts.size());
		DayOfWeek w = date.getDayOfWeek();
		if (w == DayOfWeek.FRIDAY || w == DayOfWeek.SUNDAY) {
			di = Math.min(discounts.size() - 1, di + 2);
		}
		double discount = discounts.get(di).getAsDouble();
		for (JsonElement e : air.getAsJsonArray("cabins")) {
			JsonObject cfg = e.getAsJsonObject();
			if (bool(cfg, "large") && !"L".equals(str(f.aircraft, "val"))) {
				continue;
			}
			Cabin c = new Cabin();
			c.flight = f;
			c.code = str(cfg, "code");
			c.name = str(cfg, "name");
			boolean economy = dbl(cfg, "factor") == 0;
			c.price = economy ? round10(f.yFare * discount / 10) : round10(f.yFare * dbl(cfg, "factor"));
			c.discount = economy ? fmt(discount) : "";
			c.unique = f.no + "-" + date.format(DAY_COMPACT) + "-" + c.code;
			int total = 1 + Math.floorMod(c.unique.hashCode(), num(cfg, "seats"));
			Integer s = sold.get(c.unique);
			c.seats = total - (s == null ? 0 : s);
			if (c.seats > 0) {
				f.cabins.add(c);
			}
		}
		return f;
	}

	/** The flights between two cities on a day (empty when the route is not flown or the day is out of range). */
	List<Flight> flights(JsonObject from, JsonObject to, LocalDate date) {
		List<Flight> l = new ArrayList<Flight>();
		if (from == null || to == null || date.isBefore(today()) || date.isAfter(today().plusDays(num(air, "days") - 1))) {
			return l;
		}
		JsonArray routes = air.getAsJsonArray("routes");
		for (int i = 0; i < routes.size(); i++) {
			JsonArray pair = routes.get(i).getAsJsonArray();
			int dir = pair.get(0).getAsString().equals(str(from, "name")) && pair.get(1).getAsString().equals(str(to, "name")) ? 0
					: pair.get(1).getAsString().equals(str(from, "name")) && pair.get(0).getAsString().equals(str(to, "name")) ? 1 : -1;
			if (dir < 0) {
				continue;
			}
			for (int k = 0; k < air.getAsJsonArray("times").size(); k++) {
				Flight f = flight(i, dir, k, date);
				if (!f.cabins.isEmpty()) {
					l.add(f);
				}
			}
		}
		return l;
	}

	/** A cabin by its uniqueTicket "flightNo-yyyyMMdd-code", or null when unknown or sold out. */
	Cabin cabin(String unique) {
		String[] p = unique.split("-");
		int[] idx = p.length == 3 ? flightIndex.get(p[0]) : null;
		if (idx == null) {
			return null;
		}
		LocalDate date;
		try {
			date = LocalDate.parse(p[1], DAY_COMPACT);
		} catch (RuntimeException e) {
			return null;
		}
		if (date.isBefore(today()) || date.isAfter(today().plusDays(num(air, "days") - 1))) {
			return null;
		}
		for (Cabin c : flight(idx[0], idx[1], idx[2], date).cabins) {
			if (c.code.equals(p[2])) {
				return c;
			}
		}
		return null;
	}

	int fuelTax(Flight f) {
		return f.km >= 800 ? num(air, "fuelTaxLong") : num(air, "fuelTaxShort");
	}

	static String airport(JsonObject city) {
		return str(city, "name") + str(city, "airport").replace("国际机场", "");
	}

	static String duration(int minutes) {
		return minutes / 60 + "小时" + (minutes % 60 > 0 ? minutes % 60 + "分" : "");
	}

	/** AirPlaneInfo with its AirSpaceInfo cabins (only the cabin classes asked for, when asked); the list shows them folded. */
	JsonObject planeJson(Flight f, Set<String> classes) {
		List<JsonObject> cabins = new ArrayList<JsonObject>();
		Cabin best = null;
		for (Cabin c : f.cabins) {
			if (classes.isEmpty() || classes.contains(c.code)) {
				cabins.add(o("seatName", c.name, "seatCode", c.code, "discount", c.discount, "price", String.valueOf(c.price),
						"seatNum", String.valueOf(c.seats), "uniqueTicket", c.unique));
				if (best == null || c.price < best.price) {
					best = c;
				}
			}
		}
		if (best == null) {
			return null;
		}
		String discount = best.discount.isEmpty() ? fmt(Math.min(10, best.price * 10.0 / f.yFare)) : best.discount;
		return o("flightNo", f.no, "airline", str(f.airline, "name"), "airlineCode", str(f.airline, "code"),
				"airlineLogo", img("airline-" + str(f.airline, "code")), "airType", str(f.aircraft, "model"),
				"depTime", f.dep, "fallTime", f.fall, "depAirport", airport(f.from), "orgJetquay", str(f.from, "terminal"),
				"fallAirport", airport(f.to), "dstJetquay", str(f.to, "terminal"), "discount", discount,
				"price", String.valueOf(best.price), "stopNum", f.stop ? "1" : "0", "number", String.valueOf(best.seats),
				"platform", "1", "fromCityName", str(f.from, "name"), "toCityName", str(f.to, "name"),
				"flightTime", duration(f.minutes), "space", cabins, "hide", true);
	}

	private static Set<String> csv(String s) {
		Set<String> set = new HashSet<String>();
		for (String part : s.split(",")) {
			if (!part.trim().isEmpty()) {
				set.add(part.trim());
			}
		}
		return set;
	}

	/** A5 airplane/flights */
	JsonObject flights(StandInServer.Req r) {
		LocalDate date = r.has("fromTime") ? dayOfEpoch(r.l("fromTime", 0)) : today();
		List<Flight> all = flights(city(r.s("fromCityName")), city(r.s("toCityName")), date);
		// the filter offers what the day's flights have
		Map<String, JsonObject> airlines = new LinkedHashMap<String, JsonObject>(), classes = new LinkedHashMap<String, JsonObject>(),
				types = new LinkedHashMap<String, JsonObject>();
		for (Flight f : all) {
			String code = str(f.airline, "code");
			airlines.put(code, o("name", str(f.airline, "name"), "val", code, "logo", img("airline-" + code)));
			types.put(str(f.aircraft, "val"), o("name", str(f.aircraft, "name"), "val", str(f.aircraft, "val")));
			for (Cabin c : f.cabins) {
				classes.put(c.code, o("name", c.name, "val", c.code));
			}
		}
		Set<String> airline = csv(r.s("airline")), space = csv(r.s("space")), airType = csv(r.s("airType"));
		List<Flight> l = new ArrayList<Flight>();
		for (Flight f : all) {
			if ((airline.isEmpty() || airline.contains(str(f.airline, "code"))) && (airType.isEmpty() || airType.contains(str(f.aircraft, "val")))) {
				l.add(f);
			}
		}
		final Set<String> wanted = space;
		Comparator<Flight> c = "price".equals(r.s("sortName"))
				? Comparator.comparing((Flight f) -> f.cheapest().price)
				: Comparator.comparing((Flight f) -> f.dep);
		if ("desc".equalsIgnoreCase(r.s("sortVal"))) {
			c = c.reversed();
		}
		l.sort(c);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Flight f : l) {
			JsonObject plane = planeJson(f, wanted);
			if (plane != null) {
				list.add(plane);
			}
		}
		if ("price".equals(r.s("sortName")) && !wanted.isEmpty()) {
			// with a cabin filter the shown price is the filtered cabins' lowest
			list.sort(Comparator.comparing((JsonObject p) -> Integer.parseInt(str(p, "price"))));
			if ("desc".equalsIgnoreCase(r.s("sortVal"))) {
				java.util.Collections.reverse(list);
			}
		}
		return ok(o("list", list, "filter", o("airline", new ArrayList<JsonObject>(airlines.values()),
				"space", new ArrayList<JsonObject>(classes.values()), "airType", new ArrayList<JsonObject>(types.values()))));
	}

	/** A6 airplane/calendarPrices: the lowest fare of each day */
	JsonObject airCalendar(String fromName, String toName) {
		JsonObject from = city(fromName), to = city(toName);
		List<JsonObject> days = new ArrayList<JsonObject>();
		for (int i = 0; i < num(air, "days"); i++) {
			LocalDate d = today().plusDays(i);
			Integer low = null;
			for (Flight f : flights(from, to, d)) {
				low = low == null ? f.cheapest().price : Math.min(low, f.cheapest().price);
			}
			if (low != null) {
				days.add(o("date", d.format(DAY), "price", String.valueOf(low)));
			}
		}
		return ok(arr(days));
	}

	/** The cheapest day of the coming 30 for every route leaving the city (every route when no city), cheapest first. */
	List<JsonObject> lowPrices(JsonObject from) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		JsonArray routes = air.getAsJsonArray("routes");
		for (int i = 0; i < routes.size(); i++) {
			for (int dir = 0; dir < 2; dir++) {
				if (from != null && !routes.get(i).getAsJsonArray().get(dir).getAsString().equals(str(from, "name"))) {
					continue;
				}
				Flight best = null;
				for (int d = 1; d <= 30; d++) {
					for (int k = 0; k < air.getAsJsonArray("times").size(); k++) {
						Flight f = flight(i, dir, k, today().plusDays(d));
						if (!f.cabins.isEmpty() && (best == null || f.cheapest().price < best.cheapest().price)) {
							best = f;
						}
					}
				}
				if (best != null) {
					l.add(o("fromCityName", str(best.from, "name"), "toCityName", str(best.to, "name"), "depWeek", week(best.date),
							"depTime", String.valueOf(epoch(best.departure())), "price", String.valueOf(best.cheapest().price)));
				}
			}
		}
		l.sort(Comparator.comparing((JsonObject p) -> Integer.parseInt(str(p, "price"))));
		return l;
	}

	/** A1 airplane/index */
	JsonObject airHome() {
		List<JsonObject> low = lowPrices(null);
		return ok(o("carousel", banners(air.getAsJsonArray("carousel"), null, false), "lowAirPlaneTicket", low.subList(0, Math.min(6, low.size()))));
	}

	/** A2 airplane/lowPriceTickets */
	JsonObject lowPriceTickets(String fromName) {
		JsonObject from = city(fromName);
		if (from == null || !from.has("airport")) {
			return fail("该城市暂无航班");
		}
		return ok(arr(lowPrices(from)));
	}

	private List<JsonObject> airCityList() {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : cities) {
			if (c.has("airport")) {
				l.add(c);
			}
		}
		return l;
	}

	/** A3 airplane/cities */
	JsonObject airCities() {
		return ok(byLetter(airCityList()));
	}

	/** A4 airplane/hotCities */
	JsonObject airHotCities() {
		List<JsonObject> hot = new ArrayList<JsonObject>();
		for (JsonObject c : airCityList()) {
			if (bool(c, "hot")) {
				hot.add(cityJson(c));
			}
		}
		return ok(o("hotCity", hot));
	}

	/** A7 airplane/order/init: the quote for one cabin */
	JsonObject initOrder(StandInServer.Req r) {
		Cabin c = cabin(r.s("uniqueTicket"));
		if (c == null) {
			return fail("该舱位已售完或航班信息已变化，请重新搜索");
		}
		Flight f = c.flight;
		JsonObject rules = air.getAsJsonObject("rules");
		int insurance = num(air, "insurance");
		return ok(o("airlineCode", str(f.airline, "code"), "seatCode", c.code, "seatName", c.name,
				"fromCityName", str(f.from, "name"), "toCityName", str(f.to, "name"), "airline", str(f.airline, "name"),
				"flightNo", f.no, "depTime", f.dep, "fallTime", f.fall, "depAirport", airport(f.from),
				"orgJetquay", str(f.from, "terminal"), "fallAirport", airport(f.to), "dstJetquay", str(f.to, "terminal"),
				"depDate", f.date.format(DAY), "weekDate", f.date.format(DateTimeFormatter.ofPattern("MM-dd")) + " " + week(f.date),
				"flightTime", duration(f.minutes), "meal", f.km > 800 ? "1" : "0", "airType", str(f.aircraft, "model"),
				"isInsurance", "1", "insurance", String.valueOf(insurance),
				// the fare bought with the accident insurance; without it the fare is that much higher
				"price", String.valueOf(c.price), "benifixPrice", String.valueOf(c.price + insurance),
				"bAirportTax", String.valueOf(num(air, "airportTax")), "bFuelTax", String.valueOf(fuelTax(f)),
				"parPrice", String.valueOf(c.price), "expressPrice", String.valueOf(num(air, "expressPrice")),
				"maxNum", String.valueOf(Math.min(num(air, "maxPassengers"), c.seats)),
				// the fees (shown as ￥) of a refund or change made before the time point: the rule's share of the fare
				"refundPercentBeforePrice", fmt(Math.round(dbl(rules, "RefundTwoHoursBefor") * c.price)),
				"changePercentBeforePrice", fmt(Math.round(dbl(rules, "ChangeTwoHoursBefor") * c.price))));
	}

	/** A9-A11 airplane/notice/*: {content: Base64 HTML} */
	JsonObject airNotice(String kind, StandInServer.Req r) {
		String html;
		if ("carry".equals(kind)) {
			html = str(air, "carry");
		} else if ("insurance".equals(kind)) {
			html = str(air, "insuranceText").replace("{price}", r.has("insurance") ? r.s("insurance") : String.valueOf(num(air, "insurance")));
		} else {
			JsonObject rules = air.getAsJsonObject("rules");
			String seat = r.s("classCode");
			for (JsonElement e : air.getAsJsonArray("cabins")) {
				if (str(e.getAsJsonObject(), "code").equals(seat)) {
					seat = str(e.getAsJsonObject(), "name");
				}
			}
			html = str(air, "refundChange").replace("{hours}", fmt(dbl(rules, "RefundTimePoint")))
					.replace("{rb}", fmt(dbl(rules, "RefundTwoHoursBefor") * 100)).replace("{ra}", fmt(dbl(rules, "RefundTwoHoursLater") * 100))
					.replace("{ch}", fmt(dbl(rules, "ChangeTimePoint"))).replace("{cb}", fmt(dbl(rules, "ChangeTwoHoursBefor") * 100))
					.replace("{ca}", fmt(dbl(rules, "ChangeTwoHoursLater") * 100)).replace("{seat}", seat)
					.replace("{price}", r.s("price")).replace("{tax}", r.s("bAirportTax")).replace("{fuel}", r.s("bFuelTax"));
		}
		return ok(o("content", b64(html)));
	}
}
