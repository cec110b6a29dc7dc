/*
 * Persists the current login session in the private SharedPreferences file _Session_XML_Name under
 * short keys. parseJson takes the object nested under "Session" in a response and overwrites every
 * field at once. getLastSessionAsJason reads the fields back into a JSON object with the same
 * keys, leaving out unset ones. The static getters read single fields and return "" or
 * Integer.MIN_VALUE when a field is unset. clear resets the fields and two of the bind flags to
 * those same defaults. The bind flags are kept separately as booleans and written with apply(), so
 * they are saved asynchronously, unlike the commit() in parseJson.
 */
package com.peldevik.overseas.sdk.common.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.login.utils.Req;

import org.json.JSONException;
import org.json.JSONObject;

public class Session implements JsonParseInterface {
    public final static String _Session_Jason_Name = "Session";
    public final static String _Session_XML_Name = "csdksession";
    private final static String KEY_SESSION_ID = "b"; //sessionid
    private final static String KEY_USER_ID = "c"; //userid
    private final static String KEY_MOBILE = "d"; //mobile
    private final static String KEY_VIP = "e"; //vip
    private final static String KEY_EMAIL = "f"; //email
    private final static String KEY_ZZ_USER_ID = "h"; //zzuserid
    private final static String KEY_GOOGLE_BIND = "g"; //google绑定标记
    private final static String KEY_FACEBOOK_BIND = "k"; //facebook绑定标记
    private final static String KEY_VIVO_BIND = "m"; //vivo绑定标记

    /**
     * The account is stored under the literal key "a", which has no named constant; parseJson,
     * getLastSessionAsJason and clear all use the same literal.
     */
    public static String getUserAccount(Context cx) {
        String result = "";
        if (cx != null) {
            SharedPreferences sp = cx.getSharedPreferences(_Session_XML_Name, 0);
            if (sp != null) {
                result = sp.getString("a", "");
            }
        }
        return result;
    }

    public static String getSessionId(Context cx) {
        String result = "";
        if (cx != null) {
            SharedPreferences sp = cx.getSharedPreferences(_Session_XML_Name, 0);
            if (sp != null) {
                result = sp.getString(KEY_SESSION_ID, "");
            }
        }
        return result;
    }

    /**
     * Returns Integer.MIN_VALUE when there is no Context, no stored id, or after clear, which
     * writes that sentinel back.
     */
    public static int getUserId(Context cx) {
        int result = Integer.MIN_VALUE;
        if (cx != null) {
            SharedPreferences sp = cx.getSharedPreferences(_Session_XML_Name, 0);
            if (sp != null) {
                result = sp.getInt(KEY_USER_ID, Integer.MIN_VALUE);
            }
        }
        return result;
    }

    public static String getMobilePhone(Context cx) {
        String result = "";
        if (cx != null) {
            SharedPreferences sp = cx.getSharedPreferences(_Session_XML_Name, 0);
            if (sp != null) {
                result = sp.getString(KEY_MOBILE, "");
            }
        }
        return result;
    }

    public static String getEmail(Context cx) {
        String result = "";
        if (cx != null) {
            SharedPreferences sp = cx.getSharedPreferences(_Session_XML_Name, 0);
            if (sp != null) {
                result = sp.getString(KEY_EMAIL, "");
            }
        }
        return result;
    }
    /**
     * Same null-safe contract as the other getters, written as one expression that calls
     * getSharedPreferences twice.
     */
    public static String getZZUserId(Context cx) {
        String result = (cx != null && cx.getSharedPreferences(_Session_XML_Name, 0) != null) ?
                        cx.getSharedPreferences(_Session_XML_Name, 0).getString(KEY_ZZ_USER_ID, "") : "";
        return result;
    }

    /**
     * Despite the boolean-style name, this returns the raw int stored under KEY_VIP, or
     * Integer.MIN_VALUE when it is unset.
     */
    public static int isVIP(Context cx) {
        int result = Integer.MIN_VALUE;
        if (cx != null) {
            SharedPreferences sp = cx.getSharedPreferences(_Session_XML_Name, 0);
            if (sp != null) {
                result = sp.getInt(KEY_VIP, Integer.MIN_VALUE);
            }
        }
        return result;
    }

    /**
     * apply() returns before the disk write finishes, although the in-memory value is updated at
     * once. A null Context throws, since there is no null check.
     */
    public static void setIsGoogleBind(Context cx, boolean bind) {
        cx.getSharedPreferences(_Session_XML_Name, 0).edit().putBoolean(KEY_GOOGLE_BIND, bind).apply();
    }

    public static boolean isGoogleBind(Context cx) {
        return cx.getSharedPreferences(_Session_XML_Name, 0).getBoolean(KEY_GOOGLE_BIND, false);
    }

	/**
	 * Uses the literal key "l", which has no constant. clear does not reset it.
	 */
	public static void setIsLineBind(Context cx, boolean bind) {
		cx.getSharedPreferences(_Session_XML_Name, 0).edit().putBoolean("l", bind)
			.apply();
	}

	public static boolean isLineBind(Context cx) {
		return cx.getSharedPreferences(_Session_XML_Name, 0).getBoolean("l",
			false);
	}

    public static void setIsFaceBookBind(Context cx, boolean bind) {
        cx.getSharedPreferences(_Session_XML_Name, 0).edit().putBoolean(KEY_FACEBOOK_BIND, bind).apply();
    }

    public static boolean isFaceBookBind(Context cx) {
        return cx.getSharedPreferences(_Session_XML_Name, 0).getBoolean(KEY_FACEBOOK_BIND, false);
    }

    public static void setIsVivoBind(Context cx, boolean bind) {
        cx.getSharedPreferences(_Session_XML_Name, 0).edit().putBoolean(KEY_VIVO_BIND, bind).apply();
    }

    public static boolean isVivoBind(Context cx) {
        return cx.getSharedPreferences(_Session_XML_Name, 0).getBoolean(KEY_VIVO_BIND, false);
    }

    /**
     * Reads from the static Req.context rather than from a parameter, and returns an empty object
     * when that is null. Fields still at their "unset" value are left out: for example, after
     * clear the user id is Integer.MIN_VALUE, so "c" is omitted. The output keys match the stored
     * keys that parseJson reads.
     */
    public static JSONObject getLastSessionAsJason() {
        JSONObject json = new JSONObject();
        Context cx = Req.context;
        if (cx != null) {
            String account;
            String sessionId;
            int userId;
            String mobile;
            int vip=Integer.MIN_VALUE;
            String email;
            String zzUserId = "";
            SharedPreferences sp = cx.getSharedPreferences(_Session_XML_Name, 0);
            if (sp != null) {
                account = sp.getString("a", "");
                sessionId = sp.getString(Session.KEY_SESSION_ID, "");
                userId = sp.getInt(Session.KEY_USER_ID, Integer.MIN_VALUE);
                mobile = sp.getString(Session.KEY_MOBILE, "");
                vip = sp.getInt(Session.KEY_VIP, Integer.MIN_VALUE);
                email = sp.getString(Session.KEY_EMAIL, "");
                Logger.print_red("-------取出SDK Session-------");
                zzUserId = sp.getString(Session.KEY_ZZ_USER_ID, "");


                // JSONObject.put only throws here for a non-finite number or a null key, neither
                // of which can occur with these values. Any fields added before a failure stay in
                // the returned object.
                try {
                    if (!account.equals("")) {
                        json.put("a", account);
                    }
                    if (!sessionId.equals("")) {
                        json.put("b", sessionId);
                    }
                    if (userId != Integer.MIN_VALUE) {
                        json.put("c", userId);
                    }
                    if (!mobile.equals("")) {
                        json.put("d", mobile);
                    }
                    if (vip != Integer.MIN_VALUE) {
                        json.put("e", vip);
                    }
                    if (!email.equals("")) {
                        json.put(Session.KEY_EMAIL, email);
                    }

                    if (!zzUserId.equals("")) {
                        json.put(Session.KEY_ZZ_USER_ID, zzUserId);
                    }

                } catch (JSONException je) {
                    je.printStackTrace();

                }


            }
        }
        return json;

    }


    /**
     * Writes empty strings and Integer.MIN_VALUE instead of removing keys, so the getters return
     * the same defaults they return for a field that was never set. Only the flags under
     * KEY_GOOGLE_BIND and KEY_FACEBOOK_BIND are reset; the other bind flags keep their values.
     * apply() makes the write asynchronous.
     */
    public static void clear(Context cx) {
        if (cx == null) {
            return;
        }
        SharedPreferences sp = cx.getSharedPreferences(_Session_XML_Name, 0);
        if (sp != null) {
            SharedPreferences.Editor ed = sp.edit();
            ed.putString("a", "");
            ed.putString("b", "");
            ed.putInt("c", Integer.MIN_VALUE);
            ed.putString("d", "");
            ed.putInt("e", Integer.MIN_VALUE);
            ed.putString("f", "");
            ed.putString("h", "");
            ed.putBoolean("g", false);
            ed.putBoolean("k", false);
            ed.apply();
        }

    }


    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }

        JSONObject js = (JSONObject) json.opt(this.getShortName());
        if (js != null) {
            Context cx = Req.context;
            if (cx != null) {
                String account;
                String sessionId;
                int userId;
                String mobile;
                int vip;
                String email;
                String zzUserId;
                SharedPreferences sp = cx.getSharedPreferences(_Session_XML_Name, 0);
                if (sp != null) {
                    Logger.print_red("-------更新SDK Session-------");
                    // Each missing field falls back to "" or Integer.MIN_VALUE, and that fallback
                    // is then written over the stored value. For example, {"Session":{"b":"x"}}
                    // stores session id "x" and clears the account, user id, mobile, vip, email
                    // and KEY_ZZ_USER_ID fields.
                    account = js.optString("a", "").toString();
                    sessionId = js.optString(Session.KEY_SESSION_ID, "").toString();
                    userId = js.optInt(Session.KEY_USER_ID, Integer.MIN_VALUE);
                    mobile = js.optString(Session.KEY_MOBILE, "").toString();
                    vip = js.optInt(Session.KEY_VIP, Integer.MIN_VALUE);
                    email = js.optString(Session.KEY_EMAIL, "").toString();
                    zzUserId = js.optString(Session.KEY_ZZ_USER_ID,"").toString();

                    // All seven fields are written in one editor and one commit(), so the stored
                    // session changes as a unit. The bind flags are not touched.
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putString("a", account);
                    ed.putString(Session.KEY_SESSION_ID, sessionId);
                    ed.putInt(Session.KEY_USER_ID, userId);
                    ed.putString(Session.KEY_MOBILE, mobile);
                    ed.putInt(Session.KEY_VIP, vip);
                    ed.putString(Session.KEY_EMAIL, email);
                    ed.putString(Session.KEY_ZZ_USER_ID, zzUserId);
                    ed.commit();
                }
            }
        }
    }


    @Override
    public JSONObject buildJson() {
        return new JSONObject();
    }

    @Override
    public String getShortName() {
        return Session._Session_Jason_Name;
    }

}
