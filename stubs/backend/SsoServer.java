// Stand-in for the carrier's single-sign-on server (login.sso.SsoLoginClient's login page, login data and logout).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the signed-in subscribers in memory: a token per sign-in, the subscriber's number behind
 * it. SsoLoginClient reaches it when the system property "login.sso.server" holds getUrl().
 */
public class SsoServer implements HttpHandler {

    private final Map<String, String> subscribers = new HashMap<>();

    private HttpServer server;

    public SsoServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/auth/", this);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** Scheme and host of this server, e.g. "http://127.0.0.1:40123". */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Signs the subscriber in and returns the address that the login page then sends the app to.
     */
    public synchronized String signIn(String msisdn) {
        String token = UUID.randomUUID().toString().replace("-", "");
        subscribers.put(token, msisdn);
        return "twmconn://success?ret_code=0&token=" + token + "&is_auto_login=N";
    }

    /** The subscriber's number behind a signed-in token, or null. */
    public synchronized String subscriber(String token) {
        return token == null ? null : subscribers.get(token);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        try {
            if (path.endsWith("/member_login_client.jsp")) {
                if ("POST".equals(exchange.getRequestMethod())) {
                    String msisdn = parse(read(exchange.getRequestBody())).get("msisdn");
                    exchange.getResponseHeaders().add("Location",
                            msisdn == null || msisdn.isEmpty() ? "twmconn://cancel?ret_code=1" : signIn(msisdn));
                    exchange.sendResponseHeaders(302, -1);
                    return;
                }
                send(exchange, "text/html", "<html><body><form method=\"post\">"
                        + "<input name=\"msisdn\" type=\"tel\"><input type=\"submit\" value=\"Login\"></form>"
                        + "<a href=\"twmconn://cancel?ret_code=1\">Cancel</a></body></html>");
            } else if (path.endsWith("/get_login_data.jsp")) {
                String msisdn = subscriber(query.get("token"));
                JSONObject json = new JSONObject();
                if (msisdn == null) {
                    json.put("ret_code", "1").put("status", "1");
                } else {
                    json.put("ret_code", "0").put("status", "0").put("subscr_no", msisdn)
                            .put("subscr_id", "S" + msisdn).put("uid", "U" + msisdn).put("user_kind", "1");
                }
                send(exchange, "application/json", json.toString());
            } else if (path.endsWith("/logout_client.jsp")) {
                boolean known = subscribers.remove(query.get("token")) != null;
                send(exchange, "application/json", new JSONObject().put("ret_code", known ? 0 : 1).toString());
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    static Map<String, String> parse(String form) throws UnsupportedEncodingException {
        Map<String, String> values = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                values.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
