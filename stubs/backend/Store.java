// Backend stand-in: the in-memory store of the used-car server the app talks to (cars, dealers,
// appraisers, users, subscriptions, buy-wanted posts, feedback, statistics), seeded from
// stubs/backend/seed.json, with the search matching and the reply shapes shared by the services.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Store {
	static final String SEED = "seed.json";

	final JsonObject version;
	final JsonArray regions, brands;
	final List<JsonObject> users = new ArrayList<JsonObject>(), cars = new ArrayList<JsonObject>(),
			dealers = new ArrayList<JsonObject>(), appraisers = new ArrayList<JsonObject>(),
			buyPosts = new ArrayList<JsonObject>(), subscriptions = new ArrayList<JsonObject>(),
			feedback = new ArrayList<JsonObject>(), bookings = new ArrayList<JsonObject>(),
			helpForms = new ArrayList<JsonObject>();
	final List<String> statistics = new ArrayList<String>();
	final Map<String, String> smsCodes = new HashMap<String, String>();
	int nextCarId = 2000, nextUserId = 20000, nextPostId = 100, nextConditionId = 1;

	Store() {
		JsonObject seed = readSeed();
		version = seed.getAsJsonObject("version");
		regions = seed.getAsJsonArray("regions");
		brands = seed.getAsJsonArray("brands");
		addAll(users, seed, "users");
		addAll(dealers, seed, "dealers");
		addAll(appraisers, seed, "appraisers");
		addAll(cars, seed, "cars");
		addAll(buyPosts, seed, "buyPosts");
		for (JsonObject car : cars) {
			Calendar reg = Calendar.getInstance();
			reg.add(Calendar.MONTH, -car.get("regMonthsAgo").getAsInt());
			car.addProperty("regTime", reg.get(Calendar.YEAR) + "-" + (reg.get(Calendar.MONTH) + 1));
			car.addProperty("createTime", daysAgo(car.get("createDaysAgo").getAsInt()));
			fillModel(car);
		}
		for (JsonObject p : buyPosts)
			p.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(daysAgo(p.get("createDaysAgo").getAsInt()))));
	}

	private static JsonObject readSeed() {
		try {
			Path file = Paths.get("stubs", "backend", SEED);
			if (Files.exists(file)) {
				try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
					return JsonParser.parseReader(r).getAsJsonObject();
				}
			}
			try (InputStream in = Store.class.getResourceAsStream(SEED)) {
				return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			}
		} catch (Exception e) {
			throw new IllegalStateException("backend seed data not found: stubs/backend/" + SEED, e);
		}
	}

	private static void addAll(List<JsonObject> to, JsonObject seed, String name) {
		for (JsonElement e : seed.getAsJsonArray(name))
			to.add(e.getAsJsonObject());
	}

	private static long daysAgo(int days) {
		return System.currentTimeMillis() - days * 86400000L;
	}

	// ---- small helpers --------------------------------------------------------------------

	/** The member as text, "" when absent or null. */
	static String s(JsonObject o, String key) {
		if (o == null) return "";
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
	}

	/** The first of the keys that holds text. */
	static String first(JsonObject o, String... keys) {
		for (String k : keys) {
			String v = s(o, k);
			if (!v.isEmpty()) return v;
		}
		return "";
	}

	static int i(JsonObject o, String key, int def) {
		try {
			return Integer.parseInt(s(o, key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static double d(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	/** A number in its shortest form: 18.50 -> "18.5", 2.0 -> "2". */
	static String fmt(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	static String orUnknown(String v) {
		return v == null || v.isEmpty() ? "未知" : v;
	}

	/** A page of a list: page is 1-based. */
	static <T> List<T> page(List<T> all, int page, int size) {
		if (size <= 0) size = 10;
		int from = Math.max(page, 1) * size - size;
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
	}

	static int totalPage(int total, int size) {
		return size <= 0 ? 1 : (total + size - 1) / size;
	}

	// ---- catalogue and regions ------------------------------------------------------------

	/** Fills the brand, series and model names and the model's data from the catalogue by its codes. */
	void fillModel(JsonObject car) {
		for (JsonElement be : brands) {
			JsonObject b = be.getAsJsonObject();
			boolean brand = s(b, "id").equals(s(car, "makeCode"));
			for (JsonElement fe : b.getAsJsonArray("families")) {
				JsonObject f = fe.getAsJsonObject();
				boolean family = brand && s(f, "id").equals(s(car, "familyCode"));
				for (JsonElement m : f.getAsJsonArray("models")) {
					JsonObject model = m.getAsJsonObject();
					if (!s(model, "id").equals(s(car, "vehicleKey"))) continue;
					brand = family = true;
					car.addProperty("vehicleYear", s(model, "year"));
					car.addProperty("model", s(model, "name"));
					for (String k : new String[] { "vcType", "structure", "displacement", "transmission" })
						car.addProperty(k, s(model, k));
				}
				if (family) {
					car.addProperty("familyCode", s(f, "id"));
					car.addProperty("family", s(f, "name"));
					car.addProperty("newPrice", s(f, "newPrice"));
				}
			}
			if (brand) {
				car.addProperty("makeCode", s(b, "id"));
				car.addProperty("brand", s(b, "name"));
			}
		}
	}

	String cityName(String zoneId) {
		for (JsonElement p : regions)
			for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities"))
				if (s(c.getAsJsonObject(), "id").equals(zoneId)) return s(c.getAsJsonObject(), "name");
		return "";
	}

	String provinceName(String provinceId) {
		for (JsonElement p : regions)
			if (s(p.getAsJsonObject(), "id").equals(provinceId)) return s(p.getAsJsonObject(), "name");
		return "";
	}

	static final String[] COLORS = { "其他颜色", "黑色", "白色", "灰色", "咖啡色", "红色", "蓝色", "绿色", "黄色", "橙色",
			"香槟色", "紫色", "多彩色", "银色" };
	static final String[] TRANSMISSIONS = { "手动挡", "自动档", "手自一体" };
	static final String[] USAGE_IDS = { "0", "1", "2", "4", "5" };
	static final String[] USAGES = { "非营运", "营运", "营转非", "租赁车", "试驾车" };

	static String byId(String[] names, String id) {
		int n = (int) d(id);
		return id.matches("\\d+") && n < names.length ? names[n] : "";
	}

	static String usageName(String id) {
		for (int k = 0; k < USAGE_IDS.length; k++)
			if (USAGE_IDS[k].equals(id)) return USAGES[k];
		return "";
	}

	// ---- lookups --------------------------------------------------------------------------

	static JsonObject find(List<JsonObject> list, String key, String value) {
		for (JsonObject o : list)
			if (!value.isEmpty() && s(o, key).equals(value)) return o;
		return null;
	}

	JsonObject user(String email) {
		return find(users, "email", email);
	}

	JsonObject car(String id) {
		return find(cars, "id", id);
	}

	JsonObject dealer(String id) {
		return find(dealers, "id", id);
	}

	// ---- car data -------------------------------------------------------------------------

	/** The car's age in years, from its registration month ("yyyy-M") to now; 0 when not registered. */
	static double ageYears(JsonObject car) {
		String[] ym = s(car, "regTime").split("-");
		if (ym.length < 2 || Double.isNaN(d(ym[0])) || Double.isNaN(d(ym[1]))) return 0;
		Calendar now = Calendar.getInstance();
		int months = (now.get(Calendar.YEAR) - (int) d(ym[0])) * 12 + now.get(Calendar.MONTH) + 1 - (int) d(ym[1]);
		return Math.max(months, 0) / 12.0;
	}

	static String ageText(JsonObject car) {
		if (s(car, "regTime").isEmpty()) return "未上牌";
		double y = ageYears(car);
		return y < 1 ? Math.round(y * 12) + "个月" : fmt(Math.round(y * 10) / 10.0) + "年";
	}

	static String mileageText(JsonObject car) {
		double m = d(s(car, "mileage"));
		return Double.isNaN(m) ? "未知" : fmt(m) + "万公里";
	}

	static String vehicleMsg(JsonObject car) {
		return (s(car, "brand") + s(car, "family") + " " + s(car, "model")).trim();
	}

	boolean selling(JsonObject car) {
		return car.get("status").getAsInt() == 1;
	}

	static String url(String base, String pic) {
		return base + "pic/" + pic + ".png";
	}

	static String firstPic(JsonObject car) {
		JsonArray pics = car.getAsJsonArray("pics");
		return pics == null || pics.size() == 0 ? "nopic" : pics.get(0).getAsString();
	}

	/** The car as a list row (CarViewResult); price in 万元, or in yuan when yuan is set. */
	JsonObject carView(JsonObject car, String base, boolean yuan) {
		JsonObject v = new JsonObject();
		v.addProperty("carId", s(car, "id"));
		v.addProperty("vehicleMsg", vehicleMsg(car));
		v.addProperty("age", ageText(car));
		v.addProperty("mileage", mileageText(car));
		v.addProperty("zone", cityName(s(car, "zoneId")));
		double price = d(s(car, "price"));
		v.addProperty("price", yuan ? String.valueOf(Math.round(price * 10000)) : fmt(price));
		v.addProperty("img", url(base, firstPic(car) + "_s"));
		v.addProperty("detection", s(car, "detection").equals("1") ? "1" : "0");
		return v;
	}

	JsonArray carViews(List<JsonObject> list, String base, boolean yuan) {
		JsonArray a = new JsonArray();
		for (JsonObject c : list)
			a.add(carView(c, base, yuan));
		return a;
	}

	/** A search page: {totalCount, totalPage, list}. */
	JsonObject carPage(List<JsonObject> all, int page, int size, String base, boolean yuan) {
		JsonObject r = new JsonObject();
		r.addProperty("totalCount", all.size());
		r.addProperty("totalPage", totalPage(all.size(), size));
		r.add("list", carViews(page(all, page, size), base, yuan));
		return r;
	}

	// ---- search conditions ----------------------------------------------------------------

	/**
	 * Search keys and the request members that carry them: CarSearchRequest (9001), CarAdvSearchRequest
	 * (9025) and the stored subscriptions (OrderModifyRequest, 9032) name them differently.
	 */
	static final String[][] KEYS = {
			{ "vcType", "vcType", "sel_Car_Type_Id" },
			{ "price", "price", "sel_CarPrice_Id" },
			{ "showType", "showType", "sel_Car_From_Id" },
			{ "province", "province", "provinceID", "provinceId", "sel_Province_Id" },
			{ "zone", "zone", "zoneID", "zoneId", "sel_City_Id" },
			{ "brand", "brand", "sel_CarBrand" },
			{ "make", "make", "makecode", "makeCode", "sel_CarBrand_Id" },
			{ "family", "family", "familyCode", "sel_CarKind_Id" },
			{ "year", "year", "vehicleYear", "sel_CarDate_Id" },
			{ "file", "file", "vehicleKey", "sel_CarModel_Id" },
			{ "age", "age", "sel_CarAge_Id" },
			{ "transmission", "transmission", "sel_CarAmt_Id" },
			{ "displacement", "displacement", "sel_CarEmissions_Id" },
			{ "mileage", "mileage", "sel_CarMil_Id" },
			{ "color", "color", "sel_CarColor_Id" },
			{ "innerColor", "innerColor", "sel_InnerColor_Id" },
			{ "vehicleStructure", "vehicleStructure", "sel_Structure_Id" } };

	/** The set conditions of a request, by search key. "", "-1" and "不限…" mean any; "9" any source; "0" whole country. */
	static Map<String, String> conditions(JsonObject req) {
		Map<String, String> c = new HashMap<String, String>();
		for (String[] k : KEYS) {
			String v = "";
			for (int j = 1; j < k.length && v.isEmpty(); j++)
				v = s(req, k[j]);
			if (v.isEmpty() || v.equals("-1") || v.startsWith("不限")) continue;
			if (k[0].equals("showType") && v.equals("9")) continue;
			if ((k[0].equals("province") || k[0].equals("zone")) && v.equals("0")) continue;
			c.put(k[0], v);
		}
		return c;
	}

	/** "a-b": a <= v < b; "a": v >= a. An unreadable range matches everything. */
	static boolean inRange(String range, double v) {
		String[] p = range.split("-");
		double lo = d(p[0]), hi = p.length > 1 ? d(p[1]) : Double.NaN;
		if (Double.isNaN(lo)) return true;
		if (Double.isNaN(v)) return false;
		return v >= lo && (Double.isNaN(hi) || v < hi);
	}

	boolean matches(JsonObject car, Map<String, String> c) {
		for (Map.Entry<String, String> e : c.entrySet()) {
			String v = e.getValue();
			boolean ok;
			switch (e.getKey()) {
			case "vcType": ok = v.equals(s(car, "vcType")); break;
			case "price": ok = inRange(v, d(s(car, "price"))); break;
			case "showType": ok = v.equals(s(car, "showType")); break;
			case "province": ok = v.equals(s(car, "provinceId")) || v.equals(provinceName(s(car, "provinceId"))); break;
			case "zone": ok = v.equals(s(car, "zoneId")) || v.equals(cityName(s(car, "zoneId"))); break;
			case "brand": ok = v.equals(s(car, "brand")) || v.equals(s(car, "makeCode")); break;
			case "make": ok = v.equals(s(car, "makeCode")); break;
			case "family": ok = v.equals(s(car, "familyCode")) || v.equals(s(car, "family")); break;
			case "year": ok = v.equals(s(car, "vehicleYear")); break;
			case "file": ok = v.equals(s(car, "vehicleKey")); break;
			case "age": ok = inRange(v, ageYears(car)); break;
			case "transmission": ok = v.equals(s(car, "transmission")); break;
			case "displacement": ok = inRange(v, d(s(car, "displacement"))); break;
			case "mileage": ok = inRange(v, d(s(car, "mileage"))); break;
			case "color": ok = v.equals(s(car, "color")); break;
			case "innerColor": ok = v.equals(s(car, "innerColor")); break;
			default: ok = v.equals(s(car, "structure"));
			}
			if (!ok) return false;
		}
		return true;
	}

	/** The cars on sale that meet the conditions, newest first. */
	List<JsonObject> search(Map<String, String> c) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonObject car : cars)
			if (selling(car) && matches(car, c)) r.add(car);
		r.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
		return r;
	}

	// ---- dealers, appraisers --------------------------------------------------------------

	/** Great-circle distance in metres. */
	static double haversine(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static String distanceText(double metres) {
		return metres < 1000 ? Math.round(metres) + "米" : fmt(Math.round(metres / 100) / 10.0) + "公里";
	}

	/** An appraiser as CarEvaluateInfo_P. */
	static JsonObject expert(JsonObject a, String base) {
		JsonObject e = new JsonObject();
		for (String k : new String[] { "eid", "name", "mobile", "vehicleDesc", "etype" })
			e.addProperty(k, s(a, k));
		e.addProperty("img", url(base, s(a, "img")));
		return e;
	}

	/** Appraisers of the city (or else the province), those good at the brand first. */
	List<JsonObject> recommend(String provinceId, String zoneId, String brand) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonObject a : appraisers)
			if (!zoneId.isEmpty() ? s(a, "zoneId").equals(zoneId) : provinceId.isEmpty() || s(a, "provinceId").equals(provinceId))
				r.add(a);
		r.sort((x, y) -> Boolean.compare(!x.getAsJsonArray("brands").toString().contains("\"" + brand + "\""),
				!y.getAsJsonArray("brands").toString().contains("\"" + brand + "\"")));
		return r;
	}

	// ---- published cars -------------------------------------------------------------------

	/** The owner's cars, last published or edited first, deleted ones (status 6) left out; none without an owner. */
	List<JsonObject> carsOf(String email) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonObject car : cars)
			if (!email.isEmpty() && s(car, "email").equals(email) && car.get("status").getAsInt() != 6) r.add(car);
		r.sort((a, b) -> Long.compare(changed(b), changed(a)));
		return r;
	}

	/** When the car was last published or edited. */
	static long changed(JsonObject car) {
		return (car.has("changeTime") ? car.get("changeTime") : car.get("createTime")).getAsLong();
	}

	static final String[] OPTIONAL = { "regTime", "mileage", "color", "innerColor", "usage", "motTime", "surtax", "invoice",
			"usetaxTime", "insuranceTime", "drivingLicense", "repairRecorder", "description" };

	/** A published car with its reference prices and appraisers (PublishCarSituationResult). */
	JsonObject situation(JsonObject car, int status, boolean experts, boolean prices, String base) {
		JsonObject p = new JsonObject();
		p.addProperty("browcount", String.valueOf(i(car, "views", 0)));
		int filled = car.getAsJsonArray("pics").size() > 0 ? 1 : 0;
		for (String k : OPTIONAL)
			if (!s(car, k).isEmpty()) filled++;
		p.addProperty("sorce", filled * 100 / (OPTIONAL.length + 1));
		for (String k : new String[] { "brand", "family", "makeCode", "familyCode", "vehicleYear", "vehicleKey", "mobile" })
			p.addProperty(k, s(car, k));
		p.addProperty("vehicleDesc", s(car, "model"));
		p.addProperty("zone", cityName(s(car, "zoneId")));
		p.addProperty("price", fmt(d(s(car, "price"))) + "万");
		p.addProperty("age", ageText(car));
		p.addProperty("distance", mileageText(car));
		p.addProperty("status", status);
		int same = 0;
		for (JsonObject o : cars)
			if (selling(o) && s(o, "vehicleKey").equals(s(car, "vehicleKey")) && s(o, "zoneId").equals(s(car, "zoneId"))) same++;
		p.addProperty("convtgCount", String.valueOf(same));
		JsonObject r = new JsonObject();
		r.addProperty("id", s(car, "id"));
		r.addProperty("status", status);
		r.add("publishCarSituation", p);
		JsonArray refer = new JsonArray();
		if (prices) {
			JsonObject rp = new JsonObject();
			rp.addProperty("carPrice", fmt(d(s(car, "price"))) + "万");
			rp.addProperty("newPrice", newPrice(car));
			rp.addProperty("salePrice", referPrice(car, null));
			refer.add(rp);
		}
		r.add("listReferPrice", refer);
		JsonArray ex = new JsonArray();
		if (experts)
			for (JsonObject a : recommend(s(car, "provinceId"), s(car, "zoneId"), s(car, "brand")))
				ex.add(expert(a, base));
		r.add("listExpert", ex);
		return r;
	}

	/** The new price of the car's series, in 万. */
	static String newPrice(JsonObject car) {
		return s(car, "newPrice").isEmpty() ? "未知" : s(car, "newPrice") + "万";
	}

	/**
	 * The reference price in 万: the mean price of the other cars of the same series on sale (of one seller
	 * type, "1" dealers and "0" private sellers, or of all when null); the car's own price when there is none.
	 */
	String referPrice(JsonObject car, String showType) {
		double sum = 0;
		int n = 0;
		for (JsonObject o : cars)
			if (selling(o) && o != car && s(o, "familyCode").equals(s(car, "familyCode"))
					&& (showType == null || showType.equals(s(o, "showType")))) {
				sum += d(s(o, "price"));
				n++;
			}
		return fmt(n > 0 ? sum / n : d(s(car, "price"))) + "万";
	}

	/** Copies the form of CarSourcePublishRequest / CarUpdateCarRequest into a stored car. */
	void applyForm(JsonObject car, JsonObject req) {
		String[][] map = { { "name", "name" }, { "mobile", "mobile" }, { "regTime", "regTime" }, { "distance", "mileage" },
				{ "price", "price" }, { "color", "color" }, { "innerColor", "innerColor" }, { "makeCode", "makeCode" },
				{ "family", "familyCode" }, { "vehicleYear", "vehicleYear" }, { "vehicleKey", "vehicleKey" },
				{ "provinceId", "provinceId" }, { "zoneId", "zoneId" }, { "usage", "usage" }, { "priceType", "priceType" },
				{ "motTime", "motTime" }, { "surtax", "surtax" }, { "invoice", "invoice" }, { "usetaxTime", "usetaxTime" },
				{ "insuranceTime", "insuranceTime" }, { "drivingLicense", "drivingLicense" },
				{ "repairRecorder", "repairRecorder" }, { "description", "description" } };
		for (String[] m : map)
			if (req.has(m[0]) && !req.get(m[0]).isJsonNull()) car.addProperty(m[1], s(req, m[0]));
		fillModel(car);
	}
}
