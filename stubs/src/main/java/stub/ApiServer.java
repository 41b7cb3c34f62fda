/*
 * STAND-IN for the app's API server (its https://...example/api/v1/ hosts can't be had here): a small
 * working server on the JDK's own HTTP server. Stores, categories and coupons come from coupons.txt in
 * the data folder, images from its images/ folder; accounts, pictures, favourites and votes are kept
 * in memory. The app reaches it through the system property zeecoupons.api, set to
 * http://localhost:<port>/api/v1/.
 * Run: java -cp target/classes stub.ApiServer <port> [data folder, default stubs/data]
 */
package stub;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
	// Fields of a coupon line in coupons.txt; a store line is store|id|name|image, a category category|id|name
	static final int ID = 1, STORE = 2, CATEGORY = 3, TITLE = 4, DESCRIPTION = 5, IS_DEAL = 6, CODE = 7, EXPIRY = 8,
			ADDED = 9, PICK = 10, UP = 11, DOWN = 12, USES = 13, IMAGE = 14, NAME = 2, STORE_IMAGE = 3;

	static class User {
		String id, name, email, password, fbId;
	}

	final HttpServer server;
	final File data;
	final Map<String, String[]> stores = new LinkedHashMap<>(), categories = new LinkedHashMap<>(),
			coupons = new LinkedHashMap<>();
	final Map<String, User> users = new LinkedHashMap<>();
	public final Map<String, byte[]> pictures = new HashMap<>();
	final Map<String, Set<String>> favourites = new HashMap<>();
	// coupon id -> user id -> true for a vote up
	final Map<String, Map<String, Boolean>> votes = new HashMap<>();

	public ApiServer(int port, String dataDir) throws IOException {
		data = new File(dataDir);
		for (String line : Files.readAllLines(new File(data, "coupons.txt").toPath(), UTF_8)) {
			String[] f = line.split("\\|", -1);
			Map<String, String[]> table = f[0].equals("store") ? stores : f[0].equals("category") ? categories
					: f[0].equals("coupon") ? coupons : null;
			if (table != null) {
				table.put(f[ID], f);
			}
		}
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/api/v1/", ex -> send(ex, "application/json; charset=UTF-8", answer(
				ex.getRequestURI().getPath().replaceAll("^/api/v1/|/$", ""), form(ex), base(ex)).getBytes(UTF_8)));
		server.createContext("/", this::page);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		ApiServer s = new ApiServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/data");
		System.out.println("Stub server: -Dzeecoupons.api=http://localhost:" + s.port() + "/api/v1/");
	}

	synchronized String answer(String endpoint, Map<String, String> in, String base) {
		String var1 = in.getOrDefault("var1", ""), var2 = in.getOrDefault("var2", "");
		String[] coupon = coupons.get(var1);
		User user = users.get(var2);
		switch (endpoint) {
		case "registerUser":
			if (var1.isEmpty() || var2.isEmpty()) {
				return reply("400", "Please enter your email and a password");
			}
			if (byEmail(var1) != null) {
				return reply("409", "This email is already registered");
			}
			return account(add(var1.split("@")[0], var1, var2, null), base, "User_img", "Your account is ready");
		case "loginUser":
			user = byEmail(var1);
			if (user == null || !var2.equals(user.password)) {
				return reply("401", "Wrong email or password");
			}
			return account(user, base, "User_img", "Welcome back");
		case "registerFBUser":
			String fbId = in.getOrDefault("Var3", "");
			if (fbId.isEmpty()) {
				return reply("400", "The Facebook profile has no id");
			}
			user = users.values().stream().filter(u -> fbId.equals(u.fbId)).findFirst()
					.orElseGet(() -> add(in.get("Var1"), in.get("Var2"), null, fbId));
			return account(user, base, "image_url", "Signed in with Facebook");
		case "getUserImage":
			user = users.get(in.getOrDefault("Var2", ""));
			if (user == null || !in.containsKey("Var1")) {
				return reply(user == null ? "404" : "400", user == null ? "Unknown user" : "No picture was sent");
			}
			pictures.put(user.id, in.get("Var1").getBytes(ISO_8859_1));
			return reply("200", "Your picture is saved");
		case "singleCouponA":
			return coupon == null ? reply("404", "This coupon is no longer available")
					: "{\"status\":\"200\",\"data\":[" + detail(coupon, var2, base) + "]}";
		case "addFavourite":
		case "removeFavourite":
			if (user == null || coupon == null) {
				return reply("404", user == null ? "Please sign in first" : "This coupon is no longer available");
			}
			Set<String> fav = favourites.computeIfAbsent(user.id, k -> new LinkedHashSet<>());
			if (endpoint.equals("addFavourite")) {
				return fav.add(var1) ? reply("200", "Added to your favourites") : reply("409", "Already in your favourites");
			}
			return fav.remove(var1) ? reply("200", "Removed from your favourites") : reply("404", "Not in your favourites");
		case "voteUp":
		case "voteDown":
			String status = "200", msg = "Thank you for your vote";
			if (coupon == null || user == null) {
				status = "404";
				msg = coupon == null ? "This coupon is no longer available" : "Please sign in to vote";
			} else if (votes.computeIfAbsent(var1, k -> new HashMap<>()).putIfAbsent(user.id, endpoint.equals("voteUp")) != null) {
				status = "409";
				msg = "You have already voted";
			}
			return obj("status", status, "msg", msg, "percentage", coupon == null ? "0%" : success(coupon),
					"total", coupon == null ? "0" : "" + total(coupon));
		case "topCoupons":
			List<String[]> top = new ArrayList<>(coupons.values());
			top.sort(Comparator.comparingInt((String[] c) -> rate(c)).thenComparingInt(this::total).reversed());
			return list(top, base);
		case "latestCoupons":
			List<String[]> latest = new ArrayList<>(coupons.values());
			latest.sort(Comparator.comparing((String[] c) -> c[ADDED]).reversed());
			return list(latest, base);
		case "editorPick":
			return list(filter(c -> c[PICK].equals("1")), base);
		case "storeCoupons":
			return list(filter(c -> c[STORE].equals(var1)), base);
		case "categoryCoupons":
			return list(filter(c -> c[CATEGORY].equals(var1)), base);
		case "favCoupons":
			return list(filter(c -> favourites.getOrDefault(var1, Set.of()).contains(c[ID])), base);
		case "getStores":
		case "getCategories":
			List<String> items = new ArrayList<>();
			for (String[] s : (endpoint.equals("getStores") ? stores : categories).values()) {
				items.add(s.length > STORE_IMAGE ? obj("id", s[ID], "name", s[NAME], "img_url", base + "/images/" + s[STORE_IMAGE])
						: obj("id", s[ID], "name", s[NAME]));
			}
			return "{\"status\":\"200\",\"data\":[" + String.join(",", items) + "]}";
		default:
			return reply("404", "Unknown endpoint " + endpoint);
		}
	}

	User byEmail(String email) {
		return users.values().stream().filter(u -> email.equalsIgnoreCase(u.email)).findFirst().orElse(null);
	}

	User add(String name, String email, String password, String fbId) {
		User u = new User();
		u.id = "" + (users.size() + 1);
		u.name = name;
		u.email = email;
		u.password = password;
		u.fbId = fbId;
		users.put(u.id, u);
		return u;
	}

	String account(User u, String base, String imageField, String msg) {
		return obj("status", "200", "msg", msg, "User_name", u.name, "User_id", u.id, imageField, base + "/picture/" + u.id);
	}

	List<String[]> filter(Predicate<String[]> test) {
		List<String[]> out = new ArrayList<>();
		for (String[] c : coupons.values()) {
			if (test.test(c)) {
				out.add(c);
			}
		}
		return out;
	}

	int count(String[] coupon, boolean up) {
		int n = Integer.parseInt(coupon[up ? UP : DOWN]);
		for (boolean vote : votes.getOrDefault(coupon[ID], Map.of()).values()) {
			n += vote == up ? 1 : 0;
		}
		return n;
	}

	int total(String[] coupon) {
		return count(coupon, true) + count(coupon, false);
	}

	int rate(String[] coupon) {
		return total(coupon) == 0 ? 0 : Math.round(count(coupon, true) * 100f / total(coupon));
	}

	String success(String[] coupon) {
		return rate(coupon) + "%";
	}

	String list(List<String[]> list, String base) {
		List<String> items = new ArrayList<>();
		for (String[] c : list) {
			items.add(obj("id", c[ID], "coupon_title", c[TITLE], "store_name", stores.get(c[STORE])[NAME],
					"expiry", c[EXPIRY], "coupon_url", base + "/coupon/" + c[ID], "img_url", base + "/images/" + c[IMAGE]));
		}
		return "{\"status\":\"200\",\"data\":[" + String.join(",", items) + "]}";
	}

	String detail(String[] c, String userId, String base) {
		boolean voted = votes.getOrDefault(c[ID], Map.of()).containsKey(userId);
		String api = base + "/api/v1/";
		return obj("coupon_title", c[TITLE], "coupon_description", c[DESCRIPTION], "is_deal", c[IS_DEAL],
				"coupon_code", c[CODE], "expiry", c[EXPIRY], "uses", c[USES], "success", success(c),
				"votes", "" + total(c), "is_voted", voted ? "1" : "0", "is_voted_msg", voted ? "You have already voted" : "",
				"img_url", base + "/images/" + c[IMAGE], "store_img_url", base + "/images/" + stores.get(c[STORE])[STORE_IMAGE],
				"share_url", base + "/share/" + c[ID], "coupon_url", base + "/coupon/" + c[ID], "fav_url", api + "addFavourite/",
				"voteup_url", api + "voteUp/", "votedown_url", api + "voteDown/");
	}

	static String reply(String status, String msg) {
		return obj("status", status, "msg", msg);
	}

	static String obj(String... kv) {
		StringBuilder s = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2) {
			s.append(i == 0 ? "" : ",").append(quote(kv[i])).append(':').append(quote(kv[i + 1]));
		}
		return s.append('}').toString();
	}

	static String quote(String s) {
		StringBuilder q = new StringBuilder("\"");
		for (char ch : String.valueOf(s).toCharArray()) {
			q.append(ch == '"' || ch == '\\' ? "\\" + ch : ch < ' ' ? String.format("\\u%04x", (int) ch) : "" + ch);
		}
		return q.append('"').toString();
	}

	static String base(HttpExchange ex) {
		return "http://" + ex.getRequestHeaders().getFirst("Host");
	}

	/** The posted fields, url-encoded or multipart; a file part's bytes stay one char each (ISO-8859-1). */
	static Map<String, String> form(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Map<String, String> form = new HashMap<>();
		Matcher boundary = Pattern.compile("boundary=([^;]+)").matcher(type);
		if (boundary.find()) {
			for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
				int head = part.indexOf("\r\n\r\n");
				Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
				if (head > 0 && name.find() && name.start() < head) {
					form.put(name.group(1), part.substring(head + 4, part.length() - 2));
				}
			}
		} else {
			// Url-encoded values are decoded in the charset the request names, ISO-8859-1 when it names none
			Matcher named = Pattern.compile("charset=([^;]+)").matcher(type);
			Charset charset = named.find() ? Charset.forName(named.group(1).trim()) : ISO_8859_1;
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(URLDecoder.decode(pair.substring(0, eq), charset), URLDecoder.decode(pair.substring(eq + 1), charset));
				}
			}
		}
		return form;
	}

	/** Images from the data folder, users' pictures, and a page for each coupon's coupon_url and share_url. */
	void page(HttpExchange ex) throws IOException {
		String[] path = ex.getRequestURI().getPath().split("/");
		String key = path.length == 3 ? path[2] : "";
		byte[] body = null;
		String type = "text/html; charset=UTF-8";
		synchronized (this) {
			if (path.length == 3 && path[1].equals("images") && key.matches("[\\w-]+\\.png")) {
				body = Files.readAllBytes(new File(data, "images/" + key).toPath());
				type = "image/png";
			} else if (path.length == 3 && path[1].equals("picture") && pictures.containsKey(key)) {
				body = pictures.get(key);
				type = "image/jpeg";
			} else if (path.length == 3 && path[1].matches("coupon|share") && coupons.containsKey(key)) {
				String[] c = coupons.get(key);
				body = ("<html><body><h1>" + c[TITLE] + "</h1><p>" + c[DESCRIPTION] + "</p></body></html>").getBytes(UTF_8);
			}
		}
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
		} else {
			send(ex, type, body);
		}
	}

	static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
