/*
 * The constructor loads the data file line by line through load, then binds a loopback-only
 * HttpServer whose one context sends every request to handle. handle is synchronized, so requests
 * run one at a time over the shared maps, lists and id counters. For a .do path it merges the
 * query and body form fields, remembers the request's Host as the base for relative file names,
 * and lets call pick the endpoint by name. A null result becomes a 404, a String is sent as plain
 * text, and anything else is sent as JSON built by json. Nothing is written back to disk.
 */
package server;

/*
 * Stands in for the app's backend (Util.baseurl), its pay host (Util.purl), its file CDN and its
 * Aliyun OSS bucket, none of which can be reached here. Plain JDK, all state in memory, its own
 * content (products, tuning values, bots, questions, chat scripts, answers) read from data.txt.
 *   java stubs/server/server/BackendServer.java 7003 [data file]
 *   in-process: BackendServer s = BackendServer.start(0); s.port(); s.stop();
 * The data file is the second argument, else the system property quyue.server.data, else
 * stubs/server/server/data.txt under the working directory.
 * Endpoints: form-encoded POSTs to /<name>.do with the shapes the client's Util parses; PUT of any
 * other path stores a file (the OSS SDK's upload of key img/..), GET serves it back.
 * The only identity sent is the uid field, so a like or a join request also counts as a visit.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class BackendServer {

	static final int PAGE = 10;
	static final List<String> LISTS = List.of("vip", "vlike", "vsuper", "vjoin");

	static class User {
		int uid, sex, age, pro;
		int[] account = {1, 1, 0, 0}; // vip, vlike, vsuper, vjoin: a new user is not VIP
		String email, fbid, psd, nickname = "", icon = "", birth = "", zodiac = "", city = "",
				country = "", aboutme = "", distance = "", time = "";
		double latitude = 1, longitude = 1;
		List<String> img = new ArrayList<>();
		boolean bot;
	}

	static class Inv {
		int yid, uid, type, fee, ysex;
		long ntime, ytime;
		String title, place, country, city;
		double latitude, longitude;
		List<Object[]> applicants = new ArrayList<>(); // {id, uid, time}
	}

	private final HttpServer http;
	private final Random random = new Random();
	private final Map<String, Object> conf = new LinkedHashMap<>();
	private final Map<String, List<Object>> goods = new LinkedHashMap<>();
	private final List<Object> questions = new ArrayList<>();
	private final Map<String, List<String>> replies = new HashMap<>();
	private final List<Object> scripts = new ArrayList<>();
	private final List<String> answers = new ArrayList<>();
	private final Map<Integer, User> users = new LinkedHashMap<>();
	private final List<int[]> likes = new ArrayList<>(); // {liker, liked}
	private final List<Object[]> visits = new ArrayList<>(); // {visitor, visited, time}
	private final Map<Integer, List<Object>> posts = new HashMap<>();
	private final Map<Integer, Inv> invs = new LinkedHashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, String> types = new HashMap<>();
	private final Map<String, Object> orders = new LinkedHashMap<>();
	private int nextUid = 1, nextYid = 1, nextApply = 1;
	private String base; // http://<Host of the current request>/, for the files served here

	public static BackendServer start(int port) throws IOException {
		return new BackendServer(port, System.getProperty("quyue.server.data", "stubs/server/server/data.txt"));
	}

	public static void main(String[] args) throws IOException {
		if (args.length > 1)
			System.setProperty("quyue.server.data", args[1]);
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 7003);
		System.out.println("backend at http://localhost:" + s.port() + "/");
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private BackendServer(int port, String data) throws IOException {
		for (String l : LISTS)
			goods.put(l, new ArrayList<>());
		for (String line : Files.readAllLines(Paths.get(data), StandardCharsets.UTF_8))
			if (!line.isBlank() && !line.startsWith("#"))
				load(line.split("\\|", -1));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	private void load(String[] f) throws IOException {
		switch (f[0]) {
		case "switch":
			conf.put(f[1], f[2].contains(".") ? (Object) Double.valueOf(f[2]) : Integer.valueOf(f[2]));
			break;
		case "good": // good|list|goid|sku|cents|gindex|gvip|gtype
			int ctype = LISTS.indexOf(f[1]) + 1;
			goods.get(f[1]).add(map("goid", num(f[2]), "sku", f[3], "money", num(f[4]), "type", ctype <= 2 ? 1 : 2,
					"ctype", ctype, "gindex", num(f[5]), "gvip", num(f[6]), "gtype", num(f[7])));
			break;
		case "bot": // bot|nickname|sex|age|city|pro|distance|aboutme|#colour,#colour
			User u = new User();
			u.bot = true;
			u.uid = nextUid++;
			u.nickname = f[1];
			u.sex = num(f[2]);
			u.age = num(f[3]);
			u.city = f[4];
			u.pro = num(f[5]);
			u.distance = f[6];
			u.aboutme = f[7];
			u.time = "-1";
			for (String c : f[8].split(",")) {
				String name = "bot/" + u.uid + "_" + u.img.size() + ".png";
				files.put(name, png(Integer.parseInt(c.substring(1), 16)));
				types.put(name, "image/png");
				u.img.add(name);
			}
			u.icon = u.img.get(0);
			users.put(u.uid, u);
			break;
		case "question": // question|id|type|text|answer;answer
			questions.add(map("id", num(f[1]), "question", f[3], "type", num(f[2])));
			if (f.length > 4)
				replies.put(f[1], Arrays.asList(f[4].split(";")));
			break;
		case "script":
			scripts.add(Arrays.asList(f).subList(1, f.length));
			break;
		case "answer":
			answers.add(f[1]);
			break;
		}
	}

	private synchronized void handle(HttpExchange h) throws IOException {
		String path = h.getRequestURI().getPath().substring(1);
		byte[] body = h.getRequestBody().readAllBytes();
		try {
			// Every PUT is stored whatever its headers are: the request signature that OSS checks
			// on authenticated uploads is never looked at here.
			if (h.getRequestMethod().equals("PUT")) {
				String ct = h.getRequestHeaders().getFirst("Content-Type");
				files.put(path, body);
				types.put(path, ct == null || ct.isEmpty() ? URLConnection.guessContentTypeFromName(path) : ct);
				// OSS answers a simple upload with the body's MD5 as the ETag. Here the ETag is
				// the hex of Arrays.hashCode, so it will not match an MD5 computed by the client.
				h.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(Arrays.hashCode(body)) + "\"");
				send(h, 200, null, new byte[0]);
			} else if (path.endsWith(".do")) {
				Map<String, String> p = form(h.getRequestURI().getRawQuery());
				p.putAll(form(new String(body, StandardCharsets.UTF_8)));
				base = "http://" + h.getRequestHeaders().getFirst("Host") + "/";
				Object r = call(path, p);
				if (r == null)
					send(h, 404, null, new byte[0]);
				else if (r instanceof String)
					send(h, 200, "text/plain; charset=utf-8", ((String) r).getBytes(StandardCharsets.UTF_8));
				else
					send(h, 200, "application/json; charset=utf-8", json(r).getBytes(StandardCharsets.UTF_8));
			} else if (files.containsKey(path)) {
				send(h, 200, types.get(path), files.get(path));
			} else {
				send(h, 404, null, new byte[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(h, 500, null, new byte[0]);
		}
	}

	private Object call(String name, Map<String, String> p) {
		int uid = num(p.get("uid")), sex = num(p.get("sex"));
		User u = users.get(uid);
		Inv v = invs.get(num(p.get("yid")));
		switch (name) {
		case "login.do":
			return login(p);
		case "reg.do":
			return reg(p);
		case "verify.do":
			return find(x -> x.email != null && x.email.equals(p.get("email"))) != null ? "1" : "0";
		case "switch.do":
			return conf;
		case "initData.do":
			return map("goods", goods, "tusers", list(x -> x.bot && other(x, sex), null), "qu", questions, "ai", scripts);
		case "getSlideUserList.do":
			return map("list", list(x -> x.uid != uid && other(x, sex) && !x.img.isEmpty(), p));
		case "getProUserList.do":
			return map("list", list(x -> x.uid != uid && other(x, sex) && x.pro == 1, p));
		case "getLiker.do":
			List<User> fans = new ArrayList<>();
			for (int k = likes.size() - 1; k >= 0; k--)
				if (likes.get(k)[1] == uid && users.containsKey(likes.get(k)[0]))
					fans.add(users.get(likes.get(k)[0]));
			return map("fans", users(page(fans, p)));
		case "like.do":
			int[] pair = {uid, num(p.get("cuid"))};
			likes.removeIf(l -> l[0] == pair[0] && l[1] == pair[1]);
			if ("1".equals(p.get("status"))) {
				likes.add(pair);
				visits.add(new Object[]{pair[0], pair[1], now()});
			}
			return "1";
		case "getVisitors.do":
			return map("visitors", visits(uid, 1), "lookers", visits(uid, 0));
		case "getUserInfo.do":
			return u == null ? null : map("nickname", u.nickname, "icon", url(u.icon), "sex", u.sex, "age", u.age,
					"city", u.city, "zodiac", u.zodiac, "vip", u.account[0], "aboutme", u.aboutme, "interests", "",
					"ro", 0, "latitude", u.latitude, "longitude", u.longitude, "distance", u.distance);
		case "getUserDynamic.do":
			return posts.getOrDefault(uid, List.of());
		case "uploadPhotos.do":
			List<String> file = strings(p.get("file"));
			if (u == null || file.isEmpty())
				return "0";
			if (num(p.get("type")) == 2)
				u.icon = file.get(0);
			else
				posts.computeIfAbsent(uid, k -> new ArrayList<>()).add(0, map("isphoto", 1, "type", 1, "media", file, "time", now()));
			return "1";
		case "updateAccount.do":
			int t = num(p.get("type"));
			if (u == null || t < 1 || t > 4 || !p.containsKey(LISTS.get(t - 1)))
				return "0";
			u.account[t - 1] = num(p.get(LISTS.get(t - 1)));
			return "1";
		case "getAccount.do":
			return u == null ? null : map("vip", u.account[0], "vlike", u.account[1], "vsuper", u.account[2], "vjoin", u.account[3]);
		case "releaseInvitation.do":
			return u == null ? map("status", 0) : map("status", 1, "invitation", inv(release(uid, p)));
		case "getInvitations.do":
			List<Object> feed = new ArrayList<>();
			for (Inv x : invs.values())
				if (num(p.get("type")) == -1 || x.type == num(p.get("type")))
					feed.add(0, inv(x));
			return map("list", page(feed, p));
		case "getUserInvitations.do":
			List<Object> mine = new ArrayList<>();
			for (Inv x : invs.values())
				if (x.uid == uid)
					mine.add(0, inv(x));
			return mine;
		case "getOneInvitation.do":
			return v == null ? null : inv(v);
		case "applyInvitation.do":
			int xuid = num(p.get("xuid"));
			if (v == null || !users.containsKey(xuid))
				return "0";
			if (v.applicants.stream().noneMatch(a -> (int) a[1] == xuid)) {
				v.applicants.add(new Object[]{nextApply++, xuid, now()});
				visits.add(new Object[]{xuid, v.uid, now()});
			}
			return "1";
		case "getApplyInUsers.do":
			List<Object> in = new ArrayList<>();
			for (Object[] a : v == null ? List.<Object[]>of() : v.applicants) {
				User x = users.get((int) a[1]);
				in.add(map("nickname", x.nickname, "time", a[2], "status", 1, "id", a[0], "sex", x.sex, "uid", x.uid,
						"age", x.age, "icon", url(x.icon), "agift", 0));
			}
			return in;
		case "delDyIn.do":
			return num(p.get("type")) == 2 && invs.remove(num(p.get("yid"))) != null ? "1" : "0";
		case "getAI.do":
			List<String> from = replies.getOrDefault(p.get("id"), answers);
			return from.isEmpty() ? map("code", 0) : map("code", 1, "an", from.get(random.nextInt(from.size())));
		case "orderGP.do":
			return order(p);
		}
		return null;
	}

	private Object login(Map<String, String> p) {
		int type = num(p.get("type"));
		User u = type == 5 ? users.get(num(p.get("uid"))) : type == 1 ? find(x -> x.email != null && x.email.equals(p.get("email")))
				: type == 2 ? find(x -> x.fbid != null && x.fbid.equals(p.get("fbid"))) : null;
		if (type == 2 && u == null)
			return status(0, null, "unknown fbid");
		if (u == null || u.bot || type != 2 && !u.psd.equals(p.get("psd")))
			return status(-1, null, "wrong account or password");
		u.time = now();
		return status(1, u, "ok");
	}

	private Object reg(Map<String, String> p) {
		int type = num(p.get("type"));
		String email = p.get("email"), fbid = p.get("fbid");
		if (type == 1 ? email == null || p.get("psd") == null || find(x -> email.equals(x.email)) != null
				: type != 2 || fbid == null || find(x -> fbid.equals(x.fbid)) != null)
			return status(-1, null, "account exists or is incomplete");
		User u = new User();
		u.uid = nextUid++;
		u.email = email;
		u.fbid = fbid;
		u.psd = type == 1 ? p.get("psd") : Long.toHexString(random.nextLong()); // Facebook users get one
		u.nickname = p.getOrDefault("nickname", "");
		u.sex = num(p.get("sex"));
		u.age = num(p.get("age"));
		u.birth = p.getOrDefault("birth", "");
		u.zodiac = p.getOrDefault("zodiac", "");
		u.city = p.getOrDefault("city", "");
		u.country = p.getOrDefault("country", "");
		u.img = strings(p.get("img"));
		u.icon = p.getOrDefault("icon", u.img.isEmpty() ? "" : u.img.get(0));
		u.latitude = dec(p.get("latitude"), 1);
		u.longitude = dec(p.get("longitude"), 1);
		u.time = now();
		users.put(u.uid, u);
		return status(1, u, "ok");
	}

	private Inv release(int uid, Map<String, String> p) {
		Inv v = new Inv();
		v.yid = nextYid++;
		v.uid = uid;
		v.type = num(p.get("type"));
		v.fee = num(p.get("fee"));
		v.ysex = num(p.get("ysex"));
		v.ntime = (long) dec(p.get("ntime"), 0);
		v.ytime = System.currentTimeMillis();
		v.title = p.getOrDefault("title", "");
		v.place = p.getOrDefault("place", "");
		v.country = p.getOrDefault("country", "");
		v.city = p.getOrDefault("city", "");
		v.latitude = dec(p.get("latitude"), 1);
		v.longitude = dec(p.get("longitude"), 1);
		invs.put(v.yid, v);
		return v;
	}

	// records the purchase when its product is one of ours and its payload names a known user
	private Object order(Map<String, String> p) {
		try {
			Map<?, ?> pu = (Map<?, ?>) parse(p.get("pu"));
			Map<?, ?> payload = (Map<?, ?>) parse((String) pu.get("developerPayload"));
			int buyer = num(String.valueOf(payload.get("uid")));
			boolean known = goods.values().stream().flatMap(List::stream).anyMatch(g -> ((Map<?, ?>) g).get("sku").equals(pu.get("productId")));
			if (!known || !users.containsKey(buyer))
				return map("code", 0);
			orders.put(String.valueOf(pu.get("orderId")), map("uid", buyer, "sku", pu.get("productId"), "ty", p.get("ty"), "si", p.get("si"), "time", now()));
			return map("code", 1);
		} catch (Exception e) {
			return map("code", 0);
		}
	}

	private Map<String, Object> status(int status, User u, String msg) {
		Map<String, Object> m = map("status", status, "msg", msg);
		if (u != null) {
			Map<String, Object> me = user(u);
			me.put("psd", u.psd);
			me.put("bg_img", "");
			me.put("verify", 0);
			m.put("user", me);
		}
		return m;
	}

	private Map<String, Object> user(User u) {
		List<String> img = new ArrayList<>();
		for (String s : u.img)
			img.add(url(s));
		return map("uid", u.uid, "nickname", u.nickname, "icon", url(u.icon), "img", img, "sex", u.sex, "age", u.age,
				"time", u.time, "distance", u.distance, "pro", u.pro, "vip", u.account[0], "vlike", u.account[1],
				"vsuper", u.account[2], "vjoin", u.account[3], "city", u.city, "country", u.country);
	}

	private Map<String, Object> inv(Inv v) {
		User o = users.get(v.uid);
		Map<String, Object> m = map("yid", v.yid, "uid", v.uid, "type", v.type, "title", v.title, "fee", v.fee, "ysex", v.ysex,
				"ntime", v.ntime, "ytime", v.ytime, "place", v.place, "latitude", v.latitude, "longitude", v.longitude, "distance", "");
		if (o != null)
			m.putAll(map("icon", url(o.icon), "nickname", o.nickname, "age", o.age, "sex", o.sex, "img", user(o).get("img")));
		return m;
	}

	private List<Object> visits(int uid, int side) {
		Map<Integer, Object> seen = new LinkedHashMap<>();
		for (int k = visits.size() - 1; k >= 0; k--) {
			Object[] v = visits.get(k);
			User x = users.get((int) v[1 - side]);
			if ((int) v[side] == uid && x != null && !seen.containsKey(x.uid))
				seen.put(x.uid, map("uid", x.uid, "icon", url(x.icon), "nickname", x.nickname, "sex", x.sex, "age", x.age,
						"signtext", x.aboutme, "vtime", v[2]));
		}
		return new ArrayList<>(seen.values());
	}

	private User find(Predicate<User> test) {
		for (User u : users.values())
			if (test.test(u))
				return u;
		return null;
	}

	private List<Object> list(Predicate<User> test, Map<String, String> p) {
		List<User> all = new ArrayList<>();
		for (User u : users.values())
			if (test.test(u))
				all.add(u);
		return users(p == null ? all : page(all, p));
	}

	private List<Object> users(List<User> list) {
		List<Object> r = new ArrayList<>();
		for (User u : list)
			r.add(user(u));
		return r;
	}

	private static boolean other(User u, int sex) {
		return sex != 1 && sex != 2 || u.sex != sex;
	}

	private String url(String s) {
		return s.isEmpty() || s.startsWith("http") ? s : base + s;
	}

	static <T> List<T> page(List<T> all, Map<String, String> p) {
		int from = Math.max(0, (num(p.get("page")) - 1) * PAGE);
		return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int k = 0; k < kv.length; k += 2)
			m.put((String) kv[k], kv[k + 1]);
		return m;
	}

	static int num(String s) {
		return (int) dec(s, 0);
	}

	static double dec(String s, double dflt) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return dflt;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s != null)
			for (String kv : s.split("&"))
				if (kv.indexOf('=') > 0)
					m.put(URLDecoder.decode(kv.substring(0, kv.indexOf('=')), StandardCharsets.UTF_8),
							URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), StandardCharsets.UTF_8));
		return m;
	}

	static void send(HttpExchange h, int code, String type, byte[] b) throws IOException {
		if (type != null)
			h.getResponseHeaders().set("Content-Type", type);
		h.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		if (b.length > 0)
			h.getResponseBody().write(b);
		h.close();
	}

	static byte[] png(int rgb) throws IOException {
		BufferedImage im = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < im.getWidth(); x++)
			for (int y = 0; y < im.getHeight(); y++)
				im.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, "png", out);
		return out.toByteArray();
	}

	// a JSON array of strings as the client sends it (reg.do img, uploadPhotos.do file); else empty
	static List<String> strings(String s) {
		List<String> r = new ArrayList<>();
		try {
			for (Object o : (List<?>) parse(s))
				r.add(String.valueOf(o));
		} catch (Exception e) {
		}
		return r;
	}

	static String json(Object o) {
		if (o == null)
			return "null";
		if (o instanceof Number || o instanceof Boolean)
			return o.toString();
		StringJoiner j;
		if (o instanceof Map) {
			j = new StringJoiner(",", "{", "}");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
				j.add(json(String.valueOf(e.getKey())) + ":" + json(e.getValue()));
			return j.toString();
		}
		if (o instanceof Collection) {
			j = new StringJoiner(",", "[", "]");
			for (Object x : (Collection<?>) o)
				j.add(json(x));
			return j.toString();
		}
		StringBuilder b = new StringBuilder("\"");
		for (char c : o.toString().toCharArray())
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return b.append('"').toString();
	}

	static Object parse(String s) {
		return new Parser(s).value();
	}

	static class Parser {
		final String s;
		int i;

		Parser(String s) {
			this.s = s;
		}

		Object value() {
			ws();
			char c = s.charAt(i);
			if (c == '{' || c == '[') {
				Map<String, Object> m = new LinkedHashMap<>();
				List<Object> l = new ArrayList<>();
				i++;
				ws();
				if (s.charAt(i) == (c == '{' ? '}' : ']')) {
					i++;
				} else {
					do {
						if (c == '[') {
							l.add(value());
						} else {
							String k = (String) value();
							ws();
							i++; // ':'
							m.put(k, value());
						}
						ws();
					} while (s.charAt(i++) == ',');
				}
				return c == '{' ? m : l;
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				for (i++; s.charAt(i) != '"'; i++) {
					char x = s.charAt(i);
					if (x == '\\') {
						x = s.charAt(++i);
						if (x == 'u') {
							x = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
							i += 4;
						} else {
							x = x == 'n' ? '\n' : x == 't' ? '\t' : x == 'r' ? '\r' : x == 'b' ? '\b' : x == 'f' ? '\f' : x;
						}
					}
					b.append(x);
				}
				i++;
				return b.toString();
			}
			int from = i;
			while (i < s.length() && ",]} \t\r\n".indexOf(s.charAt(i)) < 0)
				i++;
			String w = s.substring(from, i);
			return w.equals("null") ? null : w.equals("true") || w.equals("false") ? (Object) Boolean.valueOf(w) : Double.valueOf(w);
		}

		void ws() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i)))
				i++;
		}
	}
}
