package com.sy.gsx.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's backend, the HTTP JSON server behind HttpConstant.BaseUrl, which cannot
 * be had. A small working server on the JDK's com.sun.net.httpserver at 127.0.0.1:18080 (the port
 * in res/values/settings.xml), run in-process by tests and the start command. State is in memory;
 * every answer is computed from that state and the request.
 *
 * Paths: a request under /gsx/ is routed by the path after /gsx (e.g. /user/dologin); any other
 * request by its whole path (e.g. /push/pushregisterid/...). A route registered with route(path, r)
 * serves that path and every path below it (path + "/..."); the longest such path wins. Answers
 * are JSON envelopes {"errcode", "msg", "object"|"array"|"dataGrid"|"quota"} (see ok/err).
 * A request carrying a token (query or form "token") that is not a current access token is
 * answered 456 before any route sees it. A route listed in failing answers errcode 500 instead.
 */
public class StubServer {
	public static final int PORT = 18080;
	public static final String BASE = "/gsx";
	public static final Gson GSON = new GsonBuilder().serializeNulls().create();

	/** Serves one path: returns a String (sent as JSON) or a byte[] (sent as it is, e.g. a picture). */
	public interface Route {
		Object handle(Request req) throws Exception;
	}

	public static class Request {
		public String method;
		/** the path after /gsx, e.g. /user/getuserinfobyid/3 */
		public String path;
		/** what follows the route's path, without the leading "/", e.g. "3" */
		public String rest;
		public final Map<String, String> query = new HashMap<String, String>();
		/** url-encoded form fields, and the text fields of a multipart request */
		public final Map<String, String> form = new HashMap<String, String>();
		/** the bytes of the file parts of a multipart request, by field name */
		public final Map<String, byte[]> parts = new HashMap<String, byte[]>();

		/** a form field, else a query parameter, else null */
		public String param(String name) {
			return form.containsKey(name) ? form.get(name) : query.get(name);
		}
	}

	/** A user: the fields LoginUserInfo reads, by their JSON names. */
	public static class User {
		public final Map<String, Object> f = new LinkedHashMap<String, Object>();

		public String get(String key) {
			Object v = f.get(key);
			return v == null ? null : String.valueOf(v);
		}

		public User set(String key, Object val) {
			f.put(key, val);
			return this;
		}

		public String id() {
			return get("id");
		}

		public JsonObject toJson() {
			return GSON.toJsonTree(f).getAsJsonObject();
		}
	}

	private final HttpServer http;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	/** users by mobile */
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, User> accessTokens = new HashMap<String, User>();
	private final Map<String, User> refreshTokens = new HashMap<String, User>();
	private int lastUserId = 0;
	/** applications made with applyAdd, by id: ApplyBean's fields plus "userId" and "goodsId" */
	public final Map<String, JsonObject> applications = new LinkedHashMap<String, JsonObject>();
	/** the status applyAdd gives a new application: "1" applying, or "4" when the back office passes it at once */
	public volatile String newApplyStatus = "1";
	/** route paths (e.g. "/mall/goods") that answer errcode 500, a fault of the backend, while listed */
	public final Set<String> failing = ConcurrentHashMap.newKeySet();
	/** shipping addresses by id: AddressBean's fields plus "userId" */
	public final Map<String, JsonObject> addresses = new LinkedHashMap<String, JsonObject>();
	/**
	 * orders by id: Order's fields plus "userId", "appId", "locationId", "paid" (instalments repaid)
	 * and, once the advance is paid, "confirmTime"
	 */
	public final Map<String, JsonObject> orders = new LinkedHashMap<String, JsonObject>();
	/** uploaded files by image id: "id", "userId", "name" (the upload's field name, e.g. "other") */
	public final Map<String, JsonObject> uploads = new LinkedHashMap<String, JsonObject>();
	/** the bytes of each uploaded file, by image id */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** the mall catalogue, read from catalogue.json by MallRoutes: "goodsTypes", "sellers", "goods", "home" */
	public JsonObject catalogue;
	private int lastId = 0;

	/** A new id for a stored record (application, upload, address, order ...). */
	public synchronized String nextId() {
		return String.valueOf(++lastId);
	}

	private StubServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		http.createContext("/", this::serve);
	}

	public static StubServer start() {
		try {
			StubServer s = new StubServer();
			UserRoutes.register(s);
			FileRoutes.register(s);
			AccountRoutes.register(s);
			MallRoutes.register(s);
			CreditRoutes.register(s);
			OrderRoutes.register(s);
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		http.stop(0);
	}

	public synchronized void route(String path, Route r) {
		routes.put(path, r);
	}

	/**
	 * A new user with every field LoginUserInfo reads; md5Pwd is the app's MD5 of the password. Its
	 * customer id (that the operator and social-security authorisations need) is "C" and its id.
	 */
	public synchronized User addUser(String mobile, String md5Pwd) {
		User u = new User();
		for (String key : new String[]{"idCard", "taobaoName", "taobaoPwd", "qqOpenId", "qqAccessToken", "emailName",
				"emailPwd", "name", "email", "school", "major", "company", "job", "regNo", "address", "avatar",
				"customerId", "cardId", "bankType", "bankName", "branch", "front", "back", "handCard", "unionCard",
				"backlogs", "applyAudit", "authOperator", "authSms"}) {
			u.set(key, "");
		}
		u.set("id", String.valueOf(++lastUserId)).set("mobile", mobile).set("passWord", md5Pwd).set("type", 1)
				.set("quota", "0").set("surplus", "0").set("lon", "0").set("lat", "0")
				.set("xuexinName", "0").set("socialSecurity", "0").set("customerId", "C" + lastUserId)
				.set("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		users.put(mobile, u);
		return u;
	}

	public synchronized User userById(String id) {
		for (User u : users.values()) {
			if (u.id().equals(id)) {
				return u;
			}
		}
		return null;
	}

	/** Fresh access and refresh tokens for u (its earlier ones stop working): {access, refresh}. */
	public synchronized String[] newTokens(User u) {
		accessTokens.values().removeIf(v -> v == u);
		refreshTokens.values().removeIf(v -> v == u);
		String[] t = {UUID.randomUUID().toString().replace("-", ""), UUID.randomUUID().toString().replace("-", "")};
		accessTokens.put(t[0], u);
		refreshTokens.put(t[1], u);
		return t;
	}

	/** The user whose refresh token this is, else null. */
	public synchronized User refreshUser(String refreshToken) {
		return refreshToken == null ? null : refreshTokens.get(refreshToken);
	}

	/** Every access token expires: the next request with one gets 456. */
	public synchronized void expireAccessTokens() {
		accessTokens.clear();
	}

	/** Every refresh token expires: the refresh call gets 567. */
	public synchronized void expireRefreshTokens() {
		refreshTokens.clear();
	}

	/** {"errcode":200,"msg":"成功"} */
	public static String ok() {
		return ok(null, null);
	}

	/** {"errcode":200,"msg":"成功",key:data}; data goes through Gson (beans, maps, lists, JsonElements). */
	public static String ok(String key, Object data) {
		JsonObject env = new JsonObject();
		env.addProperty("errcode", 200);
		env.addProperty("msg", "成功");
		if (key != null) {
			env.add(key, GSON.toJsonTree(data));
		}
		return env.toString();
	}

	public static String err(int errcode, String msg) {
		JsonObject env = new JsonObject();
		env.addProperty("errcode", errcode);
		env.addProperty("msg", msg);
		return env.toString();
	}

	/** 32 lower-case hex digits of the MD5 of the UTF-8 text, as the app sends passwords. */
	public static String md5(String text) {
		try {
			byte[] md = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, md));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** o's key as a string, "" when it is missing or null. */
	public static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	/** The record when it belongs to the request's user (form or query "userId"), else null. */
	public static JsonObject own(JsonObject record, Request req) {
		return record != null && str(record, "userId").equals(req.param("userId")) ? record : null;
	}

	/** The request's user's records with the request's "status" ("0": every status), oldest first. */
	public static List<JsonObject> listed(Map<String, JsonObject> records, Request req) {
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject r : records.values()) {
			if (own(r, req) != null && (req.param("status").equals("0") || str(r, "status").equals(req.param("status")))) {
				mine.add(r);
			}
		}
		return mine;
	}

	/**
	 * A DataGridBean of all: the rows of page "page" of "rows" rows (pages start at 1; page 0 has
	 * none), and the number of all rows.
	 */
	public static String dataGrid(List<JsonObject> all, Request req) {
		int rows = Integer.parseInt(req.param("rows"));
		int end = Integer.parseInt(req.param("page")) * rows;
		JsonObject grid = new JsonObject();
		grid.add("iData", GSON.toJsonTree(all.subList(Math.min(Math.max(end - rows, 0), all.size()), Math.min(end, all.size()))));
		grid.addProperty("iTotalRecords", all.size());
		return ok("dataGrid", grid);
	}

	/** The image ids of the user's uploads of the given name (e.g. "other"). */
	public List<String> uploadIds(String userId, String name) {
		List<String> ids = new ArrayList<String>();
		for (JsonObject up : uploads.values()) {
			if (str(up, "userId").equals(userId) && str(up, "name").equals(name)) {
				ids.add(str(up, "id"));
			}
		}
		return ids;
	}

	private void serve(HttpExchange ex) throws IOException {
		Object answer;
		int status = 200;
		try {
			Request req = readRequest(ex);
			synchronized (this) {
				answer = answer(req);
			}
			if (answer == null) {
				answer = err(404, "no route");
				status = 404;
			}
			String said = answer instanceof byte[] ? "bytes" : String.valueOf(answer);
			System.out.println("[stub] " + req.method + " " + req.path + " -> " + said.substring(0, Math.min(said.length(), 160)));
		} catch (Exception e) {
			e.printStackTrace();
			answer = err(500, String.valueOf(e));
			status = 500;
		}
		byte[] out = answer instanceof byte[] ? (byte[]) answer : ((String) answer).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type",
				answer instanceof byte[] ? "application/octet-stream" : "application/json;charset=UTF-8");
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** The route's answer, 456 for a stale token, or null when no route serves the path. */
	private Object answer(Request req) throws Exception {
		String best = null;
		for (String p : routes.keySet()) {
			boolean under = req.path.equals(p) || req.path.startsWith(p.endsWith("/") ? p : p + "/");
			if (under && (best == null || p.length() > best.length())) {
				best = p;
			}
		}
		if (best == null) {
			return null;
		}
		if (failing.contains(best)) {
			return err(500, "服务器繁忙");
		}
		String token = req.param("token");
		if (token != null && !accessTokens.containsKey(token)) {
			return err(456, "token已过期");
		}
		req.rest = req.path.substring(best.length()).replaceFirst("^/", "");
		return routes.get(best).handle(req);
	}

	private static Request readRequest(HttpExchange ex) throws IOException {
		Request req = new Request();
		req.method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath();
		req.path = path.startsWith(BASE + "/") ? path.substring(BASE.length()) : path;
		decodeForm(ex.getRequestURI().getRawQuery(), req.query);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			readMultipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), req);
		} else {
			decodeForm(new String(body, StandardCharsets.UTF_8), req.form);
		}
		return req;
	}

	private static void decodeForm(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String val = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(val, StandardCharsets.UTF_8));
		}
	}

	private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");

	/** The parts between the boundaries: a part with a filename is a file, any other a text field. */
	private static void readMultipart(byte[] body, String boundary, Request req) {
		// ISO-8859-1 keeps each byte as one char, so the files' bytes come back unchanged
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			String head = headEnd < 0 ? "" : part.substring(0, headEnd);
			Matcher name = NAME.matcher(head);
			if (name.find()) {
				// the data ends with the CRLF before the next boundary
				byte[] data = part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
				if (head.contains("filename=")) {
					req.parts.put(name.group(1), data);
				} else {
					req.form.put(name.group(1), new String(data, StandardCharsets.UTF_8));
				}
			}
		}
	}
}
