/*
 * Stores and reads SDK settings and third-party login ids as entries in one private
 * SharedPreferences file named by _SDKBASEINFO_XML_NAME. Every save routes through
 * saveStringToSdkInfoXml or putIntInfoToXml, which write synchronously with commit(). Every read
 * routes through getStringInfoFromXml or getIntInfoFromXml. Missing string keys come back as ""
 * and missing int keys as Integer.MIN_VALUE. The SDK_EXT_ keys and the short KEY_ keys share that
 * single file, so a new key must not reuse an existing value.
 */
package com.peldevik.overseas.sdk.common.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SdkBaseInfo {
    public static int sdkVersion = 51247;
    public static String _SDKBASEINFO_XML_NAME = "csdkbaseinfo";
    /**
     * Prefix shared by every public SDK_EXT_ key below; it keeps them apart from the one- and
     * two-letter KEY_ entries stored in the same file.
     */
    private static final String SDK_EXT_INFO = "SDK_EXT_";

    public static final String SDK_EXT_INFO_SERVICE_EMAIL_ADDRESS = "SDK_EXT_SERVICE_EMAIL_ADDRESS";//服务邮箱地址
    public static final String SDK_EXT_INFO_SERVICE_EMAIL_SUBJECT = "SDK_EXT_SERVICE_EMAIL_SUBJECT";//标题
    public static final String SDK_EXT_INFO_SERVICE_EMAIL_CONTENT = "SDK_EXT_SERVICE_EMAIL_CONTENT";//内容
    public static final String SDK_EXT_INFO_SERVICE_EMAIL_TIPS = "SDK_EXT_SERVICE_EMAIL_TIPS";//提示
    public static final String SDK_EXT_INFO_FIRST_LOGIN = "SDK_EXT_FIRST_LOGIN";//是否第一次登录
    public static final String SDK_EXT_INFO_FACEBOOK_OPENID = "SDK_EXT_FACEBOOK_OPENID";//facebook用户的id
    public static final String SDK_EXT_INFO_FACEBOOK_GROUPID = "SDK_EXT_FACEBOOK_GROUPID";//facebook group的id
    public static final String SDK_EXT_INFO_GOOGLE = "SDK_EXT_GOOGLE_OPENID"; //google用户的ID
    public static final String SDK_EXT_INFO_HUAWEI = "SDK_EXT_HUAWEI_OPENID"; //华为用户的ID
    public static final String SDK_EXT_INFO_LAST_LOGIN_FOR_THIRD_ID = "SDK_EXT_LAST_LOGIN_FOR_THIRD_ID"; //最后一次有效登录的三方ID
    public static final String SDK_EXT_INFO_THIRD_USERID = "SDK_EXT_THIRD_USERID"; //三方开放平台ID
    public static final String SDK_EXT_INFO_SERVICE_URL = "SDK_EXT_SERVICE_URL"; //客服url
    public static final String SDK_EXT_INFO_DELETEURL = "SDK_EXT_DELETEURL"; // 删除帐号 url
    public static final String SDK_EXT_INFO_EXTRA = "SDK_EXT_EXTRA"; // 扩展字段

    /**
     * The KEY_ values from here down are only read by this class; no method here writes them.
     */
    static final String KEY_FIND_PASS_WEB_URL = "bi"; //找回密码web端地址
    static final String KEY_SERV_QQ = "a"; //客服QQ

    private static final String KEY_SERV_EMAIL = "b"; //客服邮箱
    private static final String KEY_SERV_TEL = "c"; //客服电话
    private static final String KEY_BBS_URL = "d"; //bbs地址
    private static final String KEY_BACK_PWD_SMS = "e"; //找回密码短信
    private static final String KEY_BACK_PWD_SP_NUMBER = "f"; //找回密码特服号码
    private static final String KEY_USER_AGREEMENT_URL = "g"; //用户协议地址
    private static final String KEY_SHOW_MOREGAME = "h"; //是否展示更多游戏
    private static final String KEY_ARRAIGNMENT_MODE = "bl"; //仲裁模式
    public static int USED_ACCOUNTS;
    //充值
    static final String KEY_CHARGE_TEL = "m"; //充值电话
    static final String KEY_CHARGE_QQ = "n"; //充值QQ
    static final String KEY_CHARGE_EMAIL = "o";//充值邮箱

    /**
     * True until saveFirstLogin has stored a non-blank value. For example, nothing stored gives
     * "", so the result is true; after "false" is stored, the result is false. The call to trim()
     * relies on getStringInfoFromXml returning "" instead of null for a missing key or a null
     * Context.
     */
    public static boolean getFirstLogin(Context cx) {
        String s = SdkBaseInfo.getStringInfoFromXml(cx, SdkBaseInfo.SDK_EXT_INFO_FIRST_LOGIN);
        return TextUtils.isEmpty(s.trim());
    }

    /**
     * The stored text is never parsed; getFirstLogin only checks whether it is blank, so any
     * non-blank value would mark the first login as done.
     */
    public static void saveFirstLogin(Context cx) {
        SdkBaseInfo.saveStringToSdkInfoXml(cx, SdkBaseInfo.SDK_EXT_INFO_FIRST_LOGIN, "false");
    }

    public static void saveServiceEmail(Context cx, String email) {
        SdkBaseInfo.saveStringToSdkInfoXml(cx, SdkBaseInfo.SDK_EXT_INFO_SERVICE_EMAIL_ADDRESS, email);
    }

    public static void saveEmailSubject(Context cx, String subject) {
        SdkBaseInfo.saveStringToSdkInfoXml(cx, SdkBaseInfo.SDK_EXT_INFO_SERVICE_EMAIL_SUBJECT, subject);
    }

    public static void saveEmailContent(Context cx, String content) {
        SdkBaseInfo.saveStringToSdkInfoXml(cx, SdkBaseInfo.SDK_EXT_INFO_SERVICE_EMAIL_CONTENT, content);
    }

    public static void saveEmailTips(Context cx, String tips) {
        SdkBaseInfo.saveStringToSdkInfoXml(cx, SdkBaseInfo.SDK_EXT_INFO_SERVICE_EMAIL_TIPS, tips);
    }

    public static String getServiceEmail(Context cx) {
        return getStringInfoFromXml(cx, SDK_EXT_INFO_SERVICE_EMAIL_ADDRESS);
    }

    public static String getEmailSubject(Context cx) {
        return getStringInfoFromXml(cx, SDK_EXT_INFO_SERVICE_EMAIL_SUBJECT);
    }

    public static String getEmailContent(Context cx) {
        return getStringInfoFromXml(cx, SDK_EXT_INFO_SERVICE_EMAIL_CONTENT);
    }

    public static String getEmailTips(Context cx) {
        return getStringInfoFromXml(cx, SDK_EXT_INFO_SERVICE_EMAIL_TIPS);
    }

    public static void saveServiceUrl(Context cx, String url) {
        SdkBaseInfo.saveStringToSdkInfoXml(cx, SdkBaseInfo.SDK_EXT_INFO_SERVICE_URL, url);
    }

    public static String getServiceUrl(Context cx) {
        return getStringInfoFromXml(cx, SDK_EXT_INFO_SERVICE_URL);
    }

    public static String getDeleteUrl(Context cx) {
        return getStringInfoFromXml(cx, SDK_EXT_INFO_DELETEURL);
    }

    public static void saveDeleteUrl(Context cx, String url) {
        SdkBaseInfo.saveStringToSdkInfoXml(cx, SdkBaseInfo.SDK_EXT_INFO_DELETEURL, url);
    }

    public static void saveGoogleLoginInfo(Context cx, String appId) {
        SdkBaseInfo.saveStringToSdkInfoXml(cx, SDK_EXT_INFO_GOOGLE, appId);
    }

    /**
     * Returns an empty map when no id is stored or the stored id is blank after trimming, so
     * callers test for the key rather than for null. When present, the entry is keyed by
     * SDK_EXT_INFO_GOOGLE itself.
     */
    public static Map<String, String> getGoogleInfo(Context cx) {
        Map<String, String> googleInfo = new HashMap<>();
        String googleId = getStringInfoFromXml(cx, SDK_EXT_INFO_GOOGLE);
        if (googleId != null && !"".equals(googleId.trim())) {
            googleInfo.put(SDK_EXT_INFO_GOOGLE, googleId);
        }
        return googleInfo;
    }
    public static void saveHuaWeiLoginInfo(Context cx, String appId) {
        SdkBaseInfo.saveStringToSdkInfoXml(cx, SDK_EXT_INFO_HUAWEI, appId);
    }

    /**
     * Same contract as getGoogleInfo: an empty map for a blank or missing id, otherwise one entry
     * keyed by SDK_EXT_INFO_HUAWEI.
     */
    public static Map<String, String> getHuaweiInfo(Context cx) {
        Map<String, String> huaweiInfo = new HashMap<>();
        String huaweiId = getStringInfoFromXml(cx, SDK_EXT_INFO_HUAWEI);
        if (huaweiId != null && !"".equals(huaweiId.trim())) {
            huaweiInfo.put(SDK_EXT_INFO_HUAWEI, huaweiId);
        }
        return huaweiInfo;
    }

    public static void saveLastThirdUid(Context cx, String uid) {
        SdkBaseInfo.saveStringToSdkInfoXml(cx, SDK_EXT_INFO_LAST_LOGIN_FOR_THIRD_ID, uid);
    }

    public static String getLastThirdUid(Context cx) {
        return getStringInfoFromXml(cx, SDK_EXT_INFO_LAST_LOGIN_FOR_THIRD_ID);
    }

    /**
     * Writes the two values with two separate commits, one file write each, so a failure between
     * them can leave only the first one updated.
     */
    public static void saveFaceBookLoginInfo(Context cx, String appId, String userId) {
        SdkBaseInfo.saveStringToSdkInfoXml(cx, SDK_EXT_INFO_FACEBOOK_OPENID, appId);
        SdkBaseInfo.saveStringToSdkInfoXml(cx, SDK_EXT_INFO_FACEBOOK_GROUPID, userId);
    }

    /**
     * Checks each id on its own, so the map can hold zero, one or two entries. For example, a
     * stored open id with a blank group id yields only the SDK_EXT_INFO_FACEBOOK_OPENID entry.
     */
    public static Map<String, String> getFaceBookLoginInfo(Context cx) {
        Map<String, String> faceBookInfo = new HashMap<>();
        String faceAppId = SdkBaseInfo.getStringInfoFromXml(cx, SDK_EXT_INFO_FACEBOOK_OPENID);
        String faceUserId = SdkBaseInfo.getStringInfoFromXml(cx, SDK_EXT_INFO_FACEBOOK_GROUPID);
        if (faceAppId != null && !"".equals(faceAppId.trim())) {
            faceBookInfo.put(SDK_EXT_INFO_FACEBOOK_OPENID, faceAppId);
        }
        if (faceUserId != null && !"".equals(faceUserId.trim())) {
            faceBookInfo.put(SDK_EXT_INFO_FACEBOOK_GROUPID, faceUserId);
        }
        return faceBookInfo;
    }

    public static void saveThirdUserIdInfo(Context cx, String userId) {
        SdkBaseInfo.saveStringToSdkInfoXml(cx, SDK_EXT_INFO_THIRD_USERID, userId);
    }

    public static String getThirdUserId(Context cx) {
        return getStringInfoFromXml(cx, SDK_EXT_INFO_THIRD_USERID);
    }

    public static void saveThirdExtra(Context cx, String extra) {
        SdkBaseInfo.saveStringToSdkInfoXml(cx, SDK_EXT_INFO_EXTRA, extra);
    }

    public static String getThirdExtra(Context cx) {
        return getStringInfoFromXml(cx, SDK_EXT_INFO_EXTRA);
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. commit() blocks until the write is done, which makes the
     * value visible to any read that follows. Unlike the readers, this method dereferences cx
     * without a check, so a null Context throws NullPointerException.
     */
    public static void saveStringToSdkInfoXml(Context cx, String key, String value) {
        SharedPreferences sp = cx.getSharedPreferences(_SDKBASEINFO_XML_NAME, 0);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(key, value);
        ed.commit();
    }

    /**
     * Falls back to "" when cx is null, when no preferences object is returned or when the key is
     * absent. Because of this, the wrappers above never return null for an unset key.
     */
    public static String getStringInfoFromXml(Context cx, String key) {
        String result = "";
        if (cx != null) {
            SharedPreferences sp = cx.getSharedPreferences(_SDKBASEINFO_XML_NAME, 0);
            if (sp != null) {
                result = sp.getString(key, "");
            }
        }
        return result;
    }

    /**
     * Integer.MIN_VALUE serves as the "not set" sentinel, and callers compare against it. A stored
     * MIN_VALUE cannot be told apart from an absent key.
     */
    public static int getIntInfoFromXml(Context cx, String key) {
        int result = Integer.MIN_VALUE;
        if (cx != null) {
            SharedPreferences sp = cx.getSharedPreferences(_SDKBASEINFO_XML_NAME, 0);
            if (sp != null) {
                result = sp.getInt(key, Integer.MIN_VALUE);
            }
        }
        return result;
    }

    /**
     * Unlike getIntInfoFromXml, this calls cx.getSharedPreferences with no null check on cx.
     */
    public static void putIntInfoToXml(Context cx, String key, int value) {
        SharedPreferences sp = cx.getSharedPreferences(_SDKBASEINFO_XML_NAME, 0);
        if (sp != null) {
            SharedPreferences.Editor ed = sp.edit();
            ed.putInt(key, value);
            ed.commit();
        }

    }

    /**
     * The key "accountType" is a plain literal in the same file as the SDK_EXT_ and KEY_ entries.
     */
    public static void putAccountType(Context cx, int accountType) {
        putIntInfoToXml(cx, "accountType", accountType);
    }

    public static int getAccountType(Context cx) {
        return getIntInfoFromXml(cx, "accountType");
    }

    /**
     * Stored under the literal key "logintype"; getLastLoginType returns Integer.MIN_VALUE until
     * this has been called once.
     */
    public static void putLastLoginType(Context cx, int lastType) {
        putIntInfoToXml(cx, "logintype", lastType);
    }

    public static int getLastLoginType(Context cx) {
        return getIntInfoFromXml(cx, "logintype");
    }

    public static String getFindPassWebUrl(Context cx) {
        return getStringInfoFromXml(cx, SdkBaseInfo.KEY_FIND_PASS_WEB_URL);
    }


    public static String getBackPwdSpNumber(Context cx) {
        return getStringInfoFromXml(cx, SdkBaseInfo.KEY_BACK_PWD_SP_NUMBER);
    }

    public static String getBackPwdSms(Context cx) {
        return getStringInfoFromXml(cx, SdkBaseInfo.KEY_BACK_PWD_SMS);
    }

    public static String getServQQ(Context cx) {
        return getStringInfoFromXml(cx, SdkBaseInfo.KEY_SERV_QQ);
    }

    public static String getServEmail(Context cx) {
        return getStringInfoFromXml(cx, SdkBaseInfo.KEY_SERV_EMAIL);
    }

    public static String getServTel(Context cx) {
        return getStringInfoFromXml(cx, SdkBaseInfo.KEY_SERV_TEL);
    }

    public static String getBbsUrl(Context cx) {
        return getStringInfoFromXml(cx, SdkBaseInfo.KEY_BBS_URL);
    }

    public static String getUserAgreementUrl(Context cx) {
        return getStringInfoFromXml(cx, SdkBaseInfo.KEY_USER_AGREEMENT_URL);
    }

    /**
     * Read as an int, so the entry under KEY_SHOW_MOREGAME must have been stored with putInt. A
     * string value under that key would make getInt throw ClassCastException.
     */
    public static int getShowMoregame(Context cx) {
        return getIntInfoFromXml(cx, SdkBaseInfo.KEY_SHOW_MOREGAME);
    }

    /**
     * Returns the raw stored string, or "" when unset; it is not interpreted here.
     */
    public static String getArraignmentMode(Context cx) {
        return getStringInfoFromXml(cx, SdkBaseInfo.KEY_ARRAIGNMENT_MODE);
    }

    public static String getChargeTel(Context cx) {
        return getStringInfoFromXml(cx, SdkBaseInfo.KEY_CHARGE_TEL);
    }

    public static String getChargeQQ(Context cx) {
        return getStringInfoFromXml(cx, SdkBaseInfo.KEY_CHARGE_QQ);
    }

    public static String getChargeEmail(Context cx) {
        return getStringInfoFromXml(cx, SdkBaseInfo.KEY_CHARGE_EMAIL);
    }

}
