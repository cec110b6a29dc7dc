/*
 * Collects device, app, network and locale details once at construction and sends them under short
 * JSON keys as the shared DevBase parameter block. The constructor reads telephony identifiers
 * only when READ_PHONE_STATE is granted. It then takes package and version data from
 * PackageManager, followed by network, model, OS, language, channel and analytics ids, and
 * normalises several strings from null to empty. buildJson only reads these fields and parseJson
 * does nothing. setAndroidBind and setFirstImsi change single fields afterwards, so the next
 * buildJson reflects them.
 */
package com.peldevik.overseas.sdk.common.entity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;

import com.peldevik.overseas.sdk.common.configs.DevEnv;
import com.peldevik.overseas.sdk.common.configs.RequestURL;
import com.peldevik.overseas.sdk.common.utils.DevUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.NetworkImpl;
import com.jtly.jtlyanalytics.AnalyticsDevice;
import com.jtly.jtlyanalytics.channel.ChannelInfo;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共参数
 */
@SuppressLint("NewApi")
public class DevBase implements JsonParseInterface {
    /**
     * Each constant is the key buildJson writes for one field, so renaming a value changes what
     * the server receives. A new key must not reuse one already listed here.
     */
    private final String _firstImsi = "a";
    private final String _imei = "b";
    private final String _gameVerName = "c";
    private final String _gameVer = "d";
    private final String _networkInfo = "e";
    private final String _projectId = "f";
    private final String _packageName = "g";
    private final String _sdkVersion = "h";
    private final String _deviceParams = "i";
    private final String _currentImsi = "j";
    private final String _iccId = "k";
    private final String _mac = "l";
    private final String _phoneMod = "n";
    private final String _os = "o";
    private final String _devEnv = "p";
    private final String _gameName = "q";
    private final String _devLang = "r";
    private final String _hasPhoneRadio = "s";
    private final String _androidBind = "v";
    private final String _uuid = "z";
    private final String _buildNo = "ac";
    private final String _channelSortId = "ad";

    private final String _middlePlatformId = "ae";
    private final String _googleAdId = "af";

    public static final String _DevBase_Jason_Name = "DevBase";
    private int sdkVersion;
    private int gameVerCode;
    private String packageName;
    private String gameVerName;
    private String imei;
    private String deviceParams;
    private String mac;
    private String iccId;
    private String firstImsi;
    private String currentImsi;
    private String networkInfo;
    private String projectId;
    private int devEnv;
    private String phoneMod;
    private String os;
    private String gameName;
    private String devLang;
    private int hasPhoneRadio;
    private int androidBind = 1;
    private String uuid;
    private String buildNo;
    private String channelSortId;
    private String middlePlatformId;
    private String googleAdId;

    @SuppressLint("HardwareIds")
    public DevBase(Context ct) {
        super();

        // Only a placeholder: every branch below overwrites it with 0 or 1.
        hasPhoneRadio = Integer.MIN_VALUE;
        // Without the permission, or if any telephony call throws, the three identifiers become
        // empty strings and hasPhoneRadio is reported as 1, the same as a device with a radio.
        if (DevUtil.checkPermission(ct, Manifest.permission.READ_PHONE_STATE)) {
            try {
                TelephonyManager tm = (TelephonyManager) ct.getSystemService(Context.TELEPHONY_SERVICE);
                currentImsi = tm.getSubscriberId();
                if (currentImsi == null || currentImsi.equals(""))
                    currentImsi = "";

                imei = tm.getDeviceId();
                if (imei == null || imei.equals(""))
                    imei = "";

                // Not normalised here; the check after the IMSI lookup turns null into an empty
                // string on every path.
                iccId = tm.getSimSerialNumber();
                // PHONE_TYPE_NONE gives 0, and any other phone type gives 1.
                int phonetype = tm.getPhoneType();
                if (phonetype == TelephonyManager.PHONE_TYPE_NONE) {
                    hasPhoneRadio = 0;
                } else {
                    hasPhoneRadio = 1;
                }
            } catch (Exception e) {
                currentImsi = "";
                imei = "";
                iccId = "";
                hasPhoneRadio = 1;
            }
        } else {
            currentImsi = "";
            imei = "";
            iccId = "";
            hasPhoneRadio = 1;
        }

        // 拿sim卡上IMSI
        firstImsi = DevUtil.getIMSI(ct);
        if (firstImsi == null || firstImsi.equals(""))
            firstImsi = "";

        if (iccId == null || iccId.equals(""))
            iccId = "";

        packageName = ct.getPackageName();
        if (packageName == null || packageName.equals(""))
            packageName = "";

        // Copied at construction, so this object keeps the number RequestURL.sdkVersion held at
        // that moment.
        sdkVersion = RequestURL.sdkVersion;

        PackageManager pm = ct.getPackageManager();

        try {
            // Only NameNotFoundException is caught. On it, gameVerName and gameName become empty
            // and gameVerCode becomes 0.
            PackageInfo pi = pm.getPackageInfo(ct.getPackageName(), 0);
            gameVerName = pi.versionName;
            gameVerCode = pi.versionCode;
            String appName = (String) pm.getApplicationLabel(pm.getApplicationInfo(ct.getPackageName(), 0));
            gameName = appName;
        } catch (PackageManager.NameNotFoundException e) {
            gameVerName = "";
            gameVerCode = 0;
            gameName = "";
        }

        // versionName can be null even when the lookup succeeds, so it is normalised again.
        if (gameVerName == null || "".equals(gameVerName)) {
            gameVerName = "";
        }

        // 网络类型
        networkInfo = NetworkImpl.getNetworkTypeName(ct);
        // A null type name becomes unknown. Otherwise a Wi-Fi connection gets a prefix, so a name
        // X is sent as wifi_X.
        if (networkInfo == null) {
            networkInfo = "unknown";
        } else if (NetworkImpl.isWifiNetWork(ct)) {
            networkInfo = "wifi_" + networkInfo;
        }


        projectId = DevUtil.getProjectId(ct);
        uuid = DevUtil.getFirstUUID(ct);
        phoneMod = Build.MODEL;
        if (phoneMod == null || "".equals(phoneMod)) {
            phoneMod = "";
        }
        os = "Android_" + Build.VERSION.RELEASE;
        mac = "";
        deviceParams = "";
        // 设备语言
        if (Build.VERSION.SDK_INT >= 24) {
            Locale locale = LocaleList.getDefault().get(0);
            devLang = (locale.getLanguage() + "_" + locale.getCountry()).toUpperCase(Locale.CHINA);
        } else {
            devLang = (Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry()).toUpperCase(Locale.CHINA);
        }

        if (devLang == null || "".equals(devLang)) {
            devLang = (Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry()).toUpperCase(Locale.CHINA);
        }

        if (devLang == null || "".equals(devLang)) {
            devLang = "";
        }


        channelSortId = ChannelInfo.getChannelSortId(ct);
        devEnv = DevEnv.getDevEnv();

        Logger.print_red(this.toString());
        // Fixed build stamp sent under key ac; it is the same on every device.
        buildNo = "20220922115911";

        middlePlatformId = AnalyticsDevice.getMiddlePlatformId(ct);
        googleAdId = AnalyticsDevice.getGoogleAdId(ct);
    }

    @Override
    public JSONObject buildJson() {
        // On JSONException the trace is printed and null is returned, so callers must handle a
        // null result. With Android's JSONObject, a null value such as an unset uuid removes that
        // key instead of writing it.
        try {
            JSONObject json = new JSONObject();
            json.put(_firstImsi, firstImsi);
            json.put(_imei, imei);
            json.put(_gameVerName, gameVerName);
            json.put(_gameVer, gameVerCode);
            json.put(_networkInfo, networkInfo);
            json.put(_projectId, projectId);
            json.put(_packageName, packageName);
            json.put(_sdkVersion, sdkVersion);
            json.put(_deviceParams, deviceParams);
            json.put(_currentImsi, currentImsi);
            json.put(_iccId, iccId);
            json.put(_mac, mac);
            json.put(_phoneMod, phoneMod);
            json.put(_os, os);
            json.put(_devEnv, devEnv);
            json.put(_gameName, gameName);
            json.put(_devLang, devLang);
            json.put(_hasPhoneRadio, hasPhoneRadio);
            json.put(_androidBind, androidBind);
            json.put(_uuid, uuid);
            json.put(_channelSortId, channelSortId);
            json.put(_buildNo, buildNo);
            json.put(_middlePlatformId, middlePlatformId);
            json.put(_googleAdId, googleAdId);

            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Nothing is read back; the fields keep their values from construction.
     */
    @Override
    public void parseJson(JSONObject jo) {
    }

    @Override
    public String getShortName() {
        return _DevBase_Jason_Name;
    }

    /**
     * androidBind starts at 1 until this is called, and the new value appears in the next
     * buildJson.
     */
    public void setAndroidBind(int androidBind) {
        this.androidBind = androidBind;
    }

    /**
     * Repeats the constructor's IMSI lookup with the same null-to-empty rule.
     */
    public void setFirstImsi(Context ct) {
        firstImsi = DevUtil.getIMSI(ct);
        if (firstImsi == null || firstImsi.equals(""))
            firstImsi = "";
    }

    /**
     * Covers the telephony, package, network, device and language fields, but not uuid,
     * channelSortId, buildNo or the two analytics ids.
     */
    @Override
    public String toString() {
        return "DevBase [firstImsi=" + firstImsi + ", imei=" + imei + ", gameVerName=" + gameVerName + ", gameVerCode="
                + gameVerCode + ", networkInfo=" + networkInfo + ", projectId=" + projectId + ", packageName="
                + packageName + ",gameName=" + gameName + ", sdkVersion=" + sdkVersion + ", deviceParams="
                + deviceParams + ", currentImsi=" + currentImsi + ", iccId=" + iccId + ", mac=" + mac + ", phoneMod="
                + phoneMod + ", os=" + os + ",devEnv=" + devEnv + ",devLang=" + devLang + ",hasPhoneRadio="
                + hasPhoneRadio + ", androidBind =" + androidBind + "]";
    }
}
