// Stands in for the game-centre backend (game, account, configuration and image servers) on 127.0.0.1.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * One HTTP server for the four path prefixes the app calls: /game_app (games, topics, gifts, messages,
 * log upload, package downloads, web pages), /server.plus.web (accounts, hot words, feedback, lottery),
 * /server.plus.configure.web (update check, free-traffic check, download reports) and /game_web (images).
 * Data comes from the directory in system property gameplus.data (default stubs/data); state changes
 * (users, SMS codes, gift claims, lottery chances, reports) live in memory.
 */
public class BackendServer {
	static final int PAGE_SIZE = 10;
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer http;
	private final String base;
	private final JsonArray games, cats, topics, gifts, msgs, users;
	private final JsonObject site;
	private final Map<String, String> sms = new HashMap<>();
	private final Map<String, Deque<String>> pools = new HashMap<>();
	private final Map<String, Map<String, String>> claims = new HashMap<>(); // userId -> giftId -> code
	private final Map<String, String> claimTimes = new HashMap<>();
	private final Map<String, String> readTimes = new HashMap<>(); // userId/msgId -> time
	private final Random random = new Random();
	private int draws;
	/** What the app sent that the server keeps: feedback, download reports, activations, log uploads. */
	public final List<Map<String, String>> feedback = new ArrayList<>(), reports = new ArrayList<>(),
			activations = new ArrayList<>(), uploads = new ArrayList<>();
	/** The Range header of each package request, as "name range" (range null when the whole file was asked for). */
	public final List<String> ranges = new ArrayList<>();
	/** A path whose next call is answered 503, as a busy server would; cleared by that call. */
	public volatile String refuse;

	private BackendServer(int port) throws IOException {
		Path dir = Paths.get(System.getProperty("gameplus.data", "stubs/data"));
		games = load(dir, "games.json").getAsJsonArray();
		cats = load(dir, "categories.json").getAsJsonArray();
		topics = load(dir, "topics.json").getAsJsonArray();
		gifts = load(dir, "gifts.json").getAsJsonArray();
		msgs = load(dir, "messages.json").getAsJsonArray();
		users = load(dir, "users.json").getAsJsonArray();
		site = load(dir, "site.json").getAsJsonObject();
		for (JsonElement g : gifts) {
			Deque<String> pool = new ArrayDeque<>();
			for (JsonElement c : g.getAsJsonObject().getAsJsonArray("codes")) pool.add(c.getAsString());
			pools.put(s(g, "id"), pool);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newFixedThreadPool(8, r -> {
			Thread t = new Thread(r, "backend-stand-in");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		base = "http://127.0.0.1:" + port();
	}

	public static BackendServer start(int port) throws IOException {
		return new BackendServer(port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String address() {
		return base;
	}

	public void stop() {
		http.stop(0);
	}

	/** The last SMS code issued for the phone, or null. */
	public synchronized String smsCode(String phone) {
		return sms.get(phone);
	}

	public static void main(String[] args) throws IOException {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("backend stand-in listening on " + s.base + " (gameplus.server=127.0.0.1:" + s.port() + ")");
	}

	private static JsonElement load(Path dir, String name) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------- dispatch

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
			byte[] body = readAll(ex);
			if (path.equals(refuse)) {
				refuse = null;
				send(ex, 503, "text/plain; charset=UTF-8", "busy".getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/game_web/")) {
				image(ex, path);
			} else if (path.matches(".*/download/[^/]+\\.apk")) {
				download(ex, path.substring(path.lastIndexOf('/') + 1, path.length() - 4));
			} else if (path.equals("/game_app/worldcup/index.htm") || path.matches("/game_app/topic/[^/]+\\.htm")) {
				send(ex, 200, "text/html; charset=UTF-8", html(path).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/game_app/upload/logfile_upload.htm")) {
				synchronized (this) {
					uploads.add(multipart(ex, body));
				}
				json(ex, o("result", true));
			} else {
				Map<String, String> p = params(ex.getRequestURI().getRawQuery());
				String ct = ex.getRequestHeaders().getFirst("Content-Type");
				if (ct == null || ct.startsWith("application/x-www-form-urlencoded"))
					p.putAll(params(new String(body, StandardCharsets.UTF_8)));
				JsonObject r;
				synchronized (this) {
					r = api(path, p);
				}
				if (r == null) send(ex, 404, "application/json; charset=UTF-8", GSON.toJson(o("result", false, "msg", "no such endpoint: " + path)).getBytes(StandardCharsets.UTF_8));
				else json(ex, r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			json(ex, o("result", false, "msg", "服务器错误: " + e));
		} finally {
			ex.close();
		}
	}

	private JsonObject api(String path, Map<String, String> p) {
		switch (path) {
		// game server
		case "/game_app/game/gamelisttopjson.htm": return recommend(p);
		case "/game_app/game/gameTypeListJson.htm": return categories(p);
		case "/game_app/game/gameListBySectionIdJson.htm": return paged(filter(g -> s(g, "gameTypeID").equals(p.getOrDefault("sectionId", ""))), page(p));
		case "/game_app/game/gamelistjsonbyname.htm": return search(p.getOrDefault("name", ""));
		case "/game_app/game/gameDetailsById.htm": return details(p.getOrDefault("gameId", ""));
		case "/game_app/topztListJson.htm": return topicList(p.getOrDefault("pageKey", "1"));
		case "/game_app/topinfoGameList.htm": return topicGames(p.getOrDefault("topId", ""));
		case "/game_app/personcenter/msgsJson.htm": return messages(p.getOrDefault("userId", ""));
		case "/game_app/personcenter/baghallListByUserIdJson.htm": return userGifts(p.getOrDefault("userId", ""));
		case "/game_app/baghall/baghalljsonlist.htm": return giftHall();
		case "/game_app/baghall/redeemcodebybaghallidjson.htm": return claim(p.getOrDefault("userId", ""), p.getOrDefault("baghallId", ""));
		case "/game_app/game/gamelistjsonbyPackageInfo.htm": return updates(p.getOrDefault("packageInfo", ""));
		// account server
		case "/server.plus.web/accountController/login.do": return login(p);
		case "/server.plus.web/accountController/sendMobileCode.do": return sendCode(p.getOrDefault("mobilephone", ""));
		case "/server.plus.web/accountController/saveByMobilephone.do": return register(p, "code");
		case "/server.plus.web/accountController/getVerificationCode.do": return verificationCode(p.getOrDefault("mobilephone", ""));
		case "/server.plus.web/accountController/saveByMobilephoneWithNoVerify.do": return register(p, "verificationCode");
		case "/server.plus.web/accountController/findpassword.do": return resetPassword(p);
		case "/server.plus.web/accountController/activateDevice.do": activations.add(p); return o("result", true);
		case "/server.plus.web/propertiesController/getDescriptions.do":
			return o("result", true, "map", o("Login_description", s(site, "loginDescription")));
		case "/server.plus.web/searchController/getHotWords.do": {
			List<String> w = new ArrayList<>();
			for (JsonElement e : site.getAsJsonArray("hotwords")) w.add(e.getAsString());
			return o("map", o("hotwords", String.join(",", w)));
		}
		case "/server.plus.web/messageController/saveFeedbackInformation.do": {
			String m = p.getOrDefault("message", "").trim();
			if (m.isEmpty()) return o("result", false, "msg", "反馈内容不能为空");
			feedback.add(p);
			return o("result", true, "msg", "反馈已收到");
		}
		case "/server.plus.web/userLotteryQualifyController/saveShareSuccess.do": return lottery(p.getOrDefault("userID", ""), "share");
		case "/server.plus.web/userLotteryQualifyController/getUserLotterQualify.do": return lottery(p.getOrDefault("userID", ""), "");
		case "/server.plus.web/userLotteryQualifyController/useLuckDraw.do": return lottery(p.getOrDefault("userID", ""), "1".equals(p.get("luckDrawType")) ? "vip" : "common");
		// configuration server
		case "/server.plus.configure.web/serverConfigureController/getMobileVersionInfo.do": {
			JsonObject u = site.getAsJsonObject("update");
			return o("versions", s(u, "versions"), "downUrl", base + "/server.plus.configure.web/download/" + s(u, "file"));
		}
		case "/server.plus.configure.web/serverConfigureExpansionController/ifFreeFlowTest.do": {
			boolean free = false;
			for (JsonElement e : site.getAsJsonArray("freeFlowOperators")) free |= e.getAsString().equals(p.getOrDefault("mobileOperator", ""));
			String hp = base.substring("http://".length());
			return o("result", "true", "msg", free ? "免流量用户" : "非免流量用户", "map", o("freeFlow", free, "region", s(site, "region"),
					"serversInformation", o("areaCode", s(site, "areaCode"), "server.plus.web", hp + "/server.plus.web",
							"game_app", hp + "/game_app", "game_app_picture", hp + "/game_web")));
		}
		case "/server.plus.configure.web/serverConfigureController/saveDownloadProgress.do":
			reports.add(p);
			return o("result", true);
		default: return null;
		}
	}

	// ---------------------------------------------------------------- games

	private List<JsonObject> filter(java.util.function.Predicate<JsonObject> f) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonElement e : games) if (f.test(e.getAsJsonObject())) r.add(e.getAsJsonObject());
		return r;
	}

	private JsonObject game(String id) {
		for (JsonElement e : games) if (s(e, "id").equals(id)) return e.getAsJsonObject();
		return null;
	}

	private static int page(Map<String, String> p) {
		try {
			return Math.max(1, Integer.parseInt(p.getOrDefault("_start", "1").trim()));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	private JsonObject recommend(Map<String, String> p) {
		List<JsonObject> l = filter(g -> true);
		if ("down".equals(p.get("topType"))) l.sort((a, b) -> Long.compare(b.get("downloads").getAsLong(), a.get("downloads").getAsLong()));
		else l.sort((a, b) -> s(b, "date").compareTo(s(a, "date")));
		return paged(l, page(p));
	}

	private JsonObject paged(List<JsonObject> l, int page) {
		JsonArray items = new JsonArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(l.size(), page * PAGE_SIZE); i++) items.add(item(l.get(i)));
		return o("pagingBean", o("totalPage", Math.max(1, (l.size() + PAGE_SIZE - 1) / PAGE_SIZE), "curPage", page, "items", items));
	}

	private String catName(JsonObject g) {
		for (JsonElement c : cats) if (s(c, "id").equals(s(g, "gameTypeID"))) return s(c, "name");
		return "";
	}

	private static String mb(long bytes) {
		return String.format(Locale.ROOT, "%.1fM", bytes / 1048576.0);
	}

	/** A game as the list calls read it (also decoded by Gson into DownloadFile). */
	private JsonObject item(JsonObject g) {
		String id = s(g, "id");
		return o("id", id, "name", s(g, "name"), "img", s(g, "img"), "content", s(g, "brief"), "packageInfo", s(g, "packageInfo"),
				"android", base + "/game_app/download/" + id + ".apk?gameId=" + id, "msize", mb(g.get("size").getAsLong()),
				"longSize", s(g, "size"), "versionCode", g.get("versionCode").getAsInt(), "gameTypeID", g.get("gameTypeID").getAsInt(),
				"gameTypeName", catName(g), "showflow", "免流量", "price", "0", "firmAreaName", s(g, "firmAreaName"),
				"edition", s(g, "edition"), "downLoads", g.get("downloads").getAsLong());
	}

	private JsonObject categories(Map<String, String> p) {
		JsonArray items = new JsonArray();
		int page = page(p);
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(cats.size(), page * PAGE_SIZE); i++) {
			JsonObject c = cats.get(i).getAsJsonObject();
			List<String> ids = new ArrayList<>();
			for (JsonObject g : filter(g -> s(g, "gameTypeID").equals(s(c, "id")))) ids.add(s(g, "id"));
			items.add(o("id", s(c, "id"), "name", s(c, "name"), "code", s(c, "code"), "iconNamePhone", s(c, "icon"),
					"countGame", String.valueOf(ids.size()), "games", String.join(",", ids)));
		}
		return o("pagingBean", o("totalPage", Math.max(1, (cats.size() + PAGE_SIZE - 1) / PAGE_SIZE), "curPage", page, "items", items));
	}

	private JsonObject search(String name) {
		String k = name.trim().toLowerCase(Locale.ROOT);
		List<JsonObject> l = k.isEmpty() ? new ArrayList<>() : filter(g -> s(g, "name").toLowerCase(Locale.ROOT).contains(k));
		JsonArray items = new JsonArray();
		for (JsonObject g : l) items.add(item(g));
		return o("pagingBean", o("totalPage", 1, "curPage", 1, "items", items));
	}

	private JsonObject details(String id) {
		JsonObject g = game(id);
		if (g == null) return o("result", false, "msg", "游戏不存在: " + id);
		JsonObject b = item(g);
		b.addProperty("content", s(g, "content"));
		b.addProperty("wordsflow", s(g, "brief"));
		b.addProperty("laudnum", s(g, "laudnum"));
		JsonArray shots = g.getAsJsonArray("shots");
		for (int i = 0; i < 6; i++) b.addProperty("xqimg0" + (i + 1), i < shots.size() ? shots.get(i).getAsString() : "");
		return o("gameBean", b);
	}

	private JsonObject updates(String packages) {
		Set<String> want = new HashSet<>(Arrays.asList(packages.split("(?i)\\||%7C|%257C")));
		JsonArray items = new JsonArray();
		for (JsonObject g : filter(g -> want.contains(s(g, "packageInfo")))) items.add(item(g));
		return o("gameBean", "", "gameId", "", "pagingBean", o("totalPage", 1, "curPage", 1, "items", items), "returnMap", new JsonObject());
	}

	// ---------------------------------------------------------------- topics

	private JsonObject topic(JsonObject t) {
		String link = s(t, "link");
		return o("id", s(t, "id"), "name", s(t, "name"), "typeZT", s(t, "typeZT"), "oneortwo", s(t, "oneortwo"),
				"iconName", s(t, "icon"), "iconPath", "", "gameId", s(t, "gameId"), "linkInfo", link.isEmpty() ? "" : base + "/game_app" + link,
				"pageKey", s(t, "pageKey"), "parentId", "0", "remark", s(t, "remark"), "status", "1",
				"createTime", s(t, "createTime"), "updateTime", s(t, "createTime"), "xqiconName", s(t, "bigIcon"));
	}

	private JsonObject findTopic(String id) {
		for (JsonElement e : topics) if (s(e, "id").equals(id)) return e.getAsJsonObject();
		return null;
	}

	private JsonObject topicList(String pageKey) {
		JsonArray d = new JsonArray();
		for (JsonElement e : topics) if (s(e, "pageKey").equals(pageKey)) d.add(topic(e.getAsJsonObject()));
		return o("app", o("d", d));
	}

	private List<JsonObject> topicGameList(JsonObject t) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement id : t.getAsJsonArray("games")) if (game(id.getAsString()) != null) l.add(game(id.getAsString()));
		return l;
	}

	private JsonObject topicGames(String id) {
		JsonObject t = findTopic(id);
		JsonArray items = new JsonArray();
		if (t == null) return o("app", o("pagingBean", o("totalPage", 1, "curPage", 1, "items", items)));
		for (JsonObject g : topicGameList(t)) items.add(item(g));
		return o("app", o("topInfo", topic(t), "pagingBean", o("totalPage", 1, "curPage", 1, "items", items)));
	}

	private String html(String path) {
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">");
		if (path.endsWith("/worldcup/index.htm")) {
			JsonObject w = site.getAsJsonObject("worldcup");
			b.append("<title>").append(esc(s(w, "title"))).append("</title></head><body><h2>").append(esc(s(w, "title")))
					.append("</h2><p>").append(esc(s(w, "text"))).append("</p>")
					.append("<p><button id=\"common\" onclick=\"wukongClient.gotoLotteryActivity('common')\">普通抽奖</button> ")
					.append("<button id=\"vip\" onclick=\"wukongClient.gotoLotteryActivity('vip')\">VIP抽奖</button></p></body></html>");
			return b.toString();
		}
		String id = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
		JsonObject t = findTopic(id);
		if (t == null) return b.append("<title>专题不存在</title></head><body><p>专题不存在</p></body></html>").toString();
		b.append("<title>").append(esc(s(t, "name"))).append("</title></head><body><h2>").append(esc(s(t, "name")))
				.append("</h2><img src=\"").append(base).append("/game_web").append(s(t, "icon")).append("\" width=\"100%\"><p>")
				.append(esc(s(t, "remark"))).append("</p><ul>");
		for (JsonObject g : topicGameList(t))
			b.append("<li><a href=\"javascript:wukongClient.gotoGameDetailActivity('").append(s(g, "id")).append("')\"><img src=\"")
					.append(base).append("/game_web").append(s(g, "img")).append("\" width=\"48\"> ").append(esc(s(g, "name")))
					.append("</a> ").append(esc(s(g, "brief"))).append("</li>");
		return b.append("</ul><p><a href=\"javascript:wukongClient.gotoLotteryActivity('common')\">参加抽奖</a></p></body></html>").toString();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---------------------------------------------------------------- accounts

	private JsonObject user(String key, String value) {
		for (JsonElement e : users) if (!value.isEmpty() && s(e, key).equals(value)) return e.getAsJsonObject();
		return null;
	}

	private JsonObject login(Map<String, String> p) {
		JsonObject u = user("phone", p.getOrDefault("userName", "").trim());
		if (u == null || !s(u, "pwd").equalsIgnoreCase(p.getOrDefault("pwd", "")))
			return o("result", false, "msg", "用户名或密码错误", "map", new JsonObject());
		return o("result", true, "msg", "登录成功", "map", o("user.id", s(u, "id"), "user.name", s(u, "name")));
	}

	private static boolean validPhone(String phone) {
		return phone.matches("1\\d{10}");
	}

	private String issue(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		sms.put(phone, code);
		System.out.println("[sms] " + phone + " code " + code);
		return code;
	}

	private JsonObject sendCode(String phone) {
		if (!validPhone(phone)) return o("result", "false", "msg", "手机号码格式不正确");
		issue(phone);
		return o("result", "true", "msg", "验证码已发送，请注意查收");
	}

	private JsonObject verificationCode(String phone) {
		if (!validPhone(phone)) return o("result", false, "msg", "手机号码格式不正确", "map", new JsonObject());
		return o("result", true, "msg", "", "map", o("verificationCode", issue(phone)));
	}

	private JsonObject register(Map<String, String> p, String codeKey) {
		String phone = p.getOrDefault("mobilephone", "").trim(), pwd = p.getOrDefault("password", "");
		if (!validPhone(phone)) return o("result", "false", "msg", "手机号码格式不正确", "map", new JsonObject());
		if (user("phone", phone) != null) return o("result", "false", "msg", "该手机号已注册", "map", new JsonObject());
		if (!pwd.matches("[0-9a-fA-F]{32}")) return o("result", "false", "msg", "密码格式不正确", "map", new JsonObject());
		String code = sms.get(phone);
		if (code == null || !code.equals(p.getOrDefault(codeKey, "").trim()))
			return o("result", "false", "msg", "验证码错误", "map", new JsonObject());
		sms.remove(phone);
		int id = 10001;
		for (JsonElement e : users) id = Math.max(id, Integer.parseInt(s(e, "id")) + 1);
		JsonObject u = o("id", String.valueOf(id), "phone", phone, "name", phone, "pwd", pwd.toLowerCase(Locale.ROOT),
				"lottery", site.getAsJsonObject("newUserLottery").deepCopy());
		users.add(u);
		return o("result", "true", "msg", "注册成功", "map", o("user.id", s(u, "id"), "user.name", s(u, "name")));
	}

	private JsonObject resetPassword(Map<String, String> p) {
		String phone = p.getOrDefault("mobilephone", "").trim(), pwd = p.getOrDefault("newpwd", "");
		JsonObject u = user("phone", phone);
		if (u == null) return o("result", "false", "msg", "该手机号未注册");
		String code = sms.get(phone);
		if (code == null || !code.equals(p.getOrDefault("code", "").trim())) return o("result", "false", "msg", "验证码错误");
		if (!pwd.matches("[0-9a-fA-F]{32}")) return o("result", "false", "msg", "密码格式不正确");
		sms.remove(phone);
		u.addProperty("pwd", pwd.toLowerCase(Locale.ROOT));
		return o("result", "true", "msg", "密码已重置");
	}

	// ---------------------------------------------------------------- messages, gifts, lottery

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private JsonObject messages(String userId) {
		JsonArray items = new JsonArray();
		if (user("id", userId) != null) for (JsonElement e : msgs) {
			if (!s(e, "toId").equals("0") && !s(e, "toId").equals(userId)) continue;
			String key = userId + "/" + s(e, "id"), read = readTimes.getOrDefault(key, "");
			items.add(o("MSG_ID_", s(e, "id"), "MSG_FROM_ID_", s(e, "fromId"), "MSG_TO_ID_", userId, "MSG_SUBJECT_", s(e, "subject"),
					"MSG_COMMENT_", s(e, "comment"), "MSG_SEND_TIME_", s(e, "sendTime"), "MSG_READED_TIME_", read,
					"MSG_TYPE_", s(e, "type"), "IS_NEW_", read.isEmpty() ? "1" : "0"));
			if (read.isEmpty()) readTimes.put(key, now());
		}
		return o("pagingBean", o("totalPage", 1, "curPage", 1, "items", items));
	}

	private JsonObject gift(String id) {
		for (JsonElement e : gifts) if (s(e, "id").equals(id)) return e.getAsJsonObject();
		return null;
	}

	private JsonObject giftFields(JsonObject g) {
		JsonObject game = game(s(g, "gameId"));
		return o("id", s(g, "id"), "name", s(g, "name"), "content", s(g, "content"), "status", "1", "startTime", s(g, "startTime"),
				"endTime", s(g, "endTime"), "createTime", s(g, "startTime"), "updateTime", s(g, "startTime"), "createId", "0",
				"remark", s(g, "remark"), "gameId", s(g, "gameId"), "restriction", s(g, "restriction"), "method", s(g, "method"),
				"baghallImg", s(g, "img"), "gameName", game == null ? "" : s(game, "name"), "gameImg2", game == null ? "" : s(game, "img"));
	}

	private JsonObject userGifts(String userId) {
		JsonArray a = new JsonArray();
		for (Map.Entry<String, String> c : claims.getOrDefault(userId, new LinkedHashMap<>()).entrySet()) {
			JsonObject f = giftFields(gift(c.getKey()));
			f.addProperty("redeemCodes", c.getValue());
			f.addProperty("redeemCodeCount", "1");
			f.addProperty("updateTime", claimTimes.get(userId + "/" + c.getKey()));
			a.add(f);
		}
		return o("bagHallBean", a);
	}

	private JsonObject giftHall() {
		JsonArray items = new JsonArray();
		for (JsonElement e : gifts) {
			JsonObject f = giftFields(e.getAsJsonObject());
			f.addProperty("availableNum", pools.get(s(e, "id")).size());
			f.addProperty("totalNum", e.getAsJsonObject().getAsJsonArray("codes").size());
			items.add(f);
		}
		return o("pagingBean", o("totalPage", 1, "curPage", 1, "items", items));
	}

	private JsonObject claim(String userId, String giftId) {
		if (user("id", userId) == null) return o("map", o("result", false, "redeemCode", "", "MSG_COMMENT_", "请先登录"));
		if (gift(giftId) == null) return o("map", o("result", false, "redeemCode", "", "MSG_COMMENT_", "礼包不存在"));
		Map<String, String> mine = claims.computeIfAbsent(userId, k -> new LinkedHashMap<>());
		if (mine.containsKey(giftId)) return o("map", o("result", true, "redeemCode", mine.get(giftId), "MSG_COMMENT_", "您已领取过该礼包"));
		String code = pools.get(giftId).poll();
		if (code == null) return o("map", o("result", false, "redeemCode", "", "MSG_COMMENT_", "礼包已领完"));
		mine.put(giftId, code);
		claimTimes.put(userId + "/" + giftId, now());
		return o("map", o("result", true, "redeemCode", code, "MSG_COMMENT_", "领取成功"));
	}

	/** action: "" reads the chances, "share" adds one, "common"/"vip" draws. */
	private JsonObject lottery(String userId, String action) {
		JsonObject u = user("id", userId);
		String[] keys = {"availableNumber", "shareNumber", "specialUsersNumber", "loginNumber", "downloadNumber",
				"availableDownloadNumber", "availableLoginNumber", "availableSpecialUsersNumber", "availableShareNumber"};
		JsonObject l = u == null ? new JsonObject() : u.getAsJsonObject("lottery");
		for (String k : keys) if (!l.has(k)) l.addProperty(k, 0);
		JsonObject prize = o("id", "", "giftLevel", "", "name", "");
		String msg = "ok";
		boolean ok = u != null;
		if (!ok) msg = "请先登录";
		else if (action.equals("share")) {
			inc(l, "shareNumber", 1); inc(l, "availableShareNumber", 1); inc(l, "availableNumber", 1);
			msg = "分享成功，抽奖机会加一";
		} else if (!action.isEmpty()) {
			boolean vip = action.equals("vip");
			int left = vip ? n(l, "availableSpecialUsersNumber") : n(l, "availableNumber") - n(l, "availableSpecialUsersNumber");
			if (left <= 0) {
				ok = false;
				msg = "没有抽奖机会了";
			} else {
				inc(l, "availableNumber", -1);
				if (vip) inc(l, "availableSpecialUsersNumber", -1);
				else for (String k : new String[] {"availableLoginNumber", "availableDownloadNumber", "availableShareNumber"})
					if (n(l, k) > 0) { inc(l, k, -1); break; }
				JsonArray prizes = site.getAsJsonArray("prizes");
				prize = prizes.get(draws++ % prizes.size()).getAsJsonObject();
				msg = s(prize, "name").isEmpty() ? "很遗憾，没有中奖" : "中奖了";
			}
		}
		JsonObject map = new JsonObject();
		for (String k : keys) map.addProperty("userLotteryQualify_" + k, n(l, k));
		map.addProperty("activityGift_ID", s(prize, "id"));
		map.addProperty("activityGift_giftLevel", s(prize, "giftLevel"));
		map.addProperty("activityGift_name", s(prize, "name"));
		map.addProperty("winning", !s(prize, "name").isEmpty());
		return o("result", ok, "msg", msg, "map", map);
	}

	private static int n(JsonObject o, String k) {
		return o.get(k).getAsInt();
	}

	private static void inc(JsonObject o, String k, int d) {
		o.addProperty(k, n(o, k) + d);
	}

	// ---------------------------------------------------------------- files

	/** A solid-colour PNG; the colour follows from the path, the size from the kind of image. */
	private void image(HttpExchange ex, String path) throws IOException {
		boolean shot = path.contains("/screenshot/"), banner = path.contains("/zt/");
		int w = shot ? 240 : banner ? 480 : 72, h = shot ? 400 : banner ? 200 : 72, hash = path.hashCode();
		byte[] raw = new byte[(w * 3 + 1) * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				for (int k = 0; k < 3; k++) raw[y * (w * 3 + 1) + 1 + x * 3 + k] = (byte) (64 + ((hash >> (k * 8)) & 0x7f));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw);
		}
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		send(ex, 200, "image/png", out.toByteArray());
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(type.getBytes(StandardCharsets.US_ASCII));
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/** Package bytes: a stable, generated file per game (or the app update), with Range support. */
	private void download(HttpExchange ex, String name) throws IOException {
		long size;
		JsonObject g;
		JsonObject u = site.getAsJsonObject("update");
		synchronized (this) {
			g = game(name);
			if (g != null) size = g.get("size").getAsLong();
			else if (name.equals(s(u, "file").replaceAll("\\.apk$", ""))) size = u.get("size").getAsLong();
			else size = -1;
			if (g != null && "GET".equals(ex.getRequestMethod()) && !params(ex.getRequestURI().getRawQuery()).containsKey("isStatistics"))
				g.addProperty("downloads", g.get("downloads").getAsLong() + 1);
			if ("GET".equals(ex.getRequestMethod())) ranges.add(name + " " + ex.getRequestHeaders().getFirst("Range"));
		}
		if (size < 0) {
			send(ex, 404, "text/plain", "no such package".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] data = new byte[(int) size];
		new Random(name.hashCode()).nextBytes(data);
		data[0] = 'P'; data[1] = 'K';
		long from = 0, to = size - 1;
		String range = ex.getRequestHeaders().getFirst("Range");
		int status = 200;
		if (range != null) {
			Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
			if (m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
				if (m.group(1).isEmpty()) from = Math.max(0, size - Long.parseLong(m.group(2)));
				else {
					from = Long.parseLong(m.group(1));
					if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
				}
				if (from > to) {
					ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
					send(ex, 416, "text/plain", new byte[0]);
					return;
				}
				status = 206;
				ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
			}
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		send(ex, status, "application/vnd.android.package-archive", Arrays.copyOfRange(data, (int) from, (int) to + 1));
	}

	/** Keeps the text parts and, for file parts, the file name and size. */
	private static Map<String, String> multipart(HttpExchange ex, byte[] body) {
		Map<String, String> r = new LinkedHashMap<>();
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
		if (!bm.find()) return r;
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + Pattern.quote(bm.group(1)))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) continue;
			String head = part.substring(0, split), value = part.substring(split + 4);
			if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
			Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head), fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (!nm.find()) continue;
			if (fm.find()) {
				r.put(nm.group(1), fm.group(1));
				r.put(nm.group(1) + ".size", String.valueOf(value.length()));
			} else r.put(nm.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
		return r;
	}

	// ---------------------------------------------------------------- helpers

	private static byte[] readAll(HttpExchange ex) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = ex.getRequestBody().read(buf)) > 0;) out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static Map<String, String> params(String raw) {
		Map<String, String> r = new LinkedHashMap<>();
		if (raw == null || raw.isEmpty()) return r;
		for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			if (i <= 0) continue;
			try {
				r.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			} catch (IllegalArgumentException | IOException e) {
				r.put(kv.substring(0, i), kv.substring(i + 1));
			}
		}
		return r;
	}

	/** A JSON object from key/value pairs; a null value becomes "" so that no JSON null is sent. */
	static JsonObject o(Object... kv) {
		JsonObject r = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			String k = (String) kv[i];
			Object v = kv[i + 1];
			if (v instanceof JsonElement) r.add(k, (JsonElement) v);
			else if (v instanceof Number) r.addProperty(k, (Number) v);
			else if (v instanceof Boolean) r.addProperty(k, (Boolean) v);
			else r.addProperty(k, v == null ? "" : v.toString());
		}
		return r;
	}

	private static String s(JsonElement o, String k) {
		JsonElement e = o.getAsJsonObject().get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static void json(HttpExchange ex, JsonObject r) throws IOException {
		send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(r).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
		ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
		if (!head) try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
