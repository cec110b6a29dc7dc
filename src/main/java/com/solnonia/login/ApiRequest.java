/*
 * Builds and sends one form POST to the login server. create stores the session, host, path and
 * listener and copies the session's staging flag. Callers then add parameters, and execute fills
 * in session defaults, encodes the form on the calling thread and sends it on the shared executor.
 * send turns a non-2xx status or an IOException into an ApiResponse carrying a LoginException, so
 * these failures reach the listener as a response object and not as a thrown IOException.
 */
package com.solnonia.login;

import android.os.Bundle;

import com.solnonia.login.exception.LoginException;
import com.solnonia.login.ui.DisplayLabel;
import com.solnonia.login.ui.HttpMethod2;
import com.solnonia.login.util.CommonUtils;
import com.solnonia.login.util.ExecutorUtils;
import com.solnonia.login.util.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asynchronous call to the login server: the parameters, with the session's own values, are
 * posted as a form to {scheme}://{serverUrl}/{path} on the default executor, and the listener (if
 * any) gets the response on that worker thread. Staging servers are reached over plain http.
 */
public class ApiRequest {

    public interface ResponseListener {
        void onResponse(ApiResponse response, DisplayLabel request);
    }

    /**
     * Used for both the connect and the read timeout, in milliseconds, so each phase gives up
     * after 10 seconds.
     */
    private static final int TIMEOUT = 10000;

    private final TWMSession session;

    private final String serverUrl;

    private final DisplayLabel path;

    private final ResponseListener listener;

    private final Bundle params = new Bundle();

    /**
     * Fixed to POST; send always writes the encoded form as the request body.
     */
    private final HttpMethod2 method = HttpMethod2.POST;

    /**
     * A boxed Boolean, so setStagingEnabled(null) is accepted; send treats null the same as false.
     */
    private Boolean stagingEnabled = false;

    private ApiRequest(TWMSession session, String serverUrl, DisplayLabel path, ResponseListener listener) {
        this.session = session;
        this.serverUrl = serverUrl;
        this.path = path;
        this.listener = listener;
        // Without a session, staging stays false unless it is set later, and execute adds no
        // session values.
        if (session != null) {
            this.stagingEnabled = session.isStagingEnabled();
        }
    }

    public static ApiRequest create(TWMSession session, String serverUrl, DisplayLabel path, ResponseListener listener) {
        return new ApiRequest(session, serverUrl, path, listener);
    }

    /**
     * The value is read when send runs on the worker thread, so setting it before execute is the
     * only sure way for it to take effect.
     */
    public void setStagingEnabled(Boolean stagingEnabled) {
        this.stagingEnabled = stagingEnabled;
    }

    /**
     * Merges into the existing bundle rather than replacing it: a key in the new bundle replaces
     * the old value, and all other keys stay.
     */
    public void setParams(Bundle params) {
        addParams(params);
    }

    public void addParams(Bundle params) {
        this.params.putAll(params);
    }

    /**
     * The session's values are taken now, so a logout that follows does not change what is sent.
     */
    public void execute() {
        // Session values fill only keys the caller has not set, so an explicit "userId" parameter
        // wins over session.getUserId().
        if (session != null) {
            putDefault("token", session.getAccessToken());
            // A missing login type gives null, which putDefault skips, so no tokenType key is
            // sent.
            putDefault("tokenType", session.getLoginType() == null ? null : session.getLoginType().name());
            putDefault("authCode", session.getAuthCode());
            putDefault("userId", session.getUserId());
            putDefault("appId", session.appId);
            putDefault("loginSource", session.getLoginSource());
            putDefault("version", TWMSession.getVersion());
        }
        // The form is encoded here on the calling thread, so parameters added after execute are
        // not sent.
        final String form = encodeParams();
        ExecutorUtils.getDefaultExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ApiResponse response = send(form);
                if (listener != null) {
                    listener.onResponse(response, path);
                }
            }
        });
    }

    /**
     * Null values are skipped and existing keys are never overwritten; for example, a param token
     * "x" with a session token "y" still sends x.
     */
    private void putDefault(String key, String value) {
        if (value != null && !params.containsKey(key)) {
            params.putString(key, value);
        }
    }

    private String encodeParams() {
        StringBuilder form = new StringBuilder();
        try {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                // A null entry is left out entirely rather than sent as an empty value.
                if (value == null) {
                    continue;
                }
                // The '&' goes only between pairs, so {a:1, b:2} encodes as a=1&b=2, in the order
                // of the bundle's key set.
                if (form.length() > 0) {
                    form.append('&');
                }
                // String.valueOf lets non-string bundle values such as ints and booleans go out as
                // their text form.
                form.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported in Java, so this path is not expected; if it is reached,
            // whatever was built so far is returned.
            Logger.error(e.getMessage(), e);
        }
        return form.toString();
    }

    private ApiResponse send(String form) {
        HttpURLConnection connection = null;
        try {
            // A null flag counts as not staging and gives https.
            String scheme = Boolean.TRUE.equals(stagingEnabled) ? "http" : "https";
            URL url = new URL(scheme + "://" + serverUrl + "/" + path.toString());
            Logger.debug(method.name() + " " + url);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(method.name());
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The body is written and the stream closed before getResponseCode, which sends the
            // request and waits for the reply.
            OutputStream out = connection.getOutputStream();
            try {
                out.write(form.getBytes("UTF-8"));
            } finally {
                CommonUtils.closeQuietly(out);
            }
            int status = connection.getResponseCode();
            // Integer division groups statuses by class: 200 and 204 give 2 and pass, while 302
            // gives 3 and 404 gives 4, and both are reported as "HTTP <code>".
            if (status / 100 != 2) {
                return new ApiResponse(null, new LoginException("HTTP " + status));
            }
            // On a 2xx status the whole body becomes the response text, with no error attached.
            return new ApiResponse(CommonUtils.readStream(connection.getInputStream()), null);
        } catch (IOException e) {
            Logger.error(e.getMessage(), e);
            // Network and I/O failures, including timeouts, become an ApiResponse with the wrapped
            // exception, so the listener is still called.
            return new ApiResponse(null, new LoginException(e));
        } finally {
            if (connection != null) {
                // Runs on every path, including the early return for a non-2xx status, and
                // releases the connection.
                connection.disconnect();
            }
        }
    }
}
