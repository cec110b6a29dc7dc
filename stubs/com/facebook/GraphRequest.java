// Stand-in for the Facebook Graph API request (com.facebook.GraphRequest): answers "/me" for the token's user, locally.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    /** Runs the request and calls back on the main thread. */
    public void executeAsync() {
        final GraphResponse response = execute();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    /**
     * The user node "/me" of a token with a user gives the asked fields that the stand-in knows: id, and
     * token_for_business (the token itself). Anything else is an error.
     */
    private GraphResponse execute() {
        if (accessToken == null || accessToken.getToken() == null || accessToken.getUserId() == null) {
            return new GraphResponse(null, new GraphResponse.FacebookRequestError(190, "An active access token must be used"));
        }
        String path = graphPath == null ? "" : graphPath.replace("/", "");
        if (!"me".equals(path)) {
            return new GraphResponse(null, new GraphResponse.FacebookRequestError(803, "Unknown path: " + graphPath));
        }
        JSONObject json = new JSONObject();
        try {
            json.put("id", accessToken.getUserId());
            String fields = parameters == null ? null : parameters.getString("fields");
            if (fields != null) {
                for (String field : fields.split(",")) {
                    if ("token_for_business".equals(field.trim())) {
                        json.put("token_for_business", accessToken.getToken());
                    }
                }
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new GraphResponse.FacebookRequestError(1, e.getMessage()));
        }
        return new GraphResponse(json, null);
    }
}
