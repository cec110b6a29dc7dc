/*
 * Helpers for analytics reporting. getLoginType maps a numeric login type to a platform label.
 * doHWpoint builds a JSON object of cache, method, state and reason, logs it, and sends its text
 * as the extra of an EV-LoginHW TrackEvent through AnalyticsAgent. The label and state constants
 * are plain strings that callers pass in.
 */
package com.peldevik.overseas.sdk.utils;

import android.app.Activity;

import com.peldevik.overseas.sdk.common.utils.Logger;
import com.jtly.jtlyanalytics.AnalyticsAgent;
import com.jtly.jtlyanalytics.data.core.event.TrackEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**上报辅助类
 *
 */

public class PointUtil {
    public static final String FACEBOOK = "Facebook";
    public static final String GOOGLE = "Google";
    public static final String HUAWEI = "Huawei";
    public static final String VIVO = "vivo";
    public static final String LINE = "Line";
    public static final String ACCOUNT = "Account";
    public static final String UNKNOWN = "unknown";
    public static final String STATE_SUCCESS = "success";
    public static final String STATE_FAIL = "fail";


    /**
     * Two codes map to each of Facebook (4 and 10) and Google (6 and 21); any code not listed,
     * such as 2, gives unknown.
     */
    public static String getLoginType(int loginType) {
        switch (loginType) {
            case 4:
                return FACEBOOK;
            case 1:
                return ACCOUNT;
            case 6:
                return GOOGLE;
            case 13:
                return LINE;
            case 19:
                return HUAWEI;
            case 22:
                return VIVO;
            case 10:
                return FACEBOOK;
            case 21:
                return GOOGLE;
        }
        return UNKNOWN;
    }


    /**
     * EV-LoginHW
     */
    public static JSONObject createHWLoginEvent(int cache, String method, String state, String reason) {
        // A JSONException is only printed, so the returned object can lack the keys after the
        // failing put. Under org.json, a null method, state or reason removes that key rather than
        // storing it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cache", cache);
            jsonObject.put("method", method);
            jsonObject.put("state", state);
            jsonObject.put("reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    public static void doHWpoint(Activity activity, int cache, String method, String state, String reason) {
        TrackEvent eventLogin = new TrackEvent("EV-LoginHW");
        JSONObject object = createHWLoginEvent(cache, method, state, reason);
        Logger.print_red("LoginEvent = " + object.toString());
        // The event carries the JSON text, not the object itself.
        eventLogin.setExtra(object.toString());
        AnalyticsAgent.trackEvent(activity, eventLogin);
    }


}
