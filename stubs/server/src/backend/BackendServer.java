// Stands in for the app's backend server, in memory: a small HTTP server on 127.0.0.1 that answers every
// service method of the app (POST /<method>, form fields, envelope {"code","message","data"}), takes uploads
// (POST /upload, what the upload SDK stand-in posts) and serves them again (GET /files/<key>).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

	public static final int DEFAULT_PORT = 18765;

	private final Store store = new Store();
	private final Map<String, Handler> routes = new HashMap<>();
	private HttpServer http;
	private ExecutorService pool;

	public final AccountArea accounts;
	public final ProfileArea profiles;
	public final MoneyArea money;
	public final TrystArea trysts;
	public final ChatArea chats;
	public final ForumArea forum;
	public final QaArea qa;
	public final GoodsArea goods;

	public BackendServer() {
		accounts = new AccountArea(this);
		profiles = new ProfileArea(this);
		money = new MoneyArea(this);
		trysts = new TrystArea(this);
		chats = new ChatArea(this);
		forum = new ForumArea(this);
		qa = new QaArea(this);
		goods = new GoodsArea(this);
		for (Area a : new Area[]{accounts, profiles, money, trysts, chats, forum, qa, goods}) {
			a.register(routes);
		}
	}

	/** Starts a server on 127.0.0.1:port (0 = any free port). */
	public static BackendServer start(int port) throws IOException {
		BackendServer s = new BackendServer();
		s.listen(port);
		return s;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		BackendServer s = start(port);
		System.out.println("backend listening on " + s.baseUrl());
	}

	private void listen(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "backend-stand-in");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::serve);
		http.start();
		store.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
		if (pool != null) {
			pool.shutdownNow();
			pool = null;
		}
	}

	public int port() {
		return http == null ? -1 : http.getAddress().getPort();
	}

	public String baseUrl() {
		return store.baseUrl;
	}

	public Store store() {
		return store;
	}

	/** The names of every service method this server answers. */
	public List<String> methods() {
		List<String> names = new ArrayList<>(routes.keySet());
		java.util.Collections.sort(names);
		return names;
	}

	// ---------------------------------------------------------------- seed API (tests and the start)

	/** Creates a phone account: gender 0 man / 1 woman, vip = VIP level (0 none). */
	public Account seedUser(String phone, String password, int gender, int vip) {
		synchronized (store) {
			return accounts.create(phone, password, null, null, "用户" + phone.substring(Math.max(0, phone.length() - 4)), gender, 25, 0, 0, vip);
		}
	}

	/** Logs a seeded account in and returns its access token. */
	public String seedToken(Account a) {
		synchronized (store) {
			return store.newToken(a);
		}
	}

	/** Offers an app update to checkUpdate (an empty url withdraws it). */
	public void seedUpdate(String name, String descript, String url) {
		synchronized (store) {
			store.updateName = name;
			store.updateDescript = descript;
			store.updateUrl = url;
		}
	}

	/** Passes a certification under review (type 0 avatar ... 4 video), as a reviewer would. */
	public void seedApprove(int uid, int type) {
		synchronized (store) {
			profiles.approve(store.user(uid), type);
		}
	}

	/** Marks an order paid, as a payment provider's notice would. */
	public boolean seedPay(long orderSn) {
		synchronized (store) {
			Store.Order o = store.orders.get(orderSn);
			if (o == null) {
				return false;
			}
			store.pay(o);
			return true;
		}
	}

	private JsonElement seed(String path, Req r) {
		switch (path) {
			case "/seed/user": {
				Account a = seedUser(r.need("phone"), r.str("password", "123456"), r.i("gender", 0), r.i("vip", 0));
				synchronized (store) {
					if (r.has("username")) {
						a.username = r.str("username");
					}
					a.age = r.i("age", a.age);
					a.money = r.d("money", a.money);
					a.earnest = r.d("earnest", a.earnest);
					a.lng = r.d("lng", a.lng);
					a.lat = r.d("lat", a.lat);
					a.claimCode = r.str("claim_code");
					a.deleted = r.i("deleted", 0) == 1;
					for (String it : r.arr("interests")) {
						a.interests.add(Integer.parseInt(it));
					}
				}
				return J.o("uid", a.uid, "access_token", seedToken(a), "chat_name", a.chatName, "chat_pwd", a.chatPwd);
			}
			case "/seed/update":
				seedUpdate(r.str("name", ""), r.str("descript", ""), r.str("url", ""));
				return null;
			case "/seed/approve":
				seedApprove(r.needInt("uid"), r.needInt("type"));
				return null;
			case "/seed/feedback": {
				// what postFeedback stored for uid, oldest first
				JsonArray arr = new JsonArray();
				for (Object[] f : store.feedbacks) {
					if ((int) f[0] == r.needInt("uid")) {
						arr.add(new JsonPrimitive((String) f[1]));
					}
				}
				return arr;
			}
			case "/seed/complaints": {
				// what sendComplain2 stored for uid, oldest first
				JsonArray arr = new JsonArray();
				for (Object[] c : store.complaints) {
					if ((int) c[0] == r.needInt("uid")) {
						JsonArray aids = new JsonArray();
						for (Object aid : (List<?>) c[4]) {
							aids.add(new JsonPrimitive(String.valueOf(aid)));
						}
						arr.add(J.o("type", c[1], "target_id", c[2], "content", c[3], "aids", aids));
					}
				}
				return arr;
			}
			case "/seed/walk":
				// a walk (kind 1) or activity (kind 2) page, as the editors publish it
				return J.o("tid", forum.addWalk(r.i("kind", 1), r.str("subject", ""), r.str("content", ""), new ArrayList<Integer>(), r.arr("tags")).tid);
			case "/seed/shares":
				// how many times a post or walk was reported shared
				return J.o("shares", forum.post(r.needInt("tid")).shares);
			case "/seed/closeTrysts":
				trysts.closeAll();
				return null;
			case "/seed/pay":
				if (!seedPay(r.l("order_sn", 0))) {
					throw new ApiError(404, "订单不存在");
				}
				return null;
			default:
				throw new ApiError(404, "无此接口");
		}
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
				serveFile(ex, path.substring("/files/".length()));
				return;
			}
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if ("/upload".equals(path)) {
				upload(ex, type, body);
				return;
			}
			Map<String, List<String>> fields = new LinkedHashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), fields);
			if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(body, StandardCharsets.UTF_8), fields);
			} else if (type.startsWith("multipart/form-data")) {
				multipart(type, body, fields, null);
			}
			String name = path.startsWith("/") ? path.substring(1) : path;
			if (path.startsWith("/seed/")) {
				Req r = new Req(name, fields, store);
				answer(ex, () -> seed(path, r));
				return;
			}
			Handler h = routes.get(name);
			if (h == null) {
				send(ex, 404, "text/plain; charset=utf-8", ("no such method: " + name).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Req r = new Req(name, fields, store);
			answer(ex, () -> h.handle(r));
		} catch (Throwable t) {
			t.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void answer(HttpExchange ex, Handler.Call call) throws IOException {
		JsonObject env = new JsonObject();
		synchronized (store) {
			try {
				Object out = call.run();
				env.addProperty("code", 200);
				if (out instanceof Reply) {
					env.addProperty("message", ((Reply) out).message);
					out = ((Reply) out).data;
				} else {
					env.addProperty("message", "成功");
				}
				env.add("data", out == null || out instanceof JsonNull ? new JsonObject() : (JsonElement) out);
			} catch (ApiError e) {
				env.addProperty("code", e.code);
				env.addProperty("message", e.getMessage());
				env.add("data", new JsonObject());
			}
		}
		send(ex, 200, "application/json; charset=utf-8", env.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void serveFile(HttpExchange ex, String key) throws IOException {
		Store.Attachment at;
		synchronized (store) {
			at = store.files.get(decode(key));
		}
		if (at == null) {
			send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, at.contentType == null ? "application/octet-stream" : at.contentType, at.bytes);
		}
		ex.close();
	}

	/** The upload SDK stand-in's post: fields token, key, file. */
	private void upload(HttpExchange ex, String type, byte[] body) throws IOException {
		Map<String, List<String>> fields = new LinkedHashMap<>();
		Map<String, Object[]> parts = new LinkedHashMap<>();
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(type, body, fields, parts);
		}
		Req r = new Req("upload", fields, store);
		answer(ex, () -> {
			Integer uid = store.upTokens.get(r.str("token", ""));
			if (uid == null) {
				throw new ApiError(401, "上传凭证无效");
			}
			Object[] file = parts.get("file");
			if (file == null) {
				throw new ApiError(400, "没有文件");
			}
			String ct = (String) file[0];
			String key = r.str("key");
			if (key == null || key.isEmpty()) {
				key = (String) file[1];
			}
			if (ct == null || ct.isEmpty() || ct.equals("application/octet-stream")) {
				ct = guessType(key);
			}
			Store.Attachment at = store.addFile(uid, key, ct, (byte[]) file[2]);
			return J.o("aid", String.valueOf(at.aid), "key", at.key, "url", store.fileUrl(at.key));
		});
	}

	private static String guessType(String key) {
		String k = key == null ? "" : key.toLowerCase();
		if (k.endsWith(".jpg") || k.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (k.endsWith(".png")) {
			return "image/png";
		}
		if (k.endsWith(".mp4")) {
			return "video/mp4";
		}
		if (k.endsWith(".amr")) {
			return "audio/amr";
		}
		if (k.endsWith(".mp3")) {
			return "audio/mpeg";
		}
		return "application/octet-stream";
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(bytes);
			out.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bo.write(buf, 0, n);
		}
		return bo.toByteArray();
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	static void parseForm(String text, Map<String, List<String>> fields) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq));
			String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
			fields.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
		}
	}

	/** Splits a multipart body: text parts go to fields, file parts to files as {contentType, filename, bytes}. */
	static void multipart(String contentType, byte[] body, Map<String, List<String>> fields, Map<String, Object[]> files) {
		int bi = contentType.indexOf("boundary=");
		if (bi < 0) {
			return;
		}
		String boundary = contentType.substring(bi + 9).trim();
		if (boundary.startsWith("\"")) {
			boundary = boundary.substring(1, boundary.indexOf('"', 1));
		}
		int semi = boundary.indexOf(';');
		if (semi >= 0) {
			boundary = boundary.substring(0, semi);
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int end = next - 2; // CRLF before the delimiter
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > end) {
				pos = next;
				continue;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
			String name = headerParam(head, "name");
			String filename = headerParam(head, "filename");
			String ct = null;
			for (String line : head.split("\r\n")) {
				if (line.toLowerCase().startsWith("content-type:")) {
					ct = line.substring(13).trim();
				}
			}
			if (name != null) {
				if (filename != null && files != null) {
					files.put(name, new Object[]{ct, filename, content});
				} else {
					fields.computeIfAbsent(name, x -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String headerParam(String head, String param) {
		int i = head.indexOf(" " + param + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + param + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int s = i + param.length() + 3;
		int e = head.indexOf('"', s);
		return e < 0 ? null : head.substring(s, e);
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
