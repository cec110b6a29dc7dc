// Stand-in for the member login library's server (com.solnonia.login, paths login/*) and its Facebook sign-in.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Members, their sign-ins and the SMS codes sent, in memory. A carrier (TWM) token is checked with
 * the SsoServer; a Facebook token is one that facebookRedirect handed out. A member has one auth
 * code at a time. The library reaches it when its meta-data server URL holds getHost() and staging
 * is on (staging is plain http).
 */
public class MemberLoginServer implements HttpHandler {

    static class Member {
        String userId, userName, phone;
    }

    static class Session {
        String userId, token;
    }

    private final SsoServer sso;

    private final SecureRandom random = new SecureRandom();

    private final Map<String, Member> membersByPhone = new HashMap<>();

    /** Facebook token -> Facebook id, and Facebook id -> name / bound member phone. */
    private final Map<String, String> facebookTokens = new HashMap<>();
    private final Map<String, String> facebookNames = new HashMap<>();
    private final Map<String, String> facebookPhones = new HashMap<>();

    /** auth code -> session */
    private final Map<String, Session> sessions = new HashMap<>();

    private final Map<String, String> smsCodes = new HashMap<>();

    private String lastSmsCode;

    private HttpServer server;

    public MemberLoginServer(SsoServer sso) {
        this.sso = sso;
    }

    public MemberLoginServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/login/", this);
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

    /**
     * Signs a Facebook user in (the same id for the same name) and returns the address that the
     * OAuth page then sends the app to: the library's redirect with the token in the fragment.
     */
    public synchronized String facebookRedirect(String name) {
        String id = facebookId(name);
        String token = UUID.randomUUID().toString().replace("-", "");
        facebookTokens.put(token, id);
        return "https://" + getHost() + "/facebooklogined#access_token=" + token + "&expires_in=5183999";
    }

    /** Binds the Facebook user's account to a phone, as the SMS check does. */
    public synchronized void bindPhone(String facebookName, String phone) {
        String id = facebookId(facebookName);
        member(phone, facebookName);
        facebookPhones.put(id, phone);
    }

    /** The code in the last SMS sent. */
    public synchronized String lastSmsCode() {
        return lastSmsCode;
    }

    /** Ends every sign-in of a member, as a sign-in elsewhere would. */
    public synchronized void endSessions(String userId) {
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext();) {
            if (it.next().userId.equals(userId)) {
                it.remove();
            }
        }
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> in = SsoServer.parse(SsoServer.read(exchange.getRequestBody()));
            String path = exchange.getRequestURI().getPath();
            JSONObject out = new JSONObject().put("returnCode", "000").put("returnDesc", "OK");
            switch (path.substring(path.lastIndexOf('/') + 1)) {
                case "startLogin":
                    startLogin(in, out);
                    break;
                case "verifyAuthCode":
                    Session session = sessions.get(in.get("authCode"));
                    boolean valid = session != null && session.userId.equals(in.get("userId"))
                            && session.token.equals(in.get("token"));
                    out.put("isAuthenticated", valid ? "Y" : "N");
                    if (!valid && signedInUser(in) == null) {
                        out.put("forceLogout", "Y");
                    }
                    break;
                case "sendSMSVerificationCode":
                    String phone = in.get("phoneNumber");
                    if (phone == null || phone.isEmpty()) {
                        fail(out, "099", "請輸入手機號碼");
                    } else {
                        lastSmsCode = String.format("%04d", random.nextInt(10000));
                        smsCodes.put(phone, lastSmsCode);
                        out.put("allowKeyAuthCode", true);
                    }
                    break;
                case "verifySMSVerificationCode":
                    verifySms(in, out);
                    break;
                case "callIPCheck":
                    // this machine is not on the carrier's network
                    out.put("isTWM", "N");
                    break;
                case "logOut":
                    Session ended = sessions.get(in.get("authCode"));
                    if (ended != null && ended.userId.equals(in.get("userId"))) {
                        sessions.remove(in.get("authCode"));
                    }
                    break;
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

    /**
     * A signed-in carrier subscriber is a member at once; a Facebook user is one after binding a
     * phone (userStatus "0" until then).
     */
    private void startLogin(Map<String, String> in, JSONObject out) throws JSONException {
        String user = signedInUser(in);
        if (user == null) {
            out.put("userStatus", "2").put("userId", JSONObject.NULL).put("userName", "").put("identityId", "");
            return;
        }
        boolean firstTime = false;
        Member member;
        if ("TWM".equals(in.get("tokenType"))) {
            firstTime = !membersByPhone.containsKey(user);
            member = member(user, user);
        } else {
            member = membersByPhone.get(facebookPhones.get(user));
            if (member == null) {
                out.put("userStatus", "0").put("userId", JSONObject.NULL)
                        .put("userName", facebookNames.get(user)).put("identityId", user);
                return;
            }
        }
        out.put("userStatus", "1").put("userId", member.userId).put("userName", member.userName)
                .put("identityId", member.phone).put("authCode", newSession(member, in.get("token")))
                .put("isFirstTime", firstTime);
    }

    private void verifySms(Map<String, String> in, JSONObject out) throws JSONException {
        String phone = in.get("phoneNumber");
        String code = phone == null ? null : smsCodes.get(phone);
        String facebookId = "FB".equals(in.get("tokenType")) ? signedInUser(in) : null;
        if (code == null || !code.equals(in.get("code"))) {
            fail(out, "005", "驗證碼錯誤");
        } else if (facebookId == null) {
            fail(out, "005", "認證失敗");
        } else {
            smsCodes.remove(phone);
            Member member = member(phone, facebookNames.get(facebookId));
            facebookPhones.put(facebookId, phone);
            out.put("userId", member.userId).put("userName", member.userName).put("identityId", member.phone)
                    .put("authCode", newSession(member, in.get("token")));
        }
    }

    private String facebookId(String name) {
        for (Map.Entry<String, String> entry : facebookNames.entrySet()) {
            if (entry.getValue().equals(name)) {
                return entry.getKey();
            }
        }
        String id = "fb" + (facebookNames.size() + 1);
        facebookNames.put(id, name);
        return id;
    }

    /** The carrier number or Facebook id behind the request's token, or null. */
    private String signedInUser(Map<String, String> in) {
        if ("TWM".equals(in.get("tokenType"))) {
            return sso.subscriber(in.get("token"));
        }
        if ("FB".equals(in.get("tokenType"))) {
            return facebookTokens.get(in.get("token"));
        }
        return null;
    }

    private Member member(String phone, String name) {
        Member member = membersByPhone.get(phone);
        if (member == null) {
            member = new Member();
            member.userId = "M" + (membersByPhone.size() + 1001);
            member.userName = name;
            member.phone = phone;
            membersByPhone.put(phone, member);
        }
        return member;
    }

    private String newSession(Member member, String token) {
        endSessions(member.userId);
        Session session = new Session();
        session.userId = member.userId;
        session.token = token;
        String authCode = UUID.randomUUID().toString();
        sessions.put(authCode, session);
        return authCode;
    }

    private static void fail(JSONObject out, String code, String description) throws JSONException {
        out.put("returnCode", code).put("returnDesc", description);
    }
}
