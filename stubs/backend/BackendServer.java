// Stand-in for the SDK's own backend (login and pay hosts): a local sign-in service over the SDK's wire protocol.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers POSTs whose body is gzip(AES(UTF-8 JSON)) with a reply encoded the same way. The "r"
 * query value picks the operation from a dispatch table ({@link #register}; a URL without "r" picks
 * 0); each reply carries
 * "status" (0 = success) and "message". Accounts, sessions, SMS codes and third-party bindings are
 * kept in memory.
 */
public class BackendServer {

	/** The key of the SDK's AesCipher (AES/ECB/PKCS5). */
	private static final String KEY = "YOUR_AES_KEY_16B";

	public static final int OK = 0;
	public static final int UNKNOWN_ACCOUNT = 1;
	public static final int WRONG_PASSWORD = 2;
	public static final int BAD_CODE = 3;
	public static final int BAD_SESSION = 4;
	public static final int BAD_REQUEST = 5;
	public static final int NAME_TAKEN = 6;
	public static final int ALREADY_BOUND = 435;
	public static final int UNKNOWN_OPERATION = 99;

	/** One operation: reads the decoded request, returns the reply (status 0 unless it says). */
	public interface Operation {
		JSONObject handle(JSONObject request) throws Exception;
	}

	/** A failed operation: its status and message become the reply. */
	public static class Failure extends Exception {
		final int status;

		public Failure(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	public static class Account {
		public final int userId;
		public final String name;
		public String password;
		public final int accountType; // 0 guest, 1 registered, 2 made by a third-party login
		public String phone = "";
		public String email = "";
		/** Provider ("google", "facebook" ...) to third-party id. */
		public final Map<String, String> thirdIds = new HashMap<>();
		public final List<JSONObject> roles = new ArrayList<>();

		Account(int userId, String name, String password, int accountType) {
			this.userId = userId;
			this.name = name;
			this.password = password;
			this.accountType = accountType;
		}
	}

	private final HttpServer http;
	private final Map<Integer, Operation> operations = new HashMap<>();
	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, Account> sessions = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, String> mails = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private int nextUserId = 100001;
	private int adShown;
	private int adClicked;

	/** Served by GAME_LOGIN (r=1) as "GameLoginResp"; tests may change it. */
	public final JSONObject gameConfig = new JSONObject();
	/** Served by GAME_LOGIN as "UserLoginCommon". */
	public final JSONObject commonConfig = new JSONObject();

	private BackendServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::exchange);
		register(1, this::gameLogin);
		register(2, this::generatedName);
		register(3, this::login);
		register(4, this::registerAccount);
		register(5, this::guest);
		register(6, this::sendCode);
		register(7, this::password);
		register(8, this::bind);
		register(12, this::validUser);
		register(66, this::recordRole);
		register(71, this::adStats);
		register(80, this::thirdBind);
		register(106, this::checkCode);
		try {
			gameConfig.put("a", "10000").put("b", "service@backend.local").put("c", "0800000000")
					.put("d", "").put("g", "").put("h", 0).put("v", 1);
			commonConfig.put("b", "").put("o", new JSONObject().put("a", "service@backend.local")
					.put("b", "Support").put("c", "").put("d", "").toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts on a free loopback port. */
	public static BackendServer start() throws IOException {
		return start(0);
	}

	public static BackendServer start(int port) throws IOException {
		BackendServer server = new BackendServer(port);
		server.http.start();
		return server;
	}

	/** "http://127.0.0.1:port": the value for GetDataImpl.BACKEND_PROPERTY. */
	public String url() {
		return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Serves requests under the path outside the POST protocol (e.g. GET pay pages). */
	public void servePages(String path, com.sun.net.httpserver.HttpHandler handler) {
		http.createContext(path, handler);
	}

	/** Adds or replaces the operation for an "r" value. */
	public synchronized void register(int r, Operation operation) {
		operations.put(r, operation);
	}

	public synchronized Account addAccount(String name, String password) {
		return newAccount(name, password, 1);
	}

	public synchronized Account account(String name) {
		return accounts.get(name);
	}

	/** The account whose session the request's "Session" {b session id} names, or null. */
	public synchronized Account sessionAccount(JSONObject request) {
		JSONObject session = request.optJSONObject("Session");
		return session == null ? null : sessions.get(session.optString("b", ""));
	}

	public synchronized void setVerifyCode(String phone, String code) {
		codes.put(phone, code);
	}

	/** The last SMS code sent to the phone, or null. */
	public synchronized String lastVerifyCode(String phone) {
		return codes.get(phone);
	}

	/** The account name mailed to the address by a find-password request, or null. */
	public synchronized String lastMail(String email) {
		return mails.get(email);
	}

	public synchronized int[] adCounts() {
		return new int[] {adShown, adClicked};
	}

	private void exchange(HttpExchange ex) throws IOException {
		byte[] reply;
		int httpStatus = 200;
		try {
			JSONObject request = new JSONObject(new String(decrypt(gunzip(ex.getRequestBody())), StandardCharsets.UTF_8));
			reply = gzip(encrypt(dispatch(query(ex.getRequestURI().getRawQuery(), "r"), request).toString()
					.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			httpStatus = 400;
			reply = new byte[0];
		}
		ex.sendResponseHeaders(httpStatus, reply.length == 0 ? -1 : reply.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(reply);
		}
	}

	private JSONObject dispatch(String r, JSONObject request) throws JSONException {
		Operation operation;
		synchronized (this) {
			operation = operations.get(r == null ? 0 : Integer.valueOf(r));
		}
		try {
			if (operation == null) {
				throw new Failure(UNKNOWN_OPERATION, "unknown operation r=" + r);
			}
			JSONObject reply;
			synchronized (this) {
				reply = operation.handle(request);
			}
			if (!reply.has("status")) {
				reply.put("status", OK).put("message", "");
			}
			return reply;
		} catch (Failure f) {
			return new JSONObject().put("status", f.status).put("message", f.getMessage());
		} catch (Exception e) {
			return new JSONObject().put("status", BAD_REQUEST).put("message", "bad request: " + e);
		}
	}

	// ---- operations ----

	private JSONObject gameLogin(JSONObject req) throws Exception {
		if (req.optJSONObject("DevBase") == null) {
			throw new Failure(BAD_REQUEST, "no device section");
		}
		return new JSONObject().put("GameLoginResp", new JSONObject(gameConfig.toString()))
				.put("UserLoginCommon", new JSONObject(commonConfig.toString()));
	}

	private JSONObject generatedName(JSONObject req) throws Exception {
		return new JSONObject().put("GenerateAccountResp", new JSONObject().put("a", freeName()));
	}

	private JSONObject login(JSONObject req) throws Exception {
		JSONObject login = section(req, "UserLogin");
		String id = required(login, "a");
		int type = login.optInt("c", 1);
		Account account;
		boolean created = false;
		if (type == 1) {
			account = existing(id);
			if (!account.password.equals(login.optString("b", ""))) {
				throw new Failure(WRONG_PASSWORD, "wrong password");
			}
		} else {
			String provider = provider(type);
			account = boundAccount(provider, id);
			if (account == null) {
				account = newAccount(freeName(), randomDigits(8), 2);
				account.thirdIds.put(provider, id);
				created = true;
			}
		}
		long now = System.currentTimeMillis();
		return withSession(account).put("UserLoginResp", new JSONObject().put("a", now).put("b", created ? 1 : 0)
				.put("c", account.accountType).put("d", "").put("e", sign(account, now)).put("f", bindings(account)));
	}

	private JSONObject registerAccount(JSONObject req) throws Exception {
		JSONObject reg = section(req, "UserReg");
		String name = required(reg, "a");
		String password = required(reg, "b");
		if (accounts.containsKey(name)) {
			throw new Failure(NAME_TAKEN, "account name already taken");
		}
		Account account = newAccount(name, password, 1);
		long now = System.currentTimeMillis();
		return withSession(account).put("UserRegResp", new JSONObject().put("a", now).put("b", "").put("c", sign(account, now)));
	}

	private JSONObject guest(JSONObject req) throws Exception {
		Account account = newAccount(freeName(), randomDigits(8), 0);
		long now = System.currentTimeMillis();
		return withSession(account).put("OneKeyGameResp", new JSONObject().put("a", account.name)
				.put("b", account.password).put("c", now).put("d", "").put("e", sign(account, now)));
	}

	private JSONObject sendCode(JSONObject req) throws Exception {
		JSONObject code = section(req, "VerifyCode");
		String phone = required(code, "a");
		Account owner = phoneOwner(phone);
		if (code.optInt("c") == 3 && owner == null) {
			throw new Failure(UNKNOWN_ACCOUNT, "no account has this phone");
		}
		// Type 1 is the bind's code, and the unbind's for the phone bound to the requesting account.
		if (code.optInt("c") == 1 && owner != null && owner != sessionAccount(req)) {
			throw new Failure(ALREADY_BOUND, "phone already bound");
		}
		codes.put(phone, randomDigits(6));
		return new JSONObject();
	}

	private JSONObject checkCode(JSONObject req) throws Exception {
		JSONObject check = section(req, "CheckVerifyCode");
		checkPhoneCode(required(check, "a"), check.optString("b", ""), false);
		return new JSONObject();
	}

	private JSONObject password(JSONObject req) throws Exception {
		JSONObject upd = section(req, "UpdatePwd");
		String id = required(upd, "a");
		String newPassword = required(upd, "c");
		Account account;
		if (upd.optInt("e", 1) == 2) {
			account = accounts.containsKey(id) ? accounts.get(id) : phoneOwner(id);
			if (account == null) {
				throw new Failure(UNKNOWN_ACCOUNT, "unknown account");
			}
			checkPhoneCode(account.phone, upd.optString("d", ""), true);
		} else {
			account = existing(id);
			if (!account.password.equals(upd.optString("b", ""))) {
				throw new Failure(WRONG_PASSWORD, "wrong password");
			}
		}
		account.password = newPassword;
		return new JSONObject();
	}

	private JSONObject bind(JSONObject req) throws Exception {
		JSONObject info = section(req, "BindInfo");
		int type = info.optInt("d");
		String target = required(info, "b");
		if (type == 5) {
			Account owner = null;
			for (Account a : accounts.values()) {
				if (target.equals(a.email)) {
					owner = a;
				}
			}
			if (owner == null) {
				throw new Failure(UNKNOWN_ACCOUNT, "no account has this email");
			}
			mails.put(target, owner.name);
			return new JSONObject();
		}
		Account account = existing(required(info, "a"));
		if (type == 1) {
			checkPhoneCode(target, info.optString("c", ""), true);
			Account owner = phoneOwner(target);
			if (owner != null && owner != account) {
				throw new Failure(ALREADY_BOUND, "phone already bound");
			}
			account.phone = target;
		} else if (type == 2) {
			if (!target.equals(account.phone)) {
				throw new Failure(BAD_REQUEST, "phone not bound to this account");
			}
			checkPhoneCode(target, info.optString("c", ""), true);
			account.phone = "";
		} else if (type == 3) {
			if (!account.password.equals(info.optString("e", ""))) {
				throw new Failure(WRONG_PASSWORD, "wrong password");
			}
			for (Account a : accounts.values()) {
				if (a != account && target.equals(a.email)) {
					throw new Failure(ALREADY_BOUND, "email already bound");
				}
			}
			account.email = target;
		} else {
			throw new Failure(BAD_REQUEST, "unknown bind type " + type);
		}
		JSONObject reply = new JSONObject();
		String sessionId = currentSessionId(req, account);
		if (!sessionId.isEmpty()) {
			reply.put("Session", sessionJson(account, sessionId));
		}
		return reply;
	}

	private JSONObject validUser(JSONObject req) throws Exception {
		if (sessionAccount(req) == null) {
			throw new Failure(BAD_SESSION, "invalid session");
		}
		return new JSONObject();
	}

	private JSONObject recordRole(JSONObject req) throws Exception {
		Account account = sessionAccount(req);
		if (account == null) {
			throw new Failure(BAD_SESSION, "invalid session");
		}
		account.roles.add(section(req, "Pay"));
		return new JSONObject();
	}

	private JSONObject adStats(JSONObject req) throws Exception {
		JSONObject ad = section(req, "AdSplashPic");
		if ("1".equals(ad.optString("a"))) {
			adShown++;
		}
		if ("1".equals(ad.optString("b"))) {
			adClicked++;
		}
		return new JSONObject();
	}

	private JSONObject thirdBind(JSONObject req) throws Exception {
		JSONObject bind = section(req, "ThirdLoginBind");
		String provider = provider(bind.optInt("a"));
		String openId = bind.optString("d", "");
		int op = bind.optInt("c");
		if (op == 2 || op == 3) {
			Account account = accounts.get(bind.optString("f", ""));
			if (account == null) {
				account = byUserId(bind.optLong("b"));
			}
			if (account == null) {
				throw new Failure(UNKNOWN_ACCOUNT, "unknown account");
			}
			if (bind.has("g") && !account.password.equals(bind.optString("g"))) {
				throw new Failure(WRONG_PASSWORD, "wrong password");
			}
			if (op == 2) {
				if (openId.isEmpty()) {
					throw new Failure(BAD_REQUEST, "no third-party id");
				}
				account.thirdIds.put(provider, openId);
			} else {
				account.thirdIds.remove(provider);
			}
		} else if (op != 1) {
			throw new Failure(BAD_REQUEST, "unknown operation " + op);
		} else if (openId.isEmpty()) {
			throw new Failure(BAD_REQUEST, "no third-party id");
		}
		JSONArray list = new JSONArray();
		for (Account a : accounts.values()) {
			if (!openId.isEmpty() && openId.equals(a.thirdIds.get(provider))) {
				list.put(new JSONObject().put("a", a.name).put("b", a.password).put("c", String.valueOf(a.userId)));
			}
		}
		return new JSONObject().put("ThirdLoginBindResp", new JSONObject().put("a", list.toString()).put("b", openId));
	}

	// ---- store ----

	private Account newAccount(String name, String password, int type) {
		Account account = new Account(nextUserId++, name, password, type);
		accounts.put(name, account);
		return account;
	}

	private Account existing(String name) throws Failure {
		Account account = accounts.get(name);
		if (account == null) {
			throw new Failure(UNKNOWN_ACCOUNT, "unknown account");
		}
		return account;
	}

	private Account byUserId(long userId) {
		for (Account a : accounts.values()) {
			if (a.userId == userId) {
				return a;
			}
		}
		return null;
	}

	private Account phoneOwner(String phone) {
		for (Account a : accounts.values()) {
			if (!phone.isEmpty() && phone.equals(a.phone)) {
				return a;
			}
		}
		return null;
	}

	private Account boundAccount(String provider, String openId) {
		for (Account a : accounts.values()) {
			if (openId.equals(a.thirdIds.get(provider))) {
				return a;
			}
		}
		return null;
	}

	private void checkPhoneCode(String phone, String code, boolean consume) throws Failure {
		if (code.isEmpty() || !code.equals(codes.get(phone))) {
			throw new Failure(BAD_CODE, "wrong verify code");
		}
		if (consume) {
			codes.remove(phone);
		}
	}

	private String freeName() {
		String name;
		do {
			name = "u" + randomDigits(7);
		} while (accounts.containsKey(name));
		return name;
	}

	private String randomDigits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	/** A new session for the account, in the reply's "Session" section. */
	private JSONObject withSession(Account account) throws JSONException {
		String id = UUID.randomUUID().toString();
		sessions.put(id, account);
		return new JSONObject().put("Session", sessionJson(account, id));
	}

	private String currentSessionId(JSONObject req, Account account) {
		JSONObject session = req.optJSONObject("Session");
		String id = session == null ? "" : session.optString("b", "");
		return sessions.get(id) == account ? id : "";
	}

	private static JSONObject sessionJson(Account account, String sessionId) throws JSONException {
		return new JSONObject().put("a", account.name).put("b", sessionId).put("c", account.userId)
				.put("d", account.phone).put("e", 0).put("f", account.email).put("h", String.valueOf(account.userId));
	}

	private static JSONObject bindings(Account account) throws JSONException {
		return new JSONObject().put("a", account.thirdIds.containsKey("google") ? 1 : 0)
				.put("b", account.thirdIds.containsKey("facebook") ? 1 : 0)
				.put("c", account.thirdIds.containsKey("line") ? 1 : 0)
				.put("d", account.thirdIds.containsKey("vivo") ? 1 : 0);
	}

	/** Bind types 1-3 of THIRD_LONGIN_BIND, else the login types of USER_LOGIN. */
	private static String provider(int type) throws Failure {
		switch (type) {
			case 1: case 6: case 21: return "google";
			case 2: case 4: case 10: return "facebook";
			case 3: return "gamecenter";
			case 5: return "vk";
			case 9: return "twitter";
			case 13: return "line";
			case 19: return "huawei";
			case 22: return "vivo";
			case 23: return "qoo";
			default: throw new Failure(BAD_REQUEST, "unknown third-party type " + type);
		}
	}

	private static String sign(Account account, long timestamp) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest((account.userId + ":" + timestamp + ":" + KEY).getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : d) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	private static JSONObject section(JSONObject req, String name) throws Failure {
		JSONObject s = req.optJSONObject(name);
		if (s == null) {
			throw new Failure(BAD_REQUEST, "no " + name + " section");
		}
		return s;
	}

	private static String required(JSONObject s, String key) throws Failure {
		String v = s.optString(key, "");
		if (v.isEmpty()) {
			throw new Failure(BAD_REQUEST, "missing field " + key);
		}
		return v;
	}

	// ---- wire encoding ----

	private static String query(String query, String key) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(key + "=")) {
					return pair.substring(key.length() + 1);
				}
			}
		}
		return null;
	}

	private static byte[] encrypt(byte[] data) throws Exception {
		Cipher c = Cipher.getInstance("AES");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.US_ASCII), "AES"));
		return c.doFinal(data);
	}

	private static byte[] decrypt(byte[] data) throws Exception {
		Cipher c = Cipher.getInstance("AES");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.US_ASCII), "AES"));
		return c.doFinal(data);
	}

	private static byte[] gunzip(InputStream in) throws IOException {
		try (GZIPInputStream gz = new GZIPInputStream(in)) {
			return gz.readAllBytes();
		}
	}

	private static byte[] gzip(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
			gz.write(data);
		}
		return out.toByteArray();
	}

	/** Runs the stand-in on the given port (0 = a free one) until the process ends. */
	public static void main(String[] args) throws IOException {
		BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		try {
			PayOperations.install(server);
		} catch (Exception e) {
			throw new IOException(e);
		}
		System.out.println(server.url());
	}
}
