/*
 * Parses the server's login-configuration response, spreading its values over public fields,
 * global flags and nested response objects, then saves the core values to shared preferences. It
 * only receives data: buildJson returns null. parseJson must run while LoginApi.appContext is set
 * for the values to persist; without it only the in-memory fields and flags change.
 */
package com.peldevik.overseas.sdk.common.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.config.ConfigFlags;
import com.peldevik.overseas.sdk.common.util.ClickFilter;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.login.model.AgreementResponse;
import com.peldevik.overseas.sdk.login.model.FacebookAppIdResponse;
import com.peldevik.overseas.sdk.login.model.GamInitParameterResponse;
import com.peldevik.overseas.sdk.login.model.GoogleSignInResponse;
import com.peldevik.overseas.sdk.login.model.LineChannelResponse;
import com.peldevik.overseas.sdk.login.request2.LoginApi;
import com.peldevik.overseas.sdk.login.vkconfig.VkAppIdConfig;

import org.json.JSONObject;

/**
 * 游戏配置信息
 * 
 */
public class GameLoginResp implements JsonConfigItem {

    /**
     * Plain factory, the same as calling the constructor.
     */
    public static GameLoginResp create() {
        return new GameLoginResp();
    }

    private final String keyShortName = "GameLoginResp";
    private final String keyA = "a";
    private final String keyB = "b";
    private final String keyC = "c";
    private final String keyD = "d";
    private final String keyE = "e";
    private final String keyF = "f";
    private final String keyG = "g";
    private final String keyH = "h";
    private final String keyM = "m";
    private final String keyN = "n";
    private final String keyO = "o";
    private final String keyAz = "az"; // 二级登陆密码开关
    private final String keyV = "v"; // 登陆状态
    private final String keyBi = "bi";
    private final String keyBl = "bl";
    /**
     * Key of the nested object handed to gamInitParameter.
     */
    private static final String subLoginJsonKey = "aq";
    private static final String extraJsonKey = "ar";

    public int loginFlag;

    public String strA = "";
    public String strB = "";
    public String strC = "";
    public String strD = "";
    public String strE = "";
    public String strF = "";
    public String strG = "";

    /**
     * Integer.MIN_VALUE marks an absent h value and is stored as is.
     */
    public int intH = Integer.MIN_VALUE;
    public String strM = "";
    public String strN = "";
    public String strO = "";

    public int intAz = 0;
    public String strBi = "";
    public String strBl = "";

    private final String keyU = "u";
    public String strU = "";

    public FacebookAppIdResponse facebookResponse = new FacebookAppIdResponse();
    public GoogleSignInResponse googleResponse = new GoogleSignInResponse();
    public AgreementResponse agreementResponse = new AgreementResponse();
    public VkAppIdConfig vkAppIdConfig = new VkAppIdConfig();
    public GamInitParameterResponse gamInitParameter = new GamInitParameterResponse();
    public LineChannelResponse lineChannelResponse = new LineChannelResponse();

    public GameLoginResp() {
    }

    /**
     * Nothing is ever sent from this object.
     */
    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return keyShortName;
    }

    @Override
    public void parseJson(JSONObject obj) {
        // A null object leaves every field unchanged.
        if (obj == null) {
            return;
        }
        // All values sit in a nested object under "GameLoginResp"; if that key is absent, nothing
        // is parsed or saved.
        JSONObject objLoginJson = (JSONObject) obj.opt(getShortName());
        if (objLoginJson != null) {
            // Missing string keys become empty strings, so earlier values are overwritten, not
            // kept.
            strA = objLoginJson.optString(keyA, "");
            strB = objLoginJson.optString(keyB, "");
            strC = objLoginJson.optString(keyC, "");
            strD = objLoginJson.optString(keyD, "");
            strM = objLoginJson.optString(keyM, "");
            strN = objLoginJson.optString(keyN, "");
            strO = objLoginJson.optString(keyO, "");
            strE = objLoginJson.optString(keyE, "");
            strF = objLoginJson.optString(keyF, "");
            strG = objLoginJson.optString(keyG, "");
            strBi = objLoginJson.optString(keyBi, "");
            strBl = objLoginJson.optString(keyBl, "");
            intH = objLoginJson.optInt(keyH, Integer.MIN_VALUE);
            loginFlag = objLoginJson.optInt(keyV, 0);
            // Any non-zero v sets ConfigFlags.bitLogin to 0x02, e.g. v=3 gives 0x02 and v=0 gives
            // 0; DeviceBaseInfo objects built afterwards report it through combineFlags.
            if (loginFlag != 0) {
                ConfigFlags.bitLogin = 0x02;
            } else {
                ConfigFlags.bitLogin = 0x00;
            }
            intAz = objLoginJson.optInt(keyAz, 0);
            // Only az equal to 1 turns AppSignature.loginEnabled on; any other value turns it off.
            AppSignature.loginEnabled = (1 == intAz);
            strU = objLoginJson.optString(keyU, "");
            // A non-empty u value is handed to ClickFilter.saveConfig with the application
            // context.
            if (null != strU && !"".equals(strU)) {
                ClickFilter.saveConfig(LoginApi.appContext, strU);
            }
            // Each nested response reads its own keys from the same object, except
            // gamInitParameter, which gets the sub-object under aq when it is present.
            facebookResponse.parseJson(objLoginJson);
            googleResponse.parseJson(objLoginJson);
            agreementResponse.parseJson(objLoginJson);
            vkAppIdConfig.parseJson(objLoginJson);
            lineChannelResponse.parseJson(objLoginJson);
            JSONObject subObj = (JSONObject) objLoginJson.opt(subLoginJsonKey);
            if (null != subObj) {
                gamInitParameter.parseJson(subObj);
            }
            // Fields and global flags are already updated above, so returning here skips only
            // persistence.
            if (null == LoginApi.appContext) {
                return;
            }
            // Saves under the same one-letter keys as the response, in the AccountUtil.PREF_NAME
            // file.
            SharedPreferences storage = LoginApi.appContext.getSharedPreferences(AccountUtil.PREF_NAME,
                    Context.MODE_PRIVATE);
            if (storage != null) {
                Logger.logDebug("-------更新SDKBaseInfo-------");
                SharedPreferences.Editor e = storage.edit();
                e.putString(keyA, strA);
                e.putString(keyB, strB);
                e.putString(keyC, strC);
                e.putString(keyD, strD);
                e.putString(keyE, strE);
                e.putString(keyF, strF);
                e.putString(keyG, strG);
                e.putInt(keyH, intH);
                // Stores the derived flag, 0 or 2, not the raw v value.
                e.putInt(keyV, ConfigFlags.bitLogin);
                e.putString(keyM, strM);
                e.putString(keyN, strN);
                e.putString(keyO, strO);
                e.putString(keyBi, strBi);
                e.putString(keyBl, strBl);
                // commit writes synchronously, so the values are on disk before parseJson returns.
                e.commit();
            }
        }
    }
}
