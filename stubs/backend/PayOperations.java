// Stand-in for the SDK's pay server: the pay-side operations of BackendServer, a billing service that answers unpaid.
package backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds r = 51 (pay list), 52 (order), 53 (result report), 56 (MyCard card), 75 (fee points) to a
 * BackendServer (66, the role record, is its own), from one in-memory store. An order gets an id and,
 * for a web channel, a URL on the server whose page tells JsAndroid.callback the order's state. No
 * order is paid unless a test marks it ({@link #markPaid}); no card is charged unless a test adds it
 * ({@link #addCard}). Every reported result is kept and answered, not checked: no money, key or
 * receipt is verified here.
 */
public class PayOperations {

	public static final int UNKNOWN_FEE_POINT = 20;
	public static final int UNKNOWN_CHANNEL = 21;
	public static final int UNKNOWN_ORDER = 22;
	public static final int CARD_REJECTED = 23;

	/** Channels that pay in a web page (URL in "u"). */
	private static final int[] WEB_CHANNELS = {105, 106, 107, 109, 110, 111, 112, 117, 118, 119, 121};

	/** One order. */
	public static class Order {
		public final String orderId;
		public final int paymentId;
		public final int feePointId;
		/** The "Pay" section of the order request. */
		public final JSONObject pay;
		public boolean paid;

		Order(String orderId, int paymentId, int feePointId, JSONObject pay) {
			this.orderId = orderId;
			this.paymentId = paymentId;
			this.feePointId = feePointId;
			this.pay = pay;
		}
	}

	private final BackendServer server;
	private final Map<Integer, JSONObject> feePoints = new LinkedHashMap<>();
	private final Map<String, Order> orders = new LinkedHashMap<>();
	private final Map<String, String> cards = new HashMap<>();
	private final List<JSONObject> reports = new ArrayList<>();
	private int nextOrder = 1;
	/** Order ids start with a number of their own per store, so that no two stores give the same id. */
	private final long orderBase = (100000 + new SecureRandom().nextInt(900000)) * 10000L;

	/** The channels r=51 lists: {a paymentId, b name, c help, d type, e feeCode, g billing, m rebate}. */
	public JSONArray channels = new JSONArray();
	/** r=51's "e": 0 shows the list, else payment 109 opens inline. */
	public int listLayout = 0;
	public String helpText = "";
	/** The public key (Base64, X.509) that each Google order carries, set by the test that signs the purchases; unset, Google orders fail. */
	public String googlePublicKey;

	private PayOperations(BackendServer server) throws Exception {
		this.server = server;
		channel(51, "Google Play");
		channel(105, "MyCard");
		channel(106, "MOL");
		channel(110, "PayPal");
		channel(111, "Gash");
		channel(117, "Cherry");
		channel(118, "Codapay");
		channel(119, "UPay");
		addFeePoint(101191397, "gem_60", false);
	}

	/** Adds the pay operations (and the pay pages under /pay/) to the server. */
	public static PayOperations install(BackendServer server) throws Exception {
		PayOperations ops = new PayOperations(server);
		server.register(51, ops::payList);
		server.register(52, ops::order);
		server.register(53, ops::report);
		server.register(56, ops::card);
		server.register(75, ops::feePointList);
		server.servePages("/pay/", ops::page);
		return ops;
	}

	public void channel(int paymentId, String name) throws JSONException {
		synchronized (server) {
			channels.put(new JSONObject().put("a", paymentId).put("b", name).put("c", "").put("d", 0).put("e", "")
					.put("g", "").put("m", ""));
		}
	}

	/** A fee point with its store product id (Google, Huawei, vivo, Qoo alike). */
	public void addFeePoint(int feePointId, String productId, boolean subscription) throws JSONException {
		synchronized (server) {
			feePoints.put(feePointId, new JSONObject().put("a", feePointId).put("e", productId).put("f", subscription ? 1 : 0));
		}
	}

	public void markPaid(String orderId) {
		synchronized (server) {
			orders.get(orderId).paid = true;
		}
	}

	/** A MyCard card that r=56 charges. */
	public void addCard(String cardNo, String password) {
		synchronized (server) {
			cards.put(cardNo, password);
		}
	}

	public Order order(String orderId) {
		synchronized (server) {
			return orders.get(orderId);
		}
	}

	/** Every "ChargeResult" section reported (r=53), in order. */
	public List<JSONObject> reports() {
		synchronized (server) {
			return new ArrayList<>(reports);
		}
	}

	/** The id that the next order will get. */
	public String nextOrderId() {
		synchronized (server) {
			return String.valueOf(orderBase + nextOrder);
		}
	}

	/** The latest order, or null. */
	public Order lastOrder() {
		synchronized (server) {
			Order last = null;
			for (Order order : orders.values()) {
				last = order;
			}
			return last;
		}
	}

	// ---- operations ----

	private JSONObject payList(JSONObject req) throws Exception {
		feePoint(section(req, "ChargeStyle").optString("c"));
		return new JSONObject().put("ChargeStyleResp", new JSONObject().put("a", helpText)
				.put("b", channels.toString()).put("e", listLayout));
	}

	private JSONObject order(JSONObject req) throws Exception {
		JSONObject pay = section(req, "Pay");
		JSONObject feePoint = feePoint(section(req, "Charge").optString("c"));
		int paymentId = pay.optInt("g");
		String productId = feePoint.getString("e");
		String orderId = String.valueOf(orderBase + nextOrder++);
		JSONObject resp = new JSONObject().put("a", orderId);
		if (isWeb(paymentId)) {
			resp.put("u", server.url() + "/pay/" + orderId);
		} else if (paymentId == 51 && googlePublicKey != null) {
			resp.put("j", new JSONObject().put("a", pay.optString("e")).put("b", productId)
					.put("c", googlePublicKey)
					.put("d", feePoint.optInt("f") == 1 ? "1" : "0").toString());
		} else if (paymentId == 61) {
			resp.put("l", productId);
		} else if (paymentId == 124) {
			resp.put("aa", productId);
		} else if (paymentId == 126) {
			resp.put("ad", new JSONObject().put("a", productId).put("b", server.url() + "/pay/notice")
					.put("c", md5(orderId + ":" + productId)).put("d", orderId).toString());
		} else if (paymentId == 127) {
			resp.put("ae", new JSONObject().put("a", productId).put("b", orderId).toString());
		} else {
			throw new BackendServer.Failure(UNKNOWN_CHANNEL, "unknown payment channel " + pay.optString("g"));
		}
		orders.put(orderId, new Order(orderId, paymentId, feePoint.getInt("a"), pay));
		return new JSONObject().put("ChargeResp", resp);
	}

	private JSONObject report(JSONObject req) throws Exception {
		JSONObject result = section(req, "ChargeResult");
		reports.add(result);
		Order order = orders.get(result.optString("b"));
		return new JSONObject().put("ChargeResultResp", new JSONObject().put("a", result.optString("b"))
				.put("b", order != null && order.paid ? 1 : 0));
	}

	private JSONObject card(JSONObject req) throws Exception {
		JSONObject card = section(req, "MyCardIngameCharge");
		Order order = orders.get(card.optString("c"));
		String password = cards.get(card.optString("a"));
		if (order == null) {
			throw new BackendServer.Failure(UNKNOWN_ORDER, "unknown order");
		}
		if (password == null || !password.equals(card.optString("b"))) {
			throw new BackendServer.Failure(CARD_REJECTED, "card rejected");
		}
		cards.remove(card.optString("a"));
		order.paid = true;
		return new JSONObject().put("MyCardIngameChargeResp", new JSONObject().put("a", 3));
	}

	private JSONObject feePointList(JSONObject req) throws Exception {
		JSONArray asked = section(req, "FeePointList").optJSONArray("a");
		JSONArray list = new JSONArray();
		for (int i = 0; asked != null && i < asked.length(); i++) {
			JSONObject feePoint = feePoints.get(asked.optJSONObject(i).optInt("a"));
			if (feePoint != null) {
				list.put(feePoint);
			}
		}
		return new JSONObject().put("FeePointListResp", new JSONObject().put("a", list));
	}

	/** GET /pay/{orderId}: the order's pay page; its button hands the order's state to JsAndroid.callback. */
	private void page(HttpExchange ex) throws IOException {
		String orderId = ex.getRequestURI().getPath().substring("/pay/".length());
		Order order = order(orderId);
		String html;
		synchronized (server) {
			html = order == null ? "<html><body>unknown order</body></html>"
				: "<html><body><p>order " + orderId + ": " + (order.paid ? "paid" : "unpaid") + "</p>"
				+ "<button onclick=\"JsAndroid.callback('" + (order.paid ? "SUCCESS" : "FAILED") + "','')\">OK</button>"
				+ "<button onclick=\"JsAndroid.callback('OPERAT_CANCEL','')\">Cancel</button></body></html>";
		}
		byte[] body = html.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		ex.sendResponseHeaders(order == null ? 404 : 200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	// ---- helpers ----

	private JSONObject feePoint(String id) throws BackendServer.Failure {
		JSONObject feePoint = null;
		try {
			feePoint = feePoints.get(Integer.valueOf(id));
		} catch (NumberFormatException e) {
			// not a fee point id
		}
		if (feePoint == null) {
			throw new BackendServer.Failure(UNKNOWN_FEE_POINT, "unknown fee point " + id);
		}
		return feePoint;
	}

	private static boolean isWeb(int paymentId) {
		for (int id : WEB_CHANNELS) {
			if (id == paymentId) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject section(JSONObject req, String name) throws BackendServer.Failure {
		JSONObject s = req.optJSONObject(name);
		if (s == null) {
			throw new BackendServer.Failure(BackendServer.BAD_REQUEST, "no " + name + " section");
		}
		return s;
	}

	private static String md5(String text) throws NoSuchAlgorithmException {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
