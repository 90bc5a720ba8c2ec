// Backend stand-in: stands in for the used-car server behind MessageTool.SendMessageToServer.
// HTTP POST on any path: the body is Base64 of the UTF-8 JSON {"header":{"service":N},"body":{...}};
// the reply is Base64 of the GBK bytes of {"header":{"error":...},"body":{...}}. Every service code the
// app sends is answered from the store (Store, seeded from stubs/backend/seed.json).
// GET /pic/<name>.png serves a generated solid-colour picture (car pictures, logos, faces).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import static backend.Store.d;
import static backend.Store.first;
import static backend.Store.fmt;
import static backend.Store.i;
import static backend.Store.orUnknown;
import static backend.Store.s;

public class BackendServer {
	private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private static final Charset GBK = Charset.forName("GBK");

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	final Store store = new Store();
	private final Random random = new Random();

	private BackendServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::exchange);
		server.setExecutor(executor);
		server.start();
	}

	/** Starts the stand-in on the loopback port (0 = any free port). */
	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) {
		BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8899);
		System.out.println("backend stand-in listening on http://localhost:" + backend.getPort() + "/");
	}

	// ---- HTTP -----------------------------------------------------------------------------

	private void exchange(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/pic/") && path.endsWith(".png")) {
				send(ex, 200, "image/png", picture(path.substring(5, path.length() - 4)));
			} else if ("POST".equals(ex.getRequestMethod())) {
				String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII).trim();
				String host = ex.getRequestHeaders().getFirst("Host");
				String base = "http://" + (host != null ? host : "localhost:" + getPort()) + "/";
				String reply = GSON.toJson(handle(text, base));
				send(ex, 200, "text/plain", Base64.getEncoder().encode(reply.getBytes(GBK)));
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	/** A solid picture whose colour follows from its name; names ending in _s are thumbnails. */
	private static byte[] picture(String name) throws IOException {
		boolean small = name.endsWith("_s");
		BufferedImage img = new BufferedImage(small ? 160 : 640, small ? 120 : 480, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.replaceAll("_s$", "").hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** Decodes one request and answers it: {"header":{"service","error"},"body"}. */
	JsonObject handle(String base64, String base) {
		JsonObject head = new JsonObject();
		JsonElement body = null;
		try {
			JsonObject msg = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8))
					.getAsJsonObject();
			int service = msg.getAsJsonObject("header").get("service").getAsInt();
			head.addProperty("service", service);
			head.addProperty("error", "");
			JsonObject req = msg.has("body") && msg.get("body").isJsonObject() ? msg.getAsJsonObject("body") : new JsonObject();
			synchronized (store) {
				body = serve(service, req, head, base);
			}
		} catch (RuntimeException e) {
			head.addProperty("error", "请求无法解析: " + e);
		}
		JsonObject reply = new JsonObject();
		reply.add("header", head);
		reply.add("body", body);
		return reply;
	}

	/** A reply {content} (SimpleResult and the like); a failure also sets the header's error. */
	private static JsonObject content(JsonObject head, String content, String error) {
		if (error != null) head.addProperty("error", error);
		JsonObject r = new JsonObject();
		r.addProperty("content", content);
		if (error != null) r.addProperty("error", error);
		return r;
	}

	private static boolean phoneOk(String phone) {
		return phone.matches("1\\d{10}");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	// ---- services -------------------------------------------------------------------------

	private JsonElement serve(int service, JsonObject b, JsonObject head, String base) {
		switch (service) {
		case 9001: { // car search: CarSearchRequest -> CarSearchResult<List<CarViewResult>>
			List<JsonObject> found = store.search(Store.conditions(b));
			int sort = i(b, "sore", -1), asc = i(b, "asc", 0);
			if (sort >= 1 && sort <= 3) {
				found.sort((x, y) -> {
					double vx = sort == 1 ? d(s(x, "price")) : sort == 2 ? Store.ageYears(x) : d(s(x, "mileage"));
					double vy = sort == 1 ? d(s(y, "price")) : sort == 2 ? Store.ageYears(y) : d(s(y, "mileage"));
					return asc == 1 ? Double.compare(vx, vy) : Double.compare(vy, vx);
				});
			}
			return store.carPage(found, i(b, "page", 1), i(b, "pagesize", 15), base, false);
		}
		case 9002: { // car detail: CarDetailRequest {id} -> CarDetailResult; CarMyCarDetailRequest {id,status} -> CarMyCarDetailResult
			JsonObject car = store.car(s(b, "id"));
			if (car == null || car.get("status").getAsInt() == 6) {
				head.addProperty("error", "车源不存在");
				return null;
			}
			return b.has("status") ? myCarDetail(car) : carDetail(car, base);
		}
		case 9003: { // login: {email, password} -> LoginResult
			JsonObject u = store.user(s(b, "email"));
			JsonObject r = new JsonObject();
			boolean ok = u != null && s(u, "password").equals(s(b, "password"));
			if (!ok) head.addProperty("error", "用户名或密码错误");
			r.addProperty("content", ok ? "ok" : "error");
			r.addProperty("blong", ok ? s(u, "blong") : "");
			r.addProperty("dealerLevel", ok ? s(u, "dealerLevel") : "0");
			r.addProperty("name", ok ? s(u, "name") : "");
			r.addProperty("mobile", ok ? s(u, "email") : "");
			r.addProperty("userId", ok ? u.get("userId").getAsLong() : -1L);
			r.addProperty("logo", ok && !s(u, "logo").isEmpty() ? Store.url(base, s(u, "logo")) : "");
			r.addProperty("nickName", ok ? s(u, "nickname") : "");
			return r;
		}
		case 9004: { // a dealer's details: {id} -> dealer with its cars on sale
			JsonObject dl = store.dealer(first(b, "id", "dealerId"));
			if (dl == null) {
				head.addProperty("error", "商家不存在");
				return null;
			}
			JsonObject r = new JsonObject();
			for (String k : new String[] { "id", "name", "address", "phone", "lat", "lng", "description" })
				r.addProperty(k, s(dl, k));
			r.addProperty("level", i(dl, "level", 0));
			r.addProperty("zone", store.cityName(s(dl, "zoneId")));
			r.addProperty("logo", Store.url(base, s(dl, "logo")));
			List<JsonObject> own = new ArrayList<JsonObject>();
			for (JsonObject c : store.search(Map.of()))
				if (s(c, "dealerId").equals(s(dl, "id"))) own.add(c);
			r.addProperty("totalCount", own.size());
			r.add("list", store.carViews(own, base, false));
			return r;
		}
		case 9005: { // post a buy-wanted entry: buy-wanted form -> {content, id}
			if (s(b, "email").isEmpty()) return content(head, "ERROR", "请先登录");
			if (!phoneOk(s(b, "phone"))) return content(head, "ERROR", "请输入正确的电话号码");
			JsonObject p = new JsonObject();
			p.addProperty("id", String.valueOf(store.nextPostId++));
			p.addProperty("status", 0);
			for (String k : new String[] { "email", "brand", "family", "carAge", "level", "otherClaim", "userName", "phone" })
				p.addProperty(k, s(b, k));
			p.addProperty("zoneName", first(b, "zoneName", "zone").isEmpty() ? store.cityName(first(b, "zoneId", "zoneID"))
					: first(b, "zoneName", "zone"));
			long from = Math.round(Double.isNaN(d(s(b, "price_from"))) ? 0 : d(s(b, "price_from")));
			long to = Math.round(Double.isNaN(d(s(b, "price_to"))) ? 0 : d(s(b, "price_to")));
			p.addProperty("price_from", from);
			p.addProperty("price_to", to);
			String price = s(b, "price");
			if (price.isEmpty())
				price = to > 0 ? fmt(from > 0 ? from : 0) + "-" + fmt(to) : from > 0 ? fmt(from) : "不限";
			p.addProperty("price", price);
			p.addProperty("color", i(b, "color", -1)); // -1: any colour
			p.addProperty("createTime", now());
			store.buyPosts.add(p);
			JsonObject r = content(head, "OK", null);
			r.addProperty("id", s(p, "id"));
			return r;
		}
		case 9006: { // recommended appraisers: RmdEvaluateRequest -> {content, totalCount, list:[CarEvaluateInfo_P]}
			List<JsonObject> found = store.recommend(s(b, "provinceID"), s(b, "zoneID"), s(b, "brand"));
			JsonObject r = content(head, "OK", null);
			JsonArray list = new JsonArray();
			for (JsonObject a : found)
				list.add(Store.expert(a, base));
			r.addProperty("totalCount", found.size());
			r.add("list", list);
			return r;
		}
		case 9007: { // help choosing a car: HelpSelCar form (name, mobile, ...) -> {content}
			if (s(b, "name").isEmpty() || !phoneOk(s(b, "mobile"))) return content(head, "ERROR", "请输入姓名和正确的手机号码");
			JsonObject f = b.deepCopy();
			f.addProperty("time", now());
			store.helpForms.add(f);
			return content(head, "OK", null);
		}
		case 9018: // latest published car: PublishCarSituationRequest -> PublishCarResult, server status codes
			return publishedPage(b, -1, head, base);
		case 9023: { // feedback: SendFeedBackRequest -> SendFeedBackResult
			if (s(b, "content").isEmpty() || s(b, "contactMode").isEmpty()) return content(head, "ERROR", "请输入必要信息");
			JsonObject f = b.deepCopy();
			f.addProperty("time", now());
			store.feedback.add(f);
			return content(head, "OK", null);
		}
		case 9024: { // book an appraisal: AppointmentEvaluateRequest -> AppointmentEvaluateResult {content, list}
			JsonArray list = new JsonArray();
			for (String eid : s(b, "eids").split(",")) {
				JsonObject a = Store.find(store.appraisers, "eid", eid.trim());
				if (a == null) return content(head, "error", "评估师不存在: " + eid);
				list.add(Store.expert(a, base));
			}
			JsonObject rmd = b.getAsJsonObject("rmdEvaluateRequest");
			if (rmd == null || !phoneOk(s(rmd, "mobile"))) return content(head, "error", "请输入正确的电话号码");
			JsonObject booking = b.deepCopy();
			booking.addProperty("time", now());
			store.bookings.add(booking);
			JsonObject r = content(head, "ok", null);
			r.add("list", list);
			return r;
		}
		case 9025: { // count per condition: FavorableListRequest {orderCar:[CarAdvSearchRequest]} -> [CarAdvSearchResult]
			JsonArray r = new JsonArray();
			JsonArray conds = b.has("orderCar") && b.get("orderCar").isJsonArray() ? b.getAsJsonArray("orderCar") : new JsonArray();
			for (JsonElement e : conds) {
				JsonObject c = new JsonObject();
				c.addProperty("uuid", s(e.getAsJsonObject(), "uuid"));
				c.addProperty("count", store.search(Store.conditions(e.getAsJsonObject())).size());
				r.add(c);
			}
			return r;
		}
		case 9026: { // register: RegisterRequest -> RegisterResult
			String phone = s(b, "email");
			if (!phoneOk(phone) || s(b, "password").isEmpty()) return content(head, "ERROR", "请输入正确的手机号码和密码");
			if (!s(b, "validateCode").equals(store.smsCodes.get(phone))) return content(head, "ERROR", "验证码不正确");
			if (store.user(phone) != null) return content(head, "ERROR", "该手机号码已注册");
			JsonObject u = new JsonObject();
			u.addProperty("email", phone);
			u.addProperty("password", s(b, "password"));
			u.addProperty("nickname", s(b, "nickname"));
			u.addProperty("name", s(b, "nickname"));
			u.addProperty("userId", store.nextUserId++);
			u.addProperty("blong", "0");
			u.addProperty("dealerLevel", "0");
			u.addProperty("logo", "");
			store.users.add(u);
			return content(head, "OK", null);
		}
		case 9027: { // SMS code: ValidaterRequest -> ValidaterResult
			String phone = s(b, "phone");
			JsonObject r = content(head, phoneOk(phone) ? "OK" : "ERROR", phoneOk(phone) ? null : "手机号码格式不正确");
			String code = phoneOk(phone) ? String.format("%06d", random.nextInt(1000000)) : "";
			if (!code.isEmpty()) { // sent to the phone (here the stand-in's console), not in the reply
				store.smsCodes.put(phone, code);
				System.out.println("SMS to " + phone + ": " + code);
			}
			return r;
		}
		case 9029: { // cars by ids: CarBasesRequest {ids} -> [CarViewResult]
			List<JsonObject> found = new ArrayList<JsonObject>();
			if (b.has("ids") && b.get("ids").isJsonArray())
				for (JsonElement e : b.getAsJsonArray("ids")) {
					JsonObject car = store.car(e.isJsonNull() ? "" : e.getAsString());
					if (car != null && store.selling(car)) found.add(car);
				}
			return store.carViews(found, base, false);
		}
		case 9030: { // version check: CarVersionRequest -> CarVersionResult
			String current = System.getProperty("backend.version", s(store.version, "version"));
			String sent = s(b, "version");
			JsonObject r = new JsonObject();
			boolean forced = compareVersions(sent, s(store.version, "minVersion")) < 0;
			boolean older = compareVersions(sent, current) < 0;
			r.addProperty("suggestionLevel", forced ? "1" : older ? "2" : "4");
			r.addProperty("description", older || forced ? "发现新版本 " + current + "：" + s(store.version, "description") : "已是最新版本");
			r.addProperty("downloadUrl", older || forced ? base + s(store.version, "downloadUrl") : "");
			return r;
		}
		case 9031: { // a user's subscriptions: OrderSearchRequest {uuUserId} -> [OrderModifyRequest]
			JsonArray r = new JsonArray();
			for (JsonObject sub : store.subscriptions)
				if (s(sub, "uuUserId").equals(s(b, "uuUserId"))) r.add(sub.deepCopy());
			return r;
		}
		case 9032: { // add or replace a subscription: OrderModifyRequest -> SimpleResult
			String user = s(b, "uuUserId"), cid = s(b, "conditionID");
			if (user.isEmpty()) return content(head, "ERROR", "缺少用户标识");
			JsonObject old = null;
			for (JsonObject sub : store.subscriptions)
				if (s(sub, "uuUserId").equals(user) && s(sub, "conditionID").equals(cid)) old = sub;
			if (!cid.isEmpty() && old == null) return content(head, "ERROR", "订阅不存在");
			JsonObject sub = b.deepCopy();
			if (old != null) store.subscriptions.set(store.subscriptions.indexOf(old), sub);
			else {
				sub.addProperty("conditionID", String.valueOf(store.nextConditionId++));
				store.subscriptions.add(sub);
			}
			return content(head, "OK", null);
		}
		case 9033: { // delete a subscription: OrderDeleteRequest -> SimpleResult
			for (JsonObject sub : store.subscriptions)
				if (s(sub, "uuUserId").equals(s(b, "uuUserId")) && s(sub, "conditionID").equals(s(b, "conditionID"))) {
					store.subscriptions.remove(sub);
					return content(head, "OK", null);
				}
			return content(head, "ERROR", "订阅不存在");
		}
		case 9034: { // pushed cars: OrderPushRequest -> CarSearchResult (price in yuan)
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject sub : store.subscriptions)
				if (s(sub, "uuUserId").equals(s(b, "uuUserId")))
					for (JsonObject car : store.search(Store.conditions(sub)))
						if (!found.contains(car)) found.add(car);
			found.sort((x, y) -> Long.compare(y.get("createTime").getAsLong(), x.get("createTime").getAsLong()));
			return store.carPage(found, i(b, "page", 1), i(b, "pagesize", 10), base, true);
		}
		case 9035: { // update a published car: CarUpdateCarRequest -> CarSaleResult
			JsonObject car = store.car(s(b, "id"));
			if (car == null || car.get("status").getAsInt() == 6 || !s(car, "email").equals(s(b, "email")) && !s(b, "email").isEmpty())
				return saleResult(head, null, "车源不存在");
			String err = checkForm(b);
			if (err != null) return saleResult(head, null, err);
			store.applyForm(car, b);
			car.addProperty("changeTime", System.currentTimeMillis());
			return saleResult(head, car, null);
		}
		case 9039: { // publish a car: CarSourcePublishRequest -> CarSaleResult
			if (s(b, "email").isEmpty()) return saleResult(head, null, "请先登录");
			String err = checkForm(b);
			if (err != null) return saleResult(head, null, err);
			JsonObject car = new JsonObject();
			car.addProperty("id", String.valueOf(store.nextCarId++));
			car.addProperty("email", s(b, "email"));
			car.addProperty("showType", "1".equals(s(store.user(s(b, "email")), "blong")) ? "1" : "0");
			car.addProperty("status", 1);
			car.addProperty("detection", "0");
			car.addProperty("createTime", System.currentTimeMillis());
			car.add("pics", new JsonArray());
			store.applyForm(car, b);
			store.cars.add(car);
			return saleResult(head, car, null);
		}
		case 9040: // my published cars of one status: CarSourceListRequest -> PublishCarResult
			return publishedPage(b, i(b, "status", 1), head, base);
		case 9041: { // change status: CarSourceChangeStatusRequest -> CarModifyPublishCarResult
			JsonObject car = store.car(s(b, "carId"));
			if (car == null || !s(car, "email").equals(s(b, "userId")) || car.get("status").getAsInt() == 6)
				return content(head, "ERROR", "车源不存在");
			int now = car.get("status").getAsInt(), op = i(b, "operate", 0);
			int next = op == 1 && now == 1 ? 4 : op == 2 && (now == 1 || now == 4) ? 5 : op == 3 && (now == 4 || now == 3) ? 1
					: op == 4 ? 6 : 0;
			if (next == 0) return content(head, "ERROR", "当前状态不能进行该操作");
			car.addProperty("status", next);
			JsonObject r = content(head, "OK", null);
			r.addProperty("status", String.valueOf(next));
			return r;
		}
		case 9042: { // counts per status: SimpleUseridRequest {email} -> CarSourceStatusCountResult
			int[] n = new int[7];
			for (JsonObject car : store.carsOf(s(b, "email")))
				n[car.get("status").getAsInt()]++;
			JsonObject r = new JsonObject();
			r.addProperty("publishing", String.valueOf(n[1]));
			r.addProperty("confirm", String.valueOf(n[2]));
			r.addProperty("reject", String.valueOf(n[3]));
			r.addProperty("expired", String.valueOf(n[4]));
			r.addProperty("saled", String.valueOf(n[5]));
			return r;
		}
		case 9047: { // statistics: DataStatisticsRequest {data:[records]} -> DataStatisticsResult
			int n = 0;
			if (b.has("data") && b.get("data").isJsonArray())
				for (JsonElement e : b.getAsJsonArray("data")) {
					store.statistics.add(e.getAsString());
					n++;
				}
			JsonObject r = content(head, "OK", null);
			r.addProperty("count", n);
			return r;
		}
		case 9073: { // my buy-wanted posts: BuyInfoRequest -> NewFavorableResult<List<BuyInfoResult>>
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonObject p : store.buyPosts)
				if (s(p, "email").equals(s(b, "email"))) mine.add(0, p);
			int size = i(b, "pageSize", 15);
			JsonObject r = new JsonObject();
			r.addProperty("totalCount", mine.size());
			r.addProperty("totalPage", Store.totalPage(mine.size(), size));
			JsonArray list = new JsonArray();
			for (JsonObject p : Store.page(mine, i(b, "page", 1), size)) {
				JsonObject o = p.deepCopy();
				o.remove("email");
				o.remove("createDaysAgo");
				list.add(o);
			}
			r.add("list", list);
			return r;
		}
		case 9079: { // nearby dealers: NearbyMerchantRequest {lat, lng, raidus} -> NearbyMerchantResult<List<NearbyMerchant>>
			double lat = d(s(b, "lat")), lng = d(s(b, "lng")), radius = d(s(b, "raidus"));
			List<double[]> near = new ArrayList<double[]>();
			for (int k = 0; k < store.dealers.size(); k++) {
				JsonObject dl = store.dealers.get(k);
				double m = Store.haversine(lat, lng, d(s(dl, "lat")), d(s(dl, "lng")));
				if (m <= radius) near.add(new double[] { m, k });
			}
			near.sort((x, y) -> Double.compare(x[0], y[0]));
			JsonArray list = new JsonArray();
			for (double[] n : near) {
				JsonObject dl = store.dealers.get((int) n[1]), o = new JsonObject();
				for (String k : new String[] { "id", "name", "address", "phone", "lat", "lng" })
					o.addProperty(k, s(dl, k));
				o.addProperty("distance", Store.distanceText(n[0]));
				list.add(o);
			}
			JsonObject r = new JsonObject();
			r.addProperty("totalCount", list.size());
			r.add("list", list);
			return r;
		}
		default:
			head.addProperty("error", "未知的服务: " + service);
			return null;
		}
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int k = 0; k < Math.max(x.length, y.length); k++) {
			double vx = k < x.length ? d(x[k]) : 0, vy = k < y.length ? d(y[k]) : 0;
			if (Double.isNaN(vx)) vx = 0;
			if (Double.isNaN(vy)) vy = 0;
			if (vx != vy) return vx < vy ? -1 : 1;
		}
		return 0;
	}

	/** The checks of a publish or update form; null when it is acceptable. */
	private static String checkForm(JsonObject b) {
		if (!(d(s(b, "price")) > 0)) return "请输入预售价格";
		if (!phoneOk(s(b, "mobile"))) return "请输入正确的电话号码";
		if (first(b, "vehicleKey", "makeCode").isEmpty()) return "请选择发布车款";
		return null;
	}

	private static JsonObject saleResult(JsonObject head, JsonObject car, String error) {
		JsonObject r = content(head, car != null ? "OK" : "ERROR", error);
		r.addProperty("carId", car != null ? s(car, "id") : "");
		r.addProperty("status", car != null ? s(car, "status") : "");
		if (error == null) r.addProperty("error", "");
		return r;
	}

	/**
	 * 9040 (status given: the app's codes 1 on sale, 2 in review, 3 rejected, 4 taken down, 5 sold) and
	 * 9018 (status -1: the latest cars of every status but sold, in the server's codes 3, 6, 8, 4).
	 */
	private JsonObject publishedPage(JsonObject b, int status, JsonObject head, String base) {
		if (s(b, "email").isEmpty()) head.addProperty("error", "请先登录");
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject car : store.carsOf(s(b, "email")))
			if (status < 0 ? car.get("status").getAsInt() != 5 : car.get("status").getAsInt() == status) mine.add(car);
		int size = i(b, "pageSize", 10);
		JsonArray list = new JsonArray();
		int[] server = { 0, 3, 6, 8, 4, 7, 5 };
		for (JsonObject car : Store.page(mine, i(b, "page", 1), size)) {
			int st = car.get("status").getAsInt();
			list.add(store.situation(car, status < 0 ? server[st] : st, "1".equals(s(b, "isShowExpert")),
					"1".equals(s(b, "isShowReferPrice")), base));
		}
		JsonObject r = new JsonObject();
		r.addProperty("totalCount", mine.size());
		r.addProperty("totalPage", Store.totalPage(mine.size(), size));
		r.add("list", list);
		return r;
	}

	/** CarDetailResult; each text member is filled ("未知" when the car has no value). */
	private JsonObject carDetail(JsonObject car, String base) {
		car.addProperty("views", i(car, "views", 0) + 1);
		JsonObject dl = store.dealer(s(car, "dealerId"));
		JsonObject r = new JsonObject();
		r.addProperty("id", s(car, "id"));
		r.addProperty("dealerId", dl != null ? s(dl, "id") : "");
		r.addProperty("mobile", orUnknown(dl != null ? s(dl, "phone") : s(car, "mobile")));
		r.addProperty("level", dl != null ? i(dl, "level", 0) : -1);
		r.addProperty("lat", dl != null ? s(dl, "lat") : "");
		r.addProperty("lng", dl != null ? s(dl, "lng") : "");
		JsonArray small = new JsonArray(), big = new JsonArray();
		for (JsonElement p : car.getAsJsonArray("pics")) {
			small.add(Store.url(base, p.getAsString() + "_s"));
			big.add(Store.url(base, p.getAsString()));
		}
		r.add("smallPicList", small);
		r.add("picList", big);
		r.addProperty("vehicleMsg", Store.vehicleMsg(car));
		r.addProperty("price", fmt(d(s(car, "price"))));
		r.addProperty("newPrice", Store.newPrice(car));
		r.addProperty("usedPrice", store.referPrice(car, "1"));
		r.addProperty("buyPrice", store.referPrice(car, "0"));
		r.addProperty("mileage", Store.mileageText(car));
		r.addProperty("zone", orUnknown(store.cityName(s(car, "zoneId"))));
		r.addProperty("displacement", s(car, "displacement").isEmpty() ? "未知" : s(car, "displacement") + "L");
		r.addProperty("bodyCarcolor", orUnknown(Store.byId(Store.COLORS, s(car, "color"))));
		r.addProperty("carUser", orUnknown(Store.usageName(s(car, "usage"))));
		r.addProperty("regTime", s(car, "regTime").isEmpty() ? "未上牌" : s(car, "regTime"));
		r.addProperty("transmission", orUnknown(Store.byId(Store.TRANSMISSIONS, s(car, "transmission"))));
		r.addProperty("innerColor", s(car, "innerColor").equals("1") ? "深色" : s(car, "innerColor").equals("0") ? "浅色" : "未知");
		for (String k : new String[] { "motTime", "surtax", "invoice", "usetaxTime", "insuranceTime", "drivingLicense",
				"repairRecorder", "description" })
			r.addProperty(k, orUnknown(s(car, k)));
		r.addProperty("detection", s(car, "detection").equals("1") ? "1" : "0");
		r.addProperty("url", base + "car/" + s(car, "id"));
		return r;
	}

	/** CarMyCarDetailResult: the stored form of one of the user's cars, for editing. */
	private static JsonObject myCarDetail(JsonObject car) {
		JsonObject r = new JsonObject();
		String[][] map = { { "id", "id" }, { "adID", "id" }, { "mobile", "mobile" }, { "distance", "mileage" },
				{ "price", "price" }, { "color", "color" }, { "innerColor", "innerColor" }, { "regTime", "regTime" },
				{ "usage", "usage" }, { "priceType", "priceType" }, { "provinceId", "provinceId" }, { "zoneId", "zoneId" },
				{ "makeCode", "makeCode" }, { "familyCode", "familyCode" }, { "rb_year", "vehicleYear" },
				{ "rb_vehicleType", "vehicleKey" }, { "make", "brand" }, { "family", "family" }, { "name", "name" },
				{ "usetaxTime", "usetaxTime" }, { "motTime", "motTime" }, { "insuranceTime", "insuranceTime" } };
		for (String[] m : map)
			r.addProperty(m[0], s(car, m[1]));
		return r;
	}
}
