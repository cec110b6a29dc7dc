// Stand-in for the AnyThink mediation SDK's Audience Network init manager (com.anythink.network.facebook.FacebookATInitManager).
package com.anythink.network.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookATInitManager {

    private static FacebookATInitManager instance;

    public static synchronized FacebookATInitManager getInstance() {
        if (instance == null) {
            instance = new FacebookATInitManager();
        }
        return instance;
    }

    /** The encrypted price that a bid payload carries, or "" when it carries none. */
    public static String getEncryptedCpm(String bidPayload) {
        try {
            return new JSONObject(bidPayload).optString("encrypted_cpm");
        } catch (JSONException e) {
            return "";
        }
    }
}
