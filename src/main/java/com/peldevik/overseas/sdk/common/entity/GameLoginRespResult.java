/*
 * Holds the configuration the server returns after game login and applies it. parseJson unwraps
 * the object stored under the GameLoginResp key and copies contact, URL and tip strings. It also
 * decodes nested configs, sets several static switches in Global and DevEnv, and passes the same
 * object to each nested result's own parseJson. Last, it writes a subset of fields into the SDK
 * base-info SharedPreferences, a step skipped when Req.context is null. Each call overwrites the
 * static flags left by the previous response. buildJson returns null, so this type is only filled
 * from JSON.
 */
package com.peldevik.overseas.sdk.common.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.peldevik.overseas.sdk.common.configs.DevEnv;
import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.utils.DevUtil;
import com.peldevik.overseas.sdk.common.utils.JsonUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.login.entity.AppFlyerConfig;
import com.peldevik.overseas.sdk.login.entity.VivoConfig;
import com.peldevik.overseas.sdk.login.results.AdUrlResult;
import com.peldevik.overseas.sdk.login.results.FacebookLoginResult;
import com.peldevik.overseas.sdk.login.results.FeePointMappingList;
import com.peldevik.overseas.sdk.login.results.GoogleSignInResult;
import com.peldevik.overseas.sdk.login.results.HmscoreConfig;
import com.peldevik.overseas.sdk.login.results.LineSignInResult;
import com.peldevik.overseas.sdk.login.results.QooConfigResult;
import com.peldevik.overseas.sdk.login.results.TwitterLoginResult;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.login.vk.VKLoginConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class GameLoginRespResult implements JsonParseInterface {
    private final String _Game_Login_Result_Resp_Jason_Name = "GameLoginResp";
    /**
     * Short wire keys of the response; parseJson reuses the same names as SharedPreferences keys.
     */
    private final String _servQQ = "a";
    private final String _servEmail = "b";
    private final String _servTel = "c";
    private final String _bbsUrl = "d";
    private final String _backPwdSms = "e";
    private final String _backPwdSpNumber = "f";
    private final String _userAgreementUrl = "g";
    private final String _showMoregame = "h";
    private final String _chargeTel = "m";
    private final String _chargeQQ = "n";
    private final String _chargeEmail = "o";
    private final String _googleChargeConfig = "az";
    private final String _showLogo = "v";
    private final String _forgetPwdTipsUrl = "bi";
    private final String _arraignmentMode = "bl";
    private final String _isBindMobileTips = "bq";
    private final String _appFlyerConfig = "bs";
    private final String _showFindPassword = "bu";
    private final String _overSeaLogoutUrl = "ca";
    private final String _huaweiChargeConfig = "cb";
    private final String _vivoLoginConfig = "cc";
    private final String _vivoChargeConfig = "cd";
    private final String _qooChargeConfig = "ch";

    public String servQQ = "";
    public String servEmail = "";
    public String servTel = "";
    public String bbsUrl = "";
    public String backPwdSms = "";
    public String backPwdSpNumber = "";
    public String userAgreementUrl = "";
    /**
     * Integer.MIN_VALUE marks a value the server did not send, both here and in parseJson.
     */
    public int showMoregame = Integer.MIN_VALUE;
    public String chargeTel = "";
    public String chargeQQ = "";
    public String chargeEmail = "";
    public String forgetPwdTipsUrl = "";
    public String arraignmentMode = "";
    public String isBindMobileTips = "";
    public String appFlyerConfig = "";
    public int showFindPassword = 0;
    public int showLogo;
    public AppFlyerConfig appFlyer = new AppFlyerConfig();
    public int googleChargeConfig;
    public String overSeaLogoutUrl;
    public String huaweiChargeConfig;
    public String vivoLoginConfig;
    public String vivoChargeConfig;
    public String qooChargeConfig;

    private static final String _gamInitParameter = "aq";
    private static final String _twitter = "ar";
    public FeePointMappingList list;
    public FacebookLoginResult facebookLoginResult;
    public GoogleSignInResult googleSignInResult;
    public TwitterLoginResult twittweLoginResult;
    public LineSignInResult lineSignInResult;
    public VKLoginConfig vkLoginConfig;
    public AdUrlResult adUrlResult;
    public HmscoreConfig hmscoreConfig;
    public QooConfigResult qooLoginConfig;

    /**
     * Creates every nested result up front so parseJson can call each one without null checks.
     */
    public GameLoginRespResult() {
        super();
        facebookLoginResult = new FacebookLoginResult();
        googleSignInResult = new GoogleSignInResult();
        twittweLoginResult = new TwitterLoginResult();
        vkLoginConfig = new VKLoginConfig();
        adUrlResult = new AdUrlResult();
        lineSignInResult = new LineSignInResult();
        hmscoreConfig = new HmscoreConfig();
        googleChargeConfig = 0;
        overSeaLogoutUrl = "";
        huaweiChargeConfig = "";
        vivoLoginConfig = "";
        vivoChargeConfig = "";
        qooLoginConfig = new QooConfigResult();
        qooChargeConfig = "";
        list = new FeePointMappingList();
    }

    public static GameLoginRespResult _default() {
        return new GameLoginRespResult();
    }

    @Override
    public void parseJson(JSONObject jo) {
        if (null == jo) {
            return;
        }

        // Without the wrapper key every field and every static flag stays as it was.
        JSONObject object = (JSONObject) jo.opt(getShortName());
        if (null == object) {
            return;
        }
        servQQ = object.optString(_servQQ, "");
        servEmail = object.optString(_servEmail, "");
        servTel = object.optString(_servTel, "");
        bbsUrl = object.optString(_bbsUrl, "");
        chargeTel = object.optString(_chargeTel, "");
        chargeQQ = object.optString(_chargeQQ, "");
        chargeEmail = object.optString(_chargeEmail, "");
        backPwdSms = object.optString(_backPwdSms, "");
        backPwdSpNumber = object.optString(_backPwdSpNumber, "");
        userAgreementUrl = object.optString(_userAgreementUrl, "");
        forgetPwdTipsUrl = object.optString(_forgetPwdTipsUrl, "");
        arraignmentMode = object.optString(_arraignmentMode, "");
        isBindMobileTips = object.optString(_isBindMobileTips, "");
        appFlyerConfig = object.optString(_appFlyerConfig, "");
        // The value arrives as a JSON string rather than an object, so it is parsed separately.
        // Malformed text only prints a trace and leaves appFlyer as constructed.
        if (!TextUtils.isEmpty(appFlyerConfig)) {
            try {
                appFlyer.parseJson(new JSONObject(appFlyerConfig));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        showMoregame = object.optInt(_showMoregame, Integer.MIN_VALUE);
        // Any value other than 1 turns Global.ISNEEDFILTER off, including a missing key. In that
        // case showFindPassword itself stores MIN_VALUE, not its field default 0.
        showFindPassword = object.optInt(_showFindPassword, Integer.MIN_VALUE);
        if (showFindPassword == 1) {
            Global.ISNEEDFILTER = true;
        } else {
            Global.ISNEEDFILTER = false;
        }
        showLogo = object.optInt(_showLogo, 0);
        // Any non-zero value, such as 1 or 5, maps DevEnv.LOGO to 2, while 0 or a missing key
        // gives 0. The preferences below store DevEnv.LOGO, not the raw value.
        if (showLogo != 0) {
            DevEnv.LOGO = 2;
        } else {
            DevEnv.LOGO = 0;
        }
        googleChargeConfig = object.optInt(_googleChargeConfig, 0);
        // Only exactly 1 sets Global.GOOGLE_PAY_FIRST; 2 or a missing key clears it.
        if (1 == googleChargeConfig) {
            Global.GOOGLE_PAY_FIRST = true;
        } else {
            Global.GOOGLE_PAY_FIRST = false;
        }
        overSeaLogoutUrl = object.optString(_overSeaLogoutUrl, "");
        // Called on every parse, even when the value is empty.
        SdkBaseInfo.saveDeleteUrl(Req.context, overSeaLogoutUrl);
        huaweiChargeConfig = object.optString(_huaweiChargeConfig, "");
        // For huaweiChargeConfig, vivoChargeConfig and qooChargeConfig only presence matters: any
        // non-empty string, whatever it holds, sets the matching PAY_FIRST flag.
        if (TextUtils.isEmpty(huaweiChargeConfig)) {
            Global.HUAWEI_PAY_FIRST = false;
        } else {
            Global.HUAWEI_PAY_FIRST = true;
        }
        vivoLoginConfig = object.optString(_vivoLoginConfig, "");
        if (!TextUtils.isEmpty(vivoLoginConfig)) {
            // The value is a JSON string decoded into VivoConfig, and only its app id is kept. An
            // empty value leaves Global.VIVO_APP_ID untouched.
            VivoConfig vivoConfig = (VivoConfig) JsonUtil.parseJSonObjectNotShortName(VivoConfig.class, vivoLoginConfig);
            Global.VIVO_APP_ID = vivoConfig.getAppid();
        }
        vivoChargeConfig = object.optString(_vivoChargeConfig, "");
        if (TextUtils.isEmpty(vivoChargeConfig)) {
            Global.VIVO_PAY_FIRST = false;
        } else {
            Global.VIVO_PAY_FIRST = true;
        }
        qooChargeConfig = object.optString(_qooChargeConfig, "");
        if (TextUtils.isEmpty(qooChargeConfig)) {
            Global.QOO_PAY_FIRST = false;
        } else {
            Global.QOO_PAY_FIRST = true;
        }
        firstIMSIFromServer = object.optString(_firstIMSIFromServer, "");
        // An absent or empty value skips the save entirely.
        if (null != firstIMSIFromServer && !"".equals(firstIMSIFromServer)) {
            DevUtil.saveFirstIMSIFromServer(Req.context, firstIMSIFromServer);
        }
        // Each nested result reads its own keys from the unwrapped object, not from jo.
        facebookLoginResult.parseJson(object);
        googleSignInResult.parseJson(object);
        twittweLoginResult.parseJson(object);
        hmscoreConfig.parseJson(object);
        vkLoginConfig.parseJson(object);
        lineSignInResult.parseJson(object);
        list.parseJson(object);
        qooLoginConfig.parseJson(object);

        // Ad URLs sit one level deeper under key aq; without it adUrlResult keeps its defaults.
        JSONObject json = (JSONObject) object.opt(_gamInitParameter);
        if (json != null) {
            adUrlResult.parseJson(json);
        }
        // Everything above has already run; only the preferences write depends on this check.
        if (Req.context == null) {
            return;
        }
        // Values are stored under the same short wire keys, for example servQQ under a, so readers
        // of this file must use those names. googleChargeConfig and the other config strings are
        // not stored. commit writes synchronously.
        SharedPreferences baseinfo = Req.context.getSharedPreferences(SdkBaseInfo._SDKBASEINFO_XML_NAME, Context.MODE_PRIVATE);
        if (baseinfo != null) {
            Logger.print_red("-------更新SDKBaseInfo-------");
            SharedPreferences.Editor editor = baseinfo.edit();
            editor.putString(_servQQ, servQQ);
            editor.putString(_servEmail, servEmail);
            editor.putString(_servTel, servTel);
            editor.putString(_bbsUrl, bbsUrl);
            editor.putString(_backPwdSms, backPwdSms);
            editor.putString(_backPwdSpNumber, backPwdSpNumber);
            editor.putString(_userAgreementUrl, userAgreementUrl);
            editor.putInt(_showMoregame, showMoregame);
            editor.putInt(_showLogo, DevEnv.LOGO);
            editor.putString(_chargeTel, chargeTel);
            editor.putString(_chargeQQ, chargeQQ);
            editor.putString(_chargeEmail, chargeEmail);
            editor.putString(_forgetPwdTipsUrl, forgetPwdTipsUrl);
            editor.putString(_arraignmentMode, arraignmentMode);
            editor.putString(_isBindMobileTips, isBindMobileTips);
            editor.commit();
        }
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return _Game_Login_Result_Resp_Jason_Name;
    }

    /**
     * Set by parseJson from key u and starts empty.
     */
    public String firstIMSIFromServer = "";
    private final String _firstIMSIFromServer = "u";
}
