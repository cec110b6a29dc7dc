// Stand-in for the game-cash library's billing server (com.solnonia.pt.gamecashflow, paths payment/*).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contents with their prices, and the orders that the checkout page opens, in memory. An order stays
 * unpaid unless markPaid says the member paid it; the page's pay link then leads to the result that
 * the library watches for (payment/payComplete). The library reaches it when its meta-data server URL
 * holds getHost() and the login session is on staging (plain http).
 */
public class CashServer implements HttpHandler {

    static class Order {
        String transNo, userId, contentId, extraInfo, status = "NOT_PAID";
        int price;
    }

    private final Map<String, Integer> prices = new HashMap<>();

    private final Map<String, Order> orders = new HashMap<>();

    private HttpServer server;

    public CashServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/payment/", this);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** host:port, the form of the library's ServerUrl meta-data. */
    public String getHost() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** Puts a content on sale. */
    public synchronized void setPrice(String contentId, int price) {
        prices.put(contentId, price);
    }

    /** The member paid the order (the payment itself happens outside this stand-in). */
    public synchronized void markPaid(String transNo) {
        orders.get(transNo).status = "PAID";
    }

    /** NOT_PAID, PAID or CANCELED; null for an unknown order. */
    public synchronized String status(String transNo) {
        Order order = orders.get(transNo);
        return order == null ? null : order.status;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> in = SsoServer.parse("POST".equals(exchange.getRequestMethod())
                    ? SsoServer.read(exchange.getRequestBody()) : exchange.getRequestURI().getRawQuery());
            JSONObject out = new JSONObject().put("returnCode", "000");
            switch (path.substring("/payment/".length())) {
                case "payRequest":
                    Integer price = prices.get(in.get("contentID"));
                    String userId = in.get("userId");
                    if (price == null || userId == null || userId.isEmpty()) {
                        exchange.sendResponseHeaders(404, -1);
                        return;
                    }
                    Order order = new Order();
                    order.transNo = "T" + (orders.size() + 1001);
                    order.userId = userId;
                    order.contentId = in.get("contentID");
                    order.extraInfo = in.get("extraInfo");
                    order.price = price;
                    orders.put(order.transNo, order);
                    // the page announces the order at once, then offers pay and cancel
                    SsoServer.send(exchange, "text/html", "<html><body>"
                            + "<a id=\"order\" href=\"/payment/payTransationRequest?callBack=true&trans_no=" + order.transNo
                            + "&price=" + price + "\">" + order.contentId + "</a>"
                            + "<a id=\"pay\" href=\"/payment/pay?trans_no=" + order.transNo + "\">Pay " + price + "</a>"
                            + "<a id=\"cancel\" href=\"funapps://cancel\">Cancel</a></body></html>");
                    return;
                case "pay":
                    Order paying = orders.get(in.get("trans_no"));
                    if (paying == null) {
                        exchange.sendResponseHeaders(404, -1);
                        return;
                    }
                    // an unpaid order has no result yet (804)
                    exchange.getResponseHeaders().add("Location", "/payment/payComplete?trans_no=" + paying.transNo
                            + ("PAID".equals(paying.status) ? "&paySuccess=Y&price=" + paying.price : "&paySuccess=N&errorCode=804"));
                    exchange.sendResponseHeaders(302, -1);
                    return;
                case "payCancel":
                    Order cancelled = orders.get(in.get("trans_no"));
                    if (cancelled != null && "NOT_PAID".equals(cancelled.status)) {
                        cancelled.status = "CANCELED";
                    }
                    break;
                case "checkApps":
                    // the ad offers the game portal app to members who have neither version of it
                    out.put("showAd", !"true".equals(in.get("googleplay")) && !"true".equals(in.get("offline")));
                    break;
                case "downloadAd":
                    // the link names the portal app's installer, which this stand-in does not hold
                    String app = "http://" + getHost() + "/payment/portalApp";
                    SsoServer.send(exchange, "text/html", "<html><body>"
                            + "<a id=\"download\" href=\"" + app + "\">Download</a>"
                            + "<a id=\"disagree\" href=\"funapps:disagree\">No, thanks</a></body></html>");
                    return;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    return;
            }
            SsoServer.send(exchange, "application/json", out.toString());
        } catch (JSONException e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }
}
