/*
 * A stand-in for the app's backend server (and for the weather data service the backend points
 * the app at), written for the tests and the start command. It is not the real server: it keeps a
 * small store in memory, loaded at start from stub-data.json (on the test classpath), and changes it
 * as the app writes. Images come from the images/ resource folder plus the files uploaded at run time.
 *
 * Paths: /xhcb/appComAction.action, /xhcb/zhzk.action, /service/app.action and /xhcb/ (one dispatcher on
 * opID), /xhcb/<file> and /app/<file> (stored files), /xhcb/*.jsp pages, /data/... weather.
 */
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

public class StubServer {
	static final int PAGE_SIZE = 10;
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	private final HttpServer http;
	private final ExecutorService pool;
	private final int port;
	private final JsonObject db;
	/** Served files by relative path (e.g. "news/1.png"): seeded from images/, plus uploads. */
	private final Map<String, StoredFile> files = new HashMap<>();

	/** A served file: its bytes and content type. */
	record StoredFile(byte[] data, String type) {}

	/** An answer: status code, content type and body. */
	record Reply(int code, String type, byte[] body) {}

	/** One uploaded multipart file part. */
	static final class Part {
		String name, filename, type;
		byte[] data;
	}

	/** An incoming request, reduced to what the handlers need. */
	static final class Req {
		String path, base;
		final Map<String, String> params = new HashMap<>();
		/** The urlencoded body's params alone: the account ops take passwords only from there. */
		final Map<String, String> form = new HashMap<>();
		final List<Part> files = new ArrayList<>();

		String p(String name) { return params.getOrDefault(name, "").trim(); }
		String f(String name) { return form.getOrDefault(name, "").trim(); }
		boolean has(String name) { return params.containsKey(name); }
		int page() { return toInt(p("pageIndex"), 0); }
	}

	// ------------------------------------------------------------------ life cycle

	private StubServer(int port) throws IOException {
		this.db = loadData();
		loadImages();
		this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		this.port = http.getAddress().getPort();
		this.pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::exchange);
		http.start();
	}

	/** Starts the server on 127.0.0.1:port (0 picks a free port) with the store loaded from stub-data.json. */
	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public int port() { return port; }

	/** The live store; changes made here are seen by the next request. */
	public synchronized JsonObject db() {
		return db;
	}

	private static JsonObject loadData() throws IOException {
		try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream("stub-data.json")) {
			if (in == null) throw new IOException("stub-data.json is not on the classpath");
			return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	/** Reads every file under the classpath folder images/ (target/test-classes/images) into the served files. */
	private void loadImages() throws IOException {
		URL url = StubServer.class.getClassLoader().getResource("images");
		if (url == null) return;
		Path root = Paths.get(URI.create(url.toString()));
		try (Stream<Path> walk = Files.walk(root)) {
			for (Path f : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
				String rel = root.relativize(f).toString().replace('\\', '/');
				files.put(rel, new StoredFile(Files.readAllBytes(f), typeOf(rel)));
			}
		}
	}

	// ------------------------------------------------------------------ HTTP plumbing

	private void exchange(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Req req = parse(ex);
			synchronized (this) {
				reply = route(req);
			}
		} catch (Exception e) {
			reply = text(500, "error: " + e);
		}
		ex.getResponseHeaders().set("Content-Type", reply.type());
		// No kept-alive connections: tests restart the server on the same port, and a client must
		// not reuse a connection to the stopped one.
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(reply.code(), reply.body().length == 0 ? -1 : reply.body().length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply.body());
		}
	}

	/** Query, urlencoded body and multipart body become params (the query wins); file parts become files. */
	private Req parse(HttpExchange ex) throws IOException {
		Req req = new Req();
		req.path = ex.getRequestURI().getPath();
		String host = ex.getRequestHeaders().getFirst("Host");
		req.base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port : host);
		byte[] body = ex.getRequestBody().readAllBytes();
		String ctype = ex.getRequestHeaders().getFirst("Content-Type");
		ctype = ctype == null ? "" : ctype;
		if (ctype.toLowerCase().startsWith("multipart/form-data")) {
			parseMultipart(body, Objects.requireNonNullElse(headerParam(ctype, "boundary"), ""), req);
		} else if (body.length > 0 && (ctype.isEmpty() || ctype.toLowerCase().contains("x-www-form-urlencoded"))) {
			parseForm(new String(body, StandardCharsets.UTF_8), req.form);
			req.params.putAll(req.form);
		}
		parseForm(ex.getRequestURI().getRawQuery(), req.params);
		return req;
	}

	static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(k), decode(v));
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s; // a stray '%' or raw text: keep it as sent
		}
	}

	/** A small multipart/form-data parser: parts are separated by "--boundary" lines. */
	static void parseMultipart(byte[] body, String boundary, Req req) {
		if (boundary.isEmpty()) return;
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
			int next = indexOf(body, delim, start);
			if (next < 0) break;
			int headStart = skipCrlf(body, start);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
			if (headEnd >= 0 && headEnd < next) {
				int dataEnd = next;
				if (dataEnd >= 2 && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') dataEnd -= 2;
				String headers = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
				byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
				addPart(headers, data, req);
			}
			pos = next;
		}
	}

	private static void addPart(String headers, byte[] data, Req req) {
		Part part = new Part();
		part.type = "application/octet-stream";
		for (String line : headers.split("\r\n")) {
			String lower = line.toLowerCase();
			if (lower.startsWith("content-disposition:")) {
				part.name = headerParam(line, "name");
				part.filename = headerParam(line, "filename");
			} else if (lower.startsWith("content-type:")) {
				part.type = line.substring("content-type:".length()).trim();
			}
		}
		if (part.name == null) return;
		if (part.filename == null) {
			req.params.put(part.name, new String(data, StandardCharsets.UTF_8));
		} else if (data.length > 0 || !part.filename.isEmpty()) {
			part.data = data;
			req.files.add(part);
		}
	}

	/** The value of key=... (quotes removed) in a header such as Content-Disposition or Content-Type. */
	private static String headerParam(String line, String key) {
		for (String piece : line.split(";")) {
			piece = piece.trim();
			if (piece.startsWith(key + "=")) {
				String v = piece.substring(key.length() + 1);
				return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
			}
		}
		return null;
	}

	private static int skipCrlf(byte[] b, int i) { return i + 1 < b.length && b[i] == '\r' && b[i + 1] == '\n' ? i + 2 : i; }

	static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	// ------------------------------------------------------------------ replies

	static Reply json(JsonElement e) {
		return new Reply(200, "application/json;charset=UTF-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
	}

	static Reply text(int code, String s) {
		return new Reply(code, "text/plain;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}

	static Reply html(String title, String body) {
		String page = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + esc(title) + "</title></head><body><h3>"
				+ esc(title) + "</h3>" + body + "</body></html>";
		return new Reply(200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
	}

	static Reply notFound() { return text(404, "not found"); }

	/** Result: {"status":1,"data":...}. */
	static Reply ok(JsonElement data) { return json(jo("status", 1, "data", data)); }
	static Reply ok(String data) { return ok(new JsonPrimitive(data)); }

	/** Result failure: {"status":0,"data":"<message>"}. */
	static Reply fail(String msg) { return json(jo("status", 0, "data", msg)); }

	/** JsonResult (org.json on the app side): status is the string "1" or "0". */
	static Reply jsonResult(boolean success, Object data) { return json(jo("status", success ? "1" : "0", "data", data)); }

	// ------------------------------------------------------------------ routing

	private Reply route(Req req) {
		String path = req.path;
		switch (path) {
		case "/xhcb/appComAction.action":
		case "/xhcb/zhzk.action":
		case "/service/app.action":
		case "/xhcb/": // the paike upload posts its addMaking form here
			return dispatch(req);
		case "/xhcb/commentXml.jsp": return commentPage(req);
		case "/xhcb/appRecommended.jsp": return page("appRecommended");
		case "/xhcb/appQuestion.jsp": return page("appQuestion");
		case "/data/weather": return weatherData(req);
		default:
		}
		if (path.startsWith("/data/cityinfo/") && path.endsWith(".html")) {
			JsonObject area = weatherArea(path.substring("/data/cityinfo/".length(), path.length() - 5));
			if (area == null || !area.has("cityinfo")) return notFound();
			return json(jo("weatherinfo", area.get("cityinfo")));
		}
		if (path.startsWith("/data/") && path.endsWith(".html")) {
			JsonObject area = weatherArea(path.substring("/data/".length(), path.length() - 5));
			return area == null || !area.has("week") ? notFound() : json(area.get("week"));
		}
		for (String prefix : new String[] { "/app/", "/xhcb/" }) {
			StoredFile f = path.startsWith(prefix) ? files.get(path.substring(prefix.length())) : null;
			if (f != null) return new Reply(200, f.type(), f.data());
		}
		return notFound();
	}

	private Reply dispatch(Req r) {
		switch (r.p("opID")) {
		// start-up, device and push
		case "getPushFlag": return text(200, str(obj("pushFlags"), r.p("deviceId"), "1"));
		case "setSwitchToken": obj("pushFlags").addProperty(r.p("deviceId"), "0".equals(r.p("isopen")) ? "0" : "1"); return ok("ok");
		case "addAppDevice": return addAppDevice(r);
		case "addAppToken": obj("tokens").addProperty(r.p("deviceId"), r.p("token")); return ok("ok");
		case "lookYQ": return lookYQ(r);
		case "getWelcomePic": return jsonResult(true, str(db, "splash", ""));
		case "getTheNewestVersion": return newestVersion(r);
		// news
		case "getMainPage": return mainPage(r);
		case "getNewsList": return newsList(r, false, false);
		case "getAtypeNewsList": return newsList(r, true, false);
		case "getNewsListNoTop": return newsList(r, false, true);
		case "getSearchNewsList": return searchNews(r);
		case "getSpecialList": return specialList(r);
		case "getSpecialGroup": return specialGroup(r);
		case "getSpecialDetails": return specialDetails(r);
		case "getNews": return getNews(r);
		case "getDefaultImgByMenuId": return mapLookup("defaultImg", r.p("menuId"), null);
		case "getUrlByMenuId": return mapLookup("menuUrls", r.p("menuId"), r);
		// paike / video
		case "getMakingList": return makingList(r);
		case "getMaking": return getMaking(r);
		case "doUploadFile": return uploadFiles(r);
		case "addMaking": return addMaking(r);
		// tip-offs
		case "getDisclosureList": return disclosureList(r);
		case "addDisclosure": return addDisclosure(r);
		// comments and praise
		case "addReview": return addReview(r);
		case "getReviewsByEntity": return reviews(r);
		case "addPraise": return addPraise(r);
		case "getPraiseCount": return ok(new JsonPrimitive(num(obj("praise"), r.p("type") + ":" + r.p("objId"))));
		// account
		case "loginIn": return loginIn(r);
		case "registerUser": return registerUser(r);
		case "editUser": return editUser(r);
		case "getBackPasswordInit": return backPasswordInit(r);
		case "getBackPassword": return backPassword(r);
		case "setNewPassword": return setNewPassword(r);
		case "editHeadImg": return editHeadImg(r);
		case "loginOnThirdValid": return userByLogin(r.p("loginName")) != null ? ok("ok") : fail("用户不存在");
		case "loginOnThird": return loginOnThird(r);
		// feedback, votes, weather
		case "addFeedback": return addFeedback(r);
		case "getVoteList": return ok(page(arr("votes"), r.page(), v -> voteJson(v, r)));
		case "getWeatherUrl": return text(200, r.base + "/data/weather?areaid=" + r.p("areaId") + "&type=" + r.p("type"));
		default: return fail("unknown opID");
		}
	}

	// ------------------------------------------------------------------ start-up ops

	private Reply addAppDevice(Req r) {
		JsonObject device = parseObject(r.p("data"));
		if (device == null) return fail("data is not a device object");
		obj("devices").add(str(device, "deviceId", ""), device);
		return ok("ok");
	}

	private Reply lookYQ(Req r) {
		JsonObject views = obj("yqViews");
		views.addProperty(r.p("yqId"), num(views, r.p("yqId")) + 1);
		return ok("ok");
	}

	private Reply newestVersion(Req r) {
		JsonObject v = obj("version");
		String sent = r.p("version");
		String newest = str(v, "newest", "");
		boolean newer = compareVersions(newest, sent) > 0;
		return ok(jo("url", newer ? root(r, str(v, "url", "")) : "", "oldV", sent, "newV", newest,
				"remark", newer ? str(v, "remark", "") : ""));
	}

	/** Dotted numeric compare: "1.10" > "1.9"; missing parts count as 0, non-digits are ignored. */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(i < x.length ? toInt(x[i].replaceAll("\\D", ""), 0) : 0,
					i < y.length ? toInt(y[i].replaceAll("\\D", ""), 0) : 0);
			if (c != 0) return c;
		}
		return 0;
	}

	// ------------------------------------------------------------------ news

	/** A stored news item as the app's News bean: topicId and special are always sent. */
	private JsonObject newsJson(JsonObject n, Req r) {
		JsonObject o = jo("id", num(n, "id"), "title", str(n, "title", ""), "menuId", num(n, "menuId"), "type", num(n, "type"),
				"topicId", num(n, "topicId"), "special", bool(n, "special"), "homeImg", str(n, "homeImg", ""),
				"abstractContent", str(n, "abstractContent", ""), "createTime", str(n, "createTime", ""),
				"reviewNum", countReviews("1", str(n, "id", "")));
		if (n.has("advertising")) {
			o.addProperty("advertising", bool(n, "advertising"));
			o.addProperty("advertisingUrl", root(r, str(n, "advertisingUrl", "")));
		}
		return o;
	}

	/** A topic as a News: its topicId is its own id and special is true. */
	private static JsonObject topicJson(JsonObject t) {
		return jo("id", num(t, "id"), "title", str(t, "title", ""), "type", num(t, "type") == 0 ? 1 : num(t, "type"), "menuId", 0,
				"topicId", num(t, "id"), "special", true, "homeImg", str(t, "homeImg", ""),
				"abstractContent", str(t, "abstractContent", ""));
	}

	private JsonObject findById(String list, String id) {
		for (JsonElement e : arr(list)) {
			if (str(e.getAsJsonObject(), "id", "").equals(id)) return e.getAsJsonObject();
		}
		return null;
	}

	/** The next id for a list: one more than the largest. */
	private int nextId(String list) {
		int id = 0;
		for (JsonElement e : arr(list)) id = Math.max(id, num(e.getAsJsonObject(), "id"));
		return id + 1;
	}

	private static JsonObject newsData(JsonArray top, JsonArray list) { return jo("topNewsList", top, "newsList", list); }

	private Reply mainPage(Req r) {
		JsonObject home = new JsonObject();
		for (Map.Entry<String, JsonElement> e : obj("home").entrySet()) {
			if (e.getValue().isJsonArray()) {
				JsonArray list = new JsonArray();
				for (JsonElement id : e.getValue().getAsJsonArray()) {
					JsonObject n = findById("news", id.getAsString());
					if (n != null) list.add(newsJson(n, r));
				}
				home.add(e.getKey(), list);
			} else {
				JsonObject n = findById("news", e.getValue().getAsString());
				if (n != null) home.add(e.getKey(), newsJson(n, r));
			}
		}
		return ok(home);
	}

	/** getNewsList / getAtypeNewsList (also by type) / getNewsListNoTop (no top list, top items stay in the list). */
	private Reply newsList(Req r, boolean byType, boolean noTop) {
		String menuId = r.p("menuId");
		JsonArray top = new JsonArray(), rest = new JsonArray();
		for (JsonElement e : arr("news")) {
			JsonObject n = e.getAsJsonObject();
			if (!str(n, "menuId", "").equals(menuId) || (byType && !str(n, "type", "").equals(r.p("type")))) continue;
			if (bool(n, "top") && !noTop) {
				top.add(n);
			} else {
				rest.add(n);
			}
		}
		return ok(newsData(r.page() == 0 ? page(top, 0, Integer.MAX_VALUE, n -> newsJson(n, r)) : new JsonArray(),
				page(rest, r.page(), n -> newsJson(n, r))));
	}

	private Reply searchNews(Req r) {
		String key = r.p("searchKey");
		if (key.isEmpty()) return fail("请输入搜索关键字");
		JsonArray hits = new JsonArray();
		for (JsonElement e : arr("news")) {
			JsonObject n = e.getAsJsonObject();
			if (str(n, "title", "").contains(key) || str(n, "abstractContent", "").contains(key)) hits.add(n);
		}
		return ok(newsData(new JsonArray(), page(hits, r.page(), n -> newsJson(n, r))));
	}

	private Reply specialList(Req r) {
		return ok(jo("specialNewsList", page(arr("topics"), r.page(), StubServer::topicJson)));
	}

	private Reply specialGroup(Req r) {
		String topicId = r.p("topicid");
		JsonObject topic = findById("topics", topicId);
		if (topic == null) return fail("专题不存在");
		JsonArray members = new JsonArray();
		for (JsonElement e : arr("news")) {
			if (str(e.getAsJsonObject(), "topicId", "").equals(topicId) && !bool(e.getAsJsonObject(), "special")) {
				members.add(e);
			}
		}
		JsonArray top = new JsonArray();
		top.add(topicJson(topic));
		// members go out as plain news (topicId 0), so a tap opens the article, not the topic again
		return ok(newsData(top, page(members, r.page(), n -> {
			JsonObject o = newsJson(n, r);
			o.addProperty("topicId", 0);
			return o;
		})));
	}

	private Reply specialDetails(Req r) {
		JsonObject topic = findById("topics", r.p("specialId"));
		return topic == null ? fail("专题不存在") : ok(topicJson(topic));
	}

	/** News detail in both shapes the app reads (TuzuContent and VideoNews); a topic or tip-off id works too. */
	private Reply getNews(Req r) {
		String nid = r.p("nid");
		JsonObject n = findById("news", nid);
		if (n == null) n = findById("topics", nid); // a topic's header opens as an article
		JsonArray pictures = new JsonArray();
		String content, video;
		if (n != null) {
			content = n.has("content") ? str(n, "content", "") : "<p>" + esc(str(n, "abstractContent", "")) + "</p>";
			JsonArray pics = n.has("pictures") ? n.getAsJsonArray("pictures") : split(str(n, "homeImg", ""), ",");
			pictures.addAll(pics);
			video = str(n, "videoUrl", "");
		} else {
			JsonObject d = findById("disclosures", nid);
			if (d == null) return fail("该新闻不存在");
			n = d;
			content = "<p>" + esc(str(d, "content", "")).replace("\n", "<br>") + "</p>";
			String img = str(d, "homeImg", "");
			int semi = img.indexOf(';');
			pictures.addAll(split(semi < 0 ? img : img.substring(0, semi), ","));
			video = semi < 0 ? "" : img.substring(semi + 1);
			for (JsonElement p : pictures) content += "<img src=\"" + xhcb(r, p.getAsString()) + "\">";
		}
		return ok(jo("id", num(n, "id"), "title", str(n, "title", ""), "type", num(n, "type"), "createTime", str(n, "createTime", ""),
				"content", content, "tuzuItems", tuzuItems(pictures, r), "videoUrl", video.isEmpty() ? null : xhcb(r, video)));
	}

	private JsonArray tuzuItems(JsonArray paths, Req r) {
		JsonArray items = new JsonArray();
		for (JsonElement p : paths) {
			JsonArray url = new JsonArray();
			url.add(xhcb(r, p.getAsString()));
			items.add(jo("url", url));
		}
		return items;
	}

	private Reply mapLookup(String map, String key, Req rootOf) {
		String v = str(obj(map), key, "");
		if (v.isEmpty()) return fail("没有数据");
		return ok(rootOf == null ? v : root(rootOf, v));
	}

	// ------------------------------------------------------------------ paike / video

	private Reply makingList(Req r) {
		List<JsonObject> hits = new ArrayList<>();
		for (JsonElement e : arr("makings")) {
			JsonObject m = e.getAsJsonObject();
			if (str(m, "menuId", "").equals(r.p("menuId"))
					&& (!r.has("isAward") || String.valueOf(bool(m, "isAward")).equals(r.p("isAward")))) {
				hits.add(m);
			}
		}
		hits.sort(Comparator.comparingInt((JsonObject m) -> toInt(str(m, "id", ""), 0)).reversed());
		return ok(page(toArray(hits), r.page(), m -> {
			JsonArray pics = m.has("pictures") ? m.getAsJsonArray("pictures") : new JsonArray();
			String pic = pics.size() > 0 ? pics.get(0).getAsString() : str(db, "makingCover", "");
			return jo("id", str(m, "id", ""), "title", str(m, "title", ""), "picUrl", xhcb(r, pic),
					"width", m.has("width") ? num(m, "width") : 300);
		}));
	}

	private Reply getMaking(Req r) {
		JsonObject m = findById("makings", r.p("makingId"));
		if (m == null) return fail("作品不存在");
		JsonArray paths = new JsonArray();
		if (!str(m, "videoUrl", "").isEmpty()) paths.add(str(m, "videoUrl", ""));
		if (m.has("pictures")) paths.addAll(m.getAsJsonArray("pictures"));
		return ok(jo("id", str(m, "id", ""), "title", str(m, "title", ""), "content", str(m, "content", ""),
				"tuzuItems", tuzuItems(paths, r)));
	}

	/** "upload/<n>_<name>": where the next uploaded file goes (n is its upload id). */
	private String uploadPath(Part p) {
		String name = p.filename == null || p.filename.isEmpty() ? "file" : p.filename;
		name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		return "upload/" + (arr("uploads").size() + 1) + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	/** Serves the part's bytes at path and records it in uploads (id = its position, from 1); returns the record. */
	private JsonObject storeUpload(Part p, String path, String uid) {
		JsonArray uploads = arr("uploads");
		String type = p.type.equals("application/octet-stream") || p.type.endsWith("/*") ? typeOf(path) : p.type;
		files.put(path, new StoredFile(p.data, type));
		JsonObject rec = jo("id", uploads.size() + 1, "path", path, "name", p.filename, "contentType", type,
				"size", p.data.length, "uid", uid, "video", isVideo(p));
		uploads.add(rec);
		return rec;
	}

	static boolean isVideo(Part p) {
		String n = p.filename == null ? "" : p.filename.toLowerCase();
		return n.endsWith(".mp4") || n.endsWith(".3gp") || p.type.toLowerCase().startsWith("video/");
	}

	private Reply uploadFiles(Req r) {
		if (r.files.isEmpty()) return fail("没有上传文件");
		String first = null;
		for (Part p : r.files) {
			String id = str(storeUpload(p, uploadPath(p), r.p("uid")), "id", "");
			first = first == null ? id : first;
		}
		return ok(first);
	}

	private Reply addMaking(Req r) {
		if (r.p("title").isEmpty()) return fail("标题不能为空");
		JsonArray pictures = new JsonArray();
		String video = "";
		List<JsonObject> ups = new ArrayList<>();
		for (String fid : r.p("fileIds").split(",")) {
			JsonObject up = fid.trim().isEmpty() ? null : findById("uploads", fid.trim());
			if (up != null) ups.add(up);
		}
		for (Part p : r.files) ups.add(storeUpload(p, uploadPath(p), r.p("uid"))); // sent in the same body
		for (JsonObject up : ups) {
			if (bool(up, "video") && video.isEmpty()) {
				video = str(up, "path", "");
			} else {
				pictures.add(str(up, "path", ""));
			}
		}
		String id = String.valueOf(nextId("makings"));
		JsonObject m = jo("id", id, "menuId", toInt(r.p("menuId"), 20), "isAward", false, "title", r.p("title"),
				"content", "<p>" + esc(r.p("content")) + "</p>", "uid", toInt(r.p("uid"), 0), "pictures", pictures, "width", 300,
				"createTime", now());
		if (!video.isEmpty()) m.addProperty("videoUrl", video);
		arr("makings").add(m);
		return ok(id);
	}

	// ------------------------------------------------------------------ tip-offs

	private Reply disclosureList(Req r) {
		List<JsonObject> all = new ArrayList<>();
		for (JsonElement e : arr("disclosures")) all.add(e.getAsJsonObject());
		all.sort(Comparator.comparingInt((JsonObject d) -> num(d, "id")).reversed());
		return ok(page(toArray(all), r.page(), d -> {
			String img = str(d, "homeImg", "");
			// a video row is "<cover>;<video>", both under /xhcb/; a photo row shows one image (homeImg
			// whole): send the first of the stored photos
			img = img.indexOf(';') < 0 ? img.split(",")[0] : img;
			return jo("id", num(d, "id"), "type", num(d, "type"), "title", str(d, "title", ""), "content", str(d, "content", ""),
					"homeImg", img, "createTime", str(d, "createTime", ""));
		}));
	}

	private Reply addDisclosure(Req r) {
		if (userById(r.p("uid")) == null) return fail("请先登录");
		if (r.p("title").isEmpty() || r.p("content").isEmpty()) return fail("标题和内容不能为空");
		List<String> images = new ArrayList<>();
		String video = null;
		for (Part p : r.files) {
			String path = str(storeUpload(p, uploadPath(p), r.p("uid")), "path", "");
			if (isVideo(p) && video == null) {
				video = path;
			} else {
				images.add(path);
			}
		}
		int id = nextId("disclosures");
		arr("disclosures").add(jo("id", id, "type", video != null ? 4 : images.isEmpty() ? 1 : 3, "title", r.p("title"),
				"content", r.p("content"), "uid", toInt(r.p("uid"), 0), "deviceId", r.p("deviceId"), "createTime", now(),
				"homeImg", video != null ? (images.isEmpty() ? "" : images.get(0)) + ";" + video : String.join(",", images)));
		return ok(String.valueOf(id));
	}

	// ------------------------------------------------------------------ comments and praise

	private int countReviews(String type, String objId) {
		int n = 0;
		for (JsonElement e : arr("reviews")) {
			JsonObject v = e.getAsJsonObject();
			n += str(v, "type", "").equals(type) && str(v, "objId", "").equals(objId) ? 1 : 0;
		}
		return n;
	}

	private Reply addReview(Req r) {
		if (userById(r.p("uid")) == null) return fail("请先登录");
		if (r.p("content").isEmpty()) return fail("评论内容不能为空");
		arr("reviews").add(jo("id", nextId("reviews"), "uid", toInt(r.p("uid"), 0), "type", r.has("type") ? r.p("type") : "1",
				"objId", r.p("objId"), "content", r.p("content"), "createTime", now()));
		return ok("ok");
	}

	/** Reviews of objId (a missing objId matches reviews stored without one), and of type when sent. */
	private List<JsonObject> reviewsWhere(String key, String value, String type) {
		List<JsonObject> hits = new ArrayList<>();
		for (JsonElement e : arr("reviews")) {
			JsonObject v = e.getAsJsonObject();
			if (str(v, key, "").equals(value) && (type == null || str(v, "type", "").equals(type))) hits.add(v);
		}
		hits.sort(Comparator.comparingInt((JsonObject v) -> num(v, "id")).reversed());
		return hits;
	}

	private Reply reviews(Req r) {
		JsonArray out = new JsonArray();
		for (JsonObject v : reviewsWhere("objId", r.p("objId"), r.has("type") ? r.p("type") : null)) {
			out.add(jo("id", str(v, "id", ""), "user", userLabel(str(v, "uid", "")), "content", str(v, "content", ""),
					"createTime", str(v, "createTime", "")));
		}
		return ok(out);
	}

	private Reply addPraise(Req r) {
		if (r.p("objId").isEmpty()) return fail("缺少 objId");
		JsonObject praise = obj("praise");
		String key = r.p("type") + ":" + r.p("objId");
		praise.addProperty(key, num(praise, key) + 1);
		return ok("ok");
	}

	private Reply commentPage(Req r) {
		StringBuilder body = new StringBuilder();
		List<JsonObject> mine = reviewsWhere("uid", r.p("uid"), null);
		if (mine.isEmpty()) body.append("<p>暂无评论</p>");
		body.append("<ul>");
		for (JsonObject v : mine) {
			body.append("<li><p>").append(esc(str(v, "content", ""))).append("</p><small>")
					.append(esc(str(v, "createTime", ""))).append("</small></li>");
		}
		return html(userLabel(r.p("uid")) + " 的评论", body.append("</ul>").toString());
	}

	// ------------------------------------------------------------------ account

	private static final String[] USER_FIELDS = { "loginName", "name", "email", "phoneNum", "question", "answer",
			"userSex", "headImg", "loginType" };

	private JsonObject userById(String id) { return id.isEmpty() ? null : findById("users", id); }

	private JsonObject userByLogin(String loginName) {
		for (JsonElement e : arr("users")) {
			if (!loginName.isEmpty() && str(e.getAsJsonObject(), "loginName", "").equals(loginName)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private String userLabel(String uid) {
		JsonObject u = userById(uid);
		if (u == null) return "网友";
		return str(u, "name", "").isEmpty() ? str(u, "loginName", "") : str(u, "name", "");
	}

	/** The user as the app's RegisterUser, without the password. */
	private static JsonObject publicUser(JsonObject u) {
		JsonObject o = u.deepCopy();
		o.remove("password");
		return o;
	}

	private static JsonObject parseObject(String s) {
		try {
			return JsonParser.parseString(s).getAsJsonObject();
		} catch (RuntimeException e) {
			return null;
		}
	}

	private Reply loginIn(Req r) {
		JsonObject u = userByLogin(r.p("loginName"));
		if (u == null || !str(u, "password", "").equalsIgnoreCase(r.f("password"))) {
			return jsonResult(false, "用户名或密码错误");
		}
		return jsonResult(true, publicUser(u));
	}

	private Reply registerUser(Req r) {
		JsonObject in = parseObject(r.f("data"));
		if (in == null || str(in, "loginName", "").trim().isEmpty()) return fail("用户名不能为空");
		if (userByLogin(str(in, "loginName", "").trim()) != null) return fail("用户名已存在");
		int id = nextId("users");
		JsonObject u = jo("id", id);
		for (String f : USER_FIELDS) u.addProperty(f, str(in, f, ""));
		u.addProperty("loginName", str(in, "loginName", "").trim());
		u.addProperty("password", str(in, "password", "").toLowerCase());
		u.addProperty("deviceId", str(in, "deviceId", r.p("deviceId")));
		arr("users").add(u);
		return ok(String.valueOf(id));
	}

	private Reply editUser(Req r) {
		JsonObject in = parseObject(r.f("data"));
		JsonObject u = in == null ? null : userById(str(in, "id", ""));
		if (u == null) return fail("用户不存在");
		if (!str(u, "password", "").equalsIgnoreCase(str(in, "oldPassword", ""))) return fail("原密码错误");
		String login = str(in, "loginName", "").trim();
		JsonObject other = userByLogin(login);
		if (other != null && other != u) return fail("用户名已存在");
		for (String f : USER_FIELDS) {
			if (!f.equals("headImg") && in.has(f) && !in.get(f).isJsonNull() && !(f.equals("loginName") && login.isEmpty())) {
				u.addProperty(f, f.equals("loginName") ? login : str(in, f, ""));
			}
		}
		if (!str(in, "password", "").isEmpty()) u.addProperty("password", str(in, "password", "").toLowerCase());
		return ok("ok");
	}

	private Reply backPasswordInit(Req r) {
		JsonObject u = userByLogin(r.p("loginName"));
		if (u == null || str(u, "question", "").isEmpty()) return jsonResult(false, "该用户名不存在");
		return jsonResult(true, str(u, "question", ""));
	}

	private Reply backPassword(Req r) {
		JsonObject u = userByLogin(r.p("loginName"));
		if (u == null || str(u, "answer", "").isEmpty() || !str(u, "answer", "").equals(r.p("answer"))) {
			return jsonResult(false, "答案错误");
		}
		return jsonResult(true, str(u, "id", ""));
	}

	private Reply setNewPassword(Req r) {
		JsonObject u = userById(r.p("uid"));
		if (u == null || r.p("newPassword").isEmpty()) return jsonResult(false, "用户不存在");
		u.addProperty("password", r.p("newPassword").toLowerCase());
		return jsonResult(true, "ok");
	}

	private Reply editHeadImg(Req r) {
		JsonObject u = userById(r.p("uid"));
		if (u == null) return text(200, "error: unknown user");
		if (r.files.isEmpty()) return text(200, "error: no file");
		Part p = r.files.get(0);
		String name = p.filename == null ? "" : p.filename;
		String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "png";
		String path = "head/" + r.p("uid") + "_" + (arr("uploads").size() + 1) + "." + ext.replaceAll("[^a-z0-9]", "");
		storeUpload(p, path, r.p("uid"));
		u.addProperty("headImg", path);
		return text(200, path);
	}

	private Reply loginOnThird(Req r) {
		JsonObject u = userByLogin(r.p("loginName"));
		return u == null ? fail("用户不存在") : ok(str(u, "id", ""));
	}

	// ------------------------------------------------------------------ feedback, votes, pages, weather

	private Reply addFeedback(Req r) {
		arr("feedback").add(jo("uid", r.p("uid"), "title", r.p("title"), "content", r.p("content"), "deviceId", r.p("deviceId"),
				"createTime", now()));
		return ok("ok");
	}

	private JsonObject voteJson(JsonObject v, Req r) {
		JsonObject o = v.deepCopy();
		o.addProperty("url", root(r, str(v, "url", "")));
		return o;
	}

	private Reply page(String name) {
		JsonObject p = obj("pages").has(name) ? obj("pages").getAsJsonObject(name) : new JsonObject();
		return html(str(p, "title", name), "<p>" + esc(str(p, "body", "")) + "</p>");
	}

	private JsonObject weatherArea(String areaId) {
		JsonObject all = obj("weather");
		return all.has(areaId) ? all.getAsJsonObject(areaId) : null;
	}

	private Reply weatherData(Req r) {
		JsonObject area = weatherArea(r.p("areaid"));
		String key = "forecast_v".equals(r.p("type")) ? "forecast" : "index_v".equals(r.p("type")) ? "index" : "";
		return area == null || !area.has(key) ? notFound() : json(area.get(key));
	}

	// ------------------------------------------------------------------ helpers

	interface ToJson { JsonObject apply(JsonObject o); }

	/** The zero-based page of a list, PAGE_SIZE items a page, each mapped to its JSON answer. */
	static JsonArray page(JsonArray list, int pageIndex, ToJson map) {
		return page(list, pageIndex, PAGE_SIZE, map);
	}

	static JsonArray page(JsonArray list, int pageIndex, int size, ToJson map) {
		JsonArray out = new JsonArray();
		long from = (long) Math.max(0, pageIndex) * size;
		for (long i = from; i < list.size() && i < from + size; i++) out.add(map.apply(list.get((int) i).getAsJsonObject()));
		return out;
	}

	static JsonArray toArray(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		list.forEach(a::add);
		return a;
	}

	static JsonArray split(String s, String sep) {
		JsonArray a = new JsonArray();
		for (String part : s.split(sep)) if (!part.trim().isEmpty()) a.add(part.trim());
		return a;
	}

	/** A JSON object from key, value pairs (values: String, Number, Boolean, JsonElement or null). */
	static JsonObject jo(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
					: v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
					: new JsonPrimitive(v.toString()));
		}
		return o;
	}

	/** The store's array of that name (created when missing). */
	private JsonArray arr(String name) {
		if (!db.has(name) || !db.get(name).isJsonArray()) db.add(name, new JsonArray());
		return db.getAsJsonArray(name);
	}

	/** The store's object of that name (created when missing). */
	private JsonObject obj(String name) {
		if (!db.has(name) || !db.get(name).isJsonObject()) db.add(name, new JsonObject());
		return db.getAsJsonObject(name);
	}

	static String str(JsonObject o, String key, String def) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? def : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int num(JsonObject o, String key) { return toInt(str(o, key, "0"), 0); }
	static boolean bool(JsonObject o, String key) { return "true".equalsIgnoreCase(str(o, key, "false")); }

	static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	/** An absolute URL for a path relative to /xhcb/ (absolute URLs stay as they are). */
	static String xhcb(Req r, String path) {
		return path.isEmpty() || path.startsWith("http:") || path.startsWith("https:") ? path : r.base + "/xhcb/" + path;
	}

	/** An absolute URL for a path relative to the server root (absolute URLs stay as they are). */
	static String root(Req r, String path) {
		return path.isEmpty() || path.startsWith("http:") || path.startsWith("https:") ? path
				: r.base + (path.startsWith("/") ? "" : "/") + path;
	}

	static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static final Map<String, String> TYPES = Map.of("png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg",
			"gif", "image/gif", "mp4", "video/mp4", "3gp", "video/3gpp", "apk", "application/vnd.android.package-archive");

	static String typeOf(String name) {
		return TYPES.getOrDefault(name.substring(name.lastIndexOf('.') + 1).toLowerCase(), "application/octet-stream");
	}
}
