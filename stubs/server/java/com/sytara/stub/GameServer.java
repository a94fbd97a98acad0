// A stand-in for the publisher's game servers (login, switches, events, pay, config). It keeps
// accounts, guests, sessions and purchases in memory and answers on 127.0.0.1 at a free port;
// only the tests and the start example use it. Every answer is computed from the request and
// that state: an unknown account or session, a wrong password or a missing field gets a failure
// code and a "msg".
package com.sytara.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sytara.tool.LP_Host;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GameServer {
	private static final String JSON = "application/json; charset=UTF-8";
	private static final String HTML = "text/html; charset=UTF-8";
	private static final String CONFIG = "/config/sdkconfig.json";
	private static final String SITE = "obnovel";
	private static final String FAIL = "1001", EXPIRED = "Session expired, please log in again";
	private static final byte[] AES_KEY = "SytaraLoginKey16".getBytes(StandardCharsets.UTF_8);
	private static final Pattern RANGE = Pattern.compile("bytes\\s*=\\s*(\\d+)\\s*-\\s*(\\d*)");
	private static final String EMAIL = "support@game.test";
	private static final String EMAIL_TITLE = "Support request";
	// Splits on "sytara" into ten pieces; the app appends account, game version and device to
	// pieces 7, 8 and 9.
	private static final String EMAIL_MSG = "Please write your question below.sytara sytara(question)sytara sytara"
			+ "----sytaraDo not edit below this linesytara sytaraAccount: sytaraGame version: sytaraDevice: ";
	private static final Map<String, String> PAGES = Map.of(
			"/serverPrxy/indexJP.html", "Customer service (JP)",
			"/serverPrxy/index.html", "Terms of use",
			"/switchSDK/index_customer.do", "Customer service",
			"/news/index.html", "News");

	private static GameServer instance;

	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();
	private final String secret;
	private final Map<String, Account> accounts = new LinkedHashMap<>(); // passport -> account
	private final Map<String, String> sessions = new HashMap<>(); // sessionID -> passport
	private final Map<String, List<Map<String, String>>> received = new HashMap<>();
	private final List<String> accepted = new ArrayList<>();
	private int counter;
	private String notice, bind, newsUrl, eventType, eventData, expireAfter;
	private List<String> pingHosts;
	private boolean broken;

	/** password is null for a guest until one is set; id and ps are the guest's fast-login keys. */
	private static final class Account {
		final String passport, siteCode = SITE, t = String.valueOf(System.currentTimeMillis());
		String username, password, id, ps;
		boolean upgraded;

		Account(String passport) {
			this.passport = passport;
		}
	}

	private record Reply(int status, String type, byte[] body, String range) {}

	private GameServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "game-server");
			t.setDaemon(true);
			return t;
		}));
		secret = hex(bytes(16));
		reset();
	}

	/** The one server of this JVM, started on first use; points every LP_Host host at it. */
	public static synchronized GameServer shared() {
		if (instance == null) {
			try {
				instance = new GameServer();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			// Started from a daemon thread, so the dispatcher thread it creates is a daemon too
			// and never keeps the JVM alive.
			Thread starter = new Thread(instance.server::start, "game-server-start");
			starter.setDaemon(true);
			starter.start();
			try {
				starter.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		String u = instance.url();
		LP_Host.payHost = LP_Host.appsHost = LP_Host.appsmobileHost = LP_Host.gamegiftHost = LP_Host.gcHost = u;
		LP_Host.loginHost = LP_Host.pay3Host = LP_Host.analyzeHost = LP_Host.portHost = u;
		LP_Host.URLconfig = u + CONFIG;
		return instance;
	}

	public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

	/** Back to the defaults; forgets recorded requests and accepted purchases. Accounts, guests, sessions stay. */
	public synchronized void reset() {
		notice = bind = eventType = eventData = expireAfter = null;
		broken = false;
		newsUrl = url() + "/news/index.html";
		pingHosts = new ArrayList<>(List.of("127.0.0.1"));
		received.clear();
		accepted.clear();
	}

	public synchronized void setNotice(String content) { notice = content; }

	public synchronized void setBindRequired(String content) { bind = content; }

	/** The "jp" value of the config; null restores the default. */
	public synchronized void setNewsUrl(String url) {
		newsUrl = url == null ? url() + "/news/index.html" : url;
	}

	/** The hosts getNetWork answers; null restores the default. */
	public synchronized void setPingHosts(List<String> hosts) {
		pingHosts = new ArrayList<>(hosts == null ? List.of("127.0.0.1") : hosts);
	}

	public synchronized void setBroken(boolean broken) { this.broken = broken; }

	/** The next answer to the path ends every session, as when the account logs in elsewhere meanwhile. */
	public synchronized void expireSessionsAfter(String path) { expireAfter = path; }

	public synchronized void setEventType(String type, String data) {
		eventType = type;
		eventData = data == null ? "" : data;
	}

	/** A bound account; an existing username gets the new password. Returns the passport. */
	public synchronized String addAccount(String username, String password) {
		if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
			throw new IllegalArgumentException("username and password are required");
		}
		Account a = byName(username);
		if (a == null) {
			a = newAccount();
			a.username = username;
		}
		a.password = password;
		a.upgraded = true;
		return a.passport;
	}

	public synchronized String passwordOf(String username) {
		Account a = byName(username);
		return a == null ? null : a.password;
	}

	public synchronized List<Map<String, String>> requests(String path) {
		List<Map<String, String>> copy = new ArrayList<>();
		for (Map<String, String> p : received.getOrDefault(path, List.of())) copy.add(new LinkedHashMap<>(p));
		return copy;
	}

	public synchronized List<String> acceptedPurchases() { return new ArrayList<>(accepted); }

	private void handle(HttpExchange ex) throws IOException {
		Reply r;
		try {
			Map<String, String> p = new LinkedHashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), p);
			parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			r = answer(ex.getRequestURI().getPath(), p, ex.getRequestHeaders().getFirst("Range"));
		} catch (Exception e) {
			r = new Reply(500, JSON, new byte[0], null);
		}
		try {
			ex.getResponseHeaders().set("Content-Type", r.type());
			if (r.range() != null) ex.getResponseHeaders().set("Content-Range", r.range());
			ex.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
			if (r.body().length > 0) {
				try (OutputStream out = ex.getResponseBody()) {
					out.write(r.body());
				}
			}
		} finally {
			ex.close();
		}
	}

	private synchronized Reply answer(String path, Map<String, String> p, String range) throws Exception {
		received.computeIfAbsent(path, k -> new ArrayList<>()).add(new LinkedHashMap<>(p));
		if (CONFIG.equals(path)) return config(range);
		if (broken) return new Reply(500, JSON, new byte[0], null);
		if (PAGES.containsKey(path)) return page(PAGES.get(path));
		if (path.startsWith("/share/")) return page("Shared game page");
		JSONObject o = route(path, p);
		if (path.equals(expireAfter)) {
			sessions.clear();
			expireAfter = null;
		}
		if (o == null) return new Reply(404, JSON, utf8(fail("404", "Unknown path").toString()), null);
		return new Reply(200, JSON, utf8(o.toString()), null);
	}

	private JSONObject route(String path, Map<String, String> p) throws Exception {
		Account a = session(p); // the account behind SessionID_LP, if any
		return switch (path) {
			case "/switchIOS/index_popo.do" -> has(p, "gameCode")
					? obj("code", "1", "sec", hex(bytes(8)), "nowTime", String.valueOf(System.currentTimeMillis()),
							"excTime", "0")
					: fail(FAIL, "gameCode is missing");
			case "/switchSDK/index_all.do" -> has(p, "siteCode", "gameCode")
					? obj("code", "1000", "msg", "ok", "bangding", flag(bind), "notice", flag(notice))
					: fail(FAIL, "siteCode and gameCode are required");
			case "/login/userFastLogin.do" -> fastLogin(p);
			case "/login/userMobileAuth.do" -> mobileAuth(a, p);
			case "/login/getUserInfo.do" -> a == null
					? fail(FAIL, EXPIRED)
					: obj("code", "1000", "msg", "ok",
							"user", obj("isupgrade", a.upgraded ? 1 : 0, "username", a.username));
			case "/login/userLogin.do" -> login(p);
			case "/login/userPassportLogin.do" -> passportLogin(p);
			case "/login/userChangePasswordForJP.do" -> changePassword(a, p);
			case "/login/userUpgradeAccount.do" -> upgrade(a, p);
			case "/sendFbData/sendData.do" -> sendData(p);
			case "/sdkAnalyData/cleateRoleID.do" -> has(p, "passport", "roleID", "serverCode")
					? obj("code", "1000", "msg", "ok")
					: fail(FAIL, "passport, roleID and serverCode are required");
			case "/odc/getFBShare.do" -> has(p, "gameCode", "passport")
					? obj("code", "1000", "msg", "ok", "link", url() + "/share/" + p.get("gameCode") + ".html",
							"quote", "Come and play with me!")
					: fail(FAIL, "gameCode and passport are required");
			case "/mobileInfo/getNetWork.do" -> has(p, "gameCode")
					? obj("code", "1000", "msg", "ok", "data", new JSONArray(pingHosts).toString())
					: fail(FAIL, "gameCode is missing");
			case "/mobileInfo/saveNetWork.do" -> has(p, "ping", "info")
					? obj("code", "1000", "msg", "ok")
					: fail(FAIL, "ping and info are required");
			case "/GameParam/saveParams.do" -> has(p, "passport", "param", "gameCode", "serverCode", "siteCode")
					? obj("code", "3", "msg", "saved")
					: fail(FAIL, "passport, param, gameCode, serverCode and siteCode are required");
			case "/iapGc/googlePayFeedBack.do" -> googlePay(p);
			default -> null;
		};
	}

	private JSONObject fastLogin(Map<String, String> p) throws JSONException {
		if (!"mobile_fast_login".equals(p.get("method"))) return fail("1401", "Unknown login method");
		Account a = null;
		String type = "login";
		if ("yes".equals(p.get("isFirst"))) {
			a = newAccount();
			a.id = "sw" + counter;
			a.username = a.id;
			a.ps = hex(bytes(16));
			type = "create";
		} else if ("no".equals(p.get("isFirst")) && has(p, "id", "siteCode", "t", "ps")) {
			for (Account g : accounts.values()) {
				if (p.get("id").equals(g.id) && p.get("siteCode").equals(g.siteCode) && p.get("t").equals(g.t)
						&& p.get("ps").equals(g.ps)) a = g;
			}
		}
		if (a == null) return fail("1401", "Unknown guest account, please start again");
		return obj("code", "1400", "msg", "ok", "sessionID", newSession(a), "type", type, "id", a.id,
				"siteCode", a.siteCode, "t", a.t, "ps", a.ps);
	}

	private JSONObject mobileAuth(Account a, Map<String, String> p) throws JSONException {
		if (a == null) return fail("1407", EXPIRED);
		if (!has(p, "method")) return obj("code", "1406", "msg", "ok");
		if (!"get_mobile_passport_login_param".equals(p.get("method"))) return fail("1407", "Unknown method");
		String ck = ck(a);
		return obj("code", "1406", "msg", "ok",
				"toCacheInfo", obj("passport", a.passport, "ck", ck, "t", a.t, "sitecode", a.siteCode,
						"username", a.username),
				"toGameInfo", obj("passport", a.passport, "sitecode", a.siteCode, "ck", ck, "model", "android",
						"version", "2", "t", a.t));
	}

	private JSONObject login(Map<String, String> p) throws JSONException {
		if (!has(p, "username", "password")) return fail(FAIL, "Account and password are required");
		boolean aes = "yes".equals(p.get("encryption")); // then both are Base64 of AES under the login key
		String username = aes ? aesDecode(p.get("username")) : p.get("username");
		String password = aes ? aesDecode(p.get("password")) : p.get("password");
		Account a = byName(username);
		if (a == null || a.password == null || !a.password.equals(password)) {
			return fail("1002", "Wrong account or password");
		}
		return obj("code", "1000", "msg", "ok", "sessionID", newSession(a), "type", "login");
	}

	private JSONObject passportLogin(Map<String, String> p) throws JSONException {
		if (!"mobile_passport_login".equals(p.get("method")) || !has(p, "passport", "sitecode", "t", "ck")) {
			return fail(FAIL, "method, passport, sitecode, t and ck are required");
		}
		Account a = accounts.get(p.get("passport"));
		boolean match = a != null && a.siteCode.equals(p.get("sitecode")) && a.t.equals(p.get("t"))
				&& ck(a).equals(p.get("ck"));
		if (!match) return fail(FAIL, "Login has expired, please log in again");
		return obj("code", "1000", "msg", "ok", "sessionID", newSession(a));
	}

	private JSONObject changePassword(Account a, Map<String, String> p) throws JSONException {
		if (a == null) return fail(FAIL, EXPIRED);
		if (!has(p, "renewpassword")) return fail(FAIL, "Please enter a new password");
		a.password = p.get("renewpassword");
		a.upgraded = true;
		return obj("code", "1009", "msg", "Password changed");
	}

	private JSONObject upgrade(Account a, Map<String, String> p) throws JSONException {
		if (a == null) return fail(FAIL, EXPIRED);
		if (!has(p, "username", "password")) return fail(FAIL, "Account and password are required");
		Account other = byName(p.get("username"));
		if (other != null && other != a) return fail("1003", "This account name is already taken");
		a.username = p.get("username");
		a.password = p.get("password");
		a.upgraded = true;
		return obj("code", "1000", "msg", "Account bound");
	}

	private JSONObject sendData(Map<String, String> p) throws JSONException {
		if (!has(p, "passport", "roleID")) {
			return obj("code", FAIL, "msg", "passport and roleID are required", "data", "", "type", "");
		}
		if (eventType == null) return obj("code", "1000", "msg", "ok", "data", "", "type", "");
		return obj("code", "1001", "msg", "event", "data", eventData, "type", eventType);
	}

	private JSONObject googlePay(Map<String, String> p) throws JSONException {
		if (!has(p, "passport", "purchaseData", "dataSignature")) {
			return fail("0", "passport, purchaseData and dataSignature are required");
		}
		String expected = Base64.getEncoder().encodeToString(sha256(p.get("purchaseData")));
		// A raw '+' in a hand-made form body decodes to a space; Base64 never holds spaces.
		if (!expected.equals(p.get("dataSignature").replace(' ', '+'))) {
			return fail("0", "The purchase signature does not match");
		}
		accepted.add(p.get("purchaseData"));
		return obj("code", "1", "msg", "ok");
	}

	/** The config as UTF-8 JSON; with "Range: bytes=S-E" only those bytes (206). */
	private Reply config(String range) throws JSONException {
		String u = url();
		byte[] all = utf8(obj("pay", u, "apps", u, "appsmobile", u, "gamegift", u, "gc", u, "login", u,
				"pay3", u, "analyze", u, "port", u, "jp", newsUrl, "email", EMAIL, "emailTitle", EMAIL_TITLE,
				"emailMsg", EMAIL_MSG).toString());
		Matcher m = range == null ? null : RANGE.matcher(range.trim());
		if (m == null || !m.matches()) return new Reply(200, JSON, all, null); // no (or an unreadable) Range
		long len = all.length, start, end;
		try {
			start = Long.parseLong(m.group(1));
			end = m.group(2).isEmpty() ? len - 1 : Math.min(Long.parseLong(m.group(2)), len - 1);
		} catch (NumberFormatException e) {
			return new Reply(200, JSON, all, null);
		}
		if (start >= len || start > end) return new Reply(416, JSON, new byte[0], "bytes */" + len);
		return new Reply(206, JSON, Arrays.copyOfRange(all, (int) start, (int) end + 1),
				"bytes " + start + "-" + end + "/" + len);
	}

	private static Reply page(String name) {
		return new Reply(200, HTML, utf8("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
				+ "</title></head><body><h1>" + name + "</h1><p>Stand-in page.</p></body></html>"), null);
	}

	private static JSONObject flag(String content) throws JSONException {
		return obj("code", content == null ? "0" : "1", "content", content == null ? "" : content);
	}

	private Account newAccount() {
		Account a = new Account("P" + ++counter);
		accounts.put(a.passport, a);
		return a;
	}

	private Account byName(String username) {
		if (username == null) return null;
		for (Account a : accounts.values()) if (username.equals(a.username)) return a;
		return null;
	}

	private Account session(Map<String, String> p) {
		String id = p.get("SessionID_LP");
		String passport = id == null ? null : sessions.get(id);
		return passport == null ? null : accounts.get(passport);
	}

	private String newSession(Account a) {
		String id = hex(bytes(16));
		sessions.put(id, a.passport);
		return id;
	}

	/** The token QUERY_SESSIONID checks: derived from passport and t with a server secret. */
	private String ck(Account a) { return hex(sha256(a.passport + ":" + a.t + ":" + secret)); }

	private byte[] bytes(int n) {
		byte[] b = new byte[n];
		random.nextBytes(b);
		return b;
	}

	private static boolean has(Map<String, String> p, String... keys) {
		for (String k : keys) if (p.get(k) == null || p.get(k).isEmpty()) return false;
		return true;
	}

	private static JSONObject obj(Object... keysAndValues) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return o;
	}

	private static JSONObject fail(String code, String msg) throws JSONException {
		return obj("code", code, "msg", msg);
	}

	private static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) { // a stray '%': keep the text as sent
			return s;
		}
	}

	/** Base64 of AES/ECB/PKCS5Padding under the login key, back to text; null if it is not that. */
	private static String aesDecode(String s) {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"));
			return new String(c.doFinal(Base64.getMimeDecoder().decode(s)), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return null;
		}
	}

	private static byte[] sha256(String s) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(utf8(s));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] utf8(String s) { return s.getBytes(StandardCharsets.UTF_8); }

	private static String hex(byte[] b) { return HexFormat.of().formatHex(b); }
}
