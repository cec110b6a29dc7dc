/*
 * Builds the LoginResult message from a login outcome and sends it to GameManager's
 * OnGameSDKCallBack. The single instance is reached through getInstance and keeps no state between
 * calls.
 */
package com.cylatra.IdealCity.gp;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResultSender {
    private static LoginResultSender instance = null;
    public static LoginResultSender getInstance() {
        if(instance == null) {
            instance = new LoginResultSender();
        }
        return instance;
    }

    private LoginResultSender() {

    }

    public void sendLoginResult(int result, String userId,
                              String errorMsg, String extParam, boolean isBindGoogle, boolean isBindFacebook)
    {
        JSONObject js = new JSONObject();
        try {
            js.put("callBackHandle", "LoginResult");
            js.put("result", result);
            js.put("accountId", userId); // 用户id
            js.put("errorMsg", errorMsg);
            js.put("extParam", extParam); // 扩展字段
            // The bind flags are sent as 1 or 0; failed logins pass false for both, so both are
            // sent as 0.
            js.put("google", isBindGoogle?1:0);
            js.put("facebook", isBindFacebook?1:0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage("GameManager", "OnGameSDKCallBack", js.toString());
    }
}
