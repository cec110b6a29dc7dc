/*
 * Collects device, SIM, network, app and locale details once, in the constructor, and serialises
 * them under one-letter JSON keys for SDK requests. Only refreshFirstImsi changes the snapshot
 * afterwards. devEnvironment keeps the flag value from construction time, even if
 * ConfigFlags.bitLogin changes later. parseJson is empty, so the object is only sent, never filled
 * from JSON.
 */
package com.peldevik.overseas.sdk.common.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;

import java.util.Locale;

import com.peldevik.overseas.sdk.common.config.ConfigFlags;
import com.peldevik.overseas.sdk.common.config.ServerConfig;
import com.peldevik.overseas.sdk.common.util.ClickFilter;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 底层设备信息
 * 
 */
@SuppressLint("NewApi")
public class DeviceBaseInfo implements JsonConfigItem {
	public static final String SHORT_NAME = "DevBase";

	private String firstImsi;
	private String imei;
	private String gameVersionName;
	private int gameVersionCode;
	private String networkInfo;
	private String projectId;
	private String packageName;
	private int sdkVersion;
	private String deviceParams;
	private String currentImsi;
	private String iccId;
	private String macAddress;
	private String phoneModel;
	private String gameName;
	private String osVersion;
	private int devEnvironment;
	private String devLanguage;
	/**
	 * Starts at Integer.MIN_VALUE, but every constructor branch replaces it: 0 for a device
	 * without a phone radio, 1 otherwise, including when phone state cannot be read.
	 */
	private int hasPhoneRadio = Integer.MIN_VALUE;
	/**
	 * Always sent as 1 under key v.
	 */
	private final int androidBindFlag = 1;
	/** 发版时间 */
	private String buildTime;
	private final String keyA = "a"; // imsi
	private final String keyB = "b"; // deviceId
	private final String keyC = "c"; // gameVer
	private final String keyD = "d"; // gameVerCode
	private final String keyE = "e"; // networkInfo
	private final String keyF = "f"; // projectId
	private final String keyG = "g"; // packageName
	private final String keyH = "h"; // sdkVersion
	private final String keyI = "i"; // deviceParams
	private final String keyJ = "j"; // currentImsi
	private final String keyK = "k"; // iccId
	private final String keyL = "l"; // macAddress
	private final String keyN = "n"; // phoneModel
	private final String keyO = "o"; // osVersion
	private final String keyP = "p"; // devEnvironment
	private final String keyQ = "q"; // gameName
	private final String keyR = "r"; // language country
	private final String keyS = "s"; // hasPhoneRadio
	private final String keyV = "v"; // androidBind
	private final String keyAc =  "ac"; //发版时间
	/**
	 * 构造函数
	 */
	public DeviceBaseInfo(Context context) {
		// ======imsi======================
		if (ClickFilter.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
			// Phone-state identifiers are read only when the permission check passes; without it,
			// or if any read throws, they fall back to empty strings.
			try {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				currentImsi = tm.getSubscriberId();
				if (currentImsi == null || currentImsi.equals("")) {
					currentImsi = "";
				}
				// ======deviceId======================
				imei = tm.getDeviceId();
				if (imei == null || imei.equals("")) {
					imei = "";
				}
				iccId = tm.getSimSerialNumber();
				if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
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
		// The first IMSI comes from ClickFilter rather than the telephony service, so it is read
		// even without the phone-state permission.
		firstImsi = ClickFilter.getFirstImsi(context);
		if (firstImsi == null || firstImsi.equals("")) {
			firstImsi = "";
		}
		// iccId is normalised here, after both branches, because getSimSerialNumber can return
		// null on the success path.
		if (iccId == null || iccId.equals("")) {
			iccId = "";
		}
		// ======packageName======================
		packageName = context.getPackageName();
		if(packageName == null || packageName.equals("")){
			packageName = "";
		}

		// ======SDK版本号======================
		sdkVersion = ServerConfig.apiVersion;

		// 获取应用信息
		PackageManager pkm = context.getPackageManager();
		// A missing package leaves the version fields empty or zero; versionName may still be
		// null, which the check below turns into an empty string.
		try {
			PackageInfo pi = pkm.getPackageInfo(context.getPackageName(), 0);
			gameVersionName = pi.versionName;
			gameVersionCode = pi.versionCode;
			gameName = (String) pkm.getApplicationLabel(pkm.getApplicationInfo(
					context.getPackageName(), 0));
		} catch (PackageManager.NameNotFoundException e) {
			gameVersionName = "";
			gameVersionCode = 0;
			gameName = "";
		}
		// ======游戏版本号======================
		if(gameVersionName == null || "".equals(gameVersionName)){
			gameVersionName = "";
		}
		// ======网络信息======================
		
		networkInfo = NetworkUtil.getNetworkInfo(context);
		// A null result becomes "unknown"; otherwise Wi-Fi connections get a prefix, e.g. "wifi_"
		// plus the value NetworkUtil returned.
		if (networkInfo == null) {
			networkInfo = "unknown";
		}else {
			if (NetworkUtil.isWifi(context)) {
				networkInfo = "wifi_" + networkInfo;
			}
		}
		// ======项目Id======================
		projectId = ClickFilter.getProjectId(context);

		// ======手机型号======================
		phoneModel = android.os.Build.MODEL;
		if(phoneModel == null || "".equals(phoneModel)){
			phoneModel = "";
		}
		// ======操作系统版本号======================
		osVersion = "Android_" + android.os.Build.VERSION.RELEASE;
		
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		macAddress = info.getMacAddress();
		if(macAddress == null || "".equals(macAddress)){
			macAddress = "";
		}
		// deviceParams is a ClickFilter hash of MAC plus IMEI, and is empty whenever no MAC
		// address was read.
		if( macAddress != null && !"".equals(macAddress) && (imei != null || !"".equals(imei)) ){
			deviceParams = ClickFilter.hashString(macAddress + imei);	
		}else{
			deviceParams = "";
		}
		Locale locale;
		// From Android N the first entry of the user's locale list is used; older versions use the
		// default locale.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			locale = LocaleList.getDefault().get(0);
		} else {
			locale= Locale.getDefault();
		}
		// Upper-cased with a fixed locale, so the result does not vary with the device language;
		// e.g. en and US give "EN_US".
		devLanguage = (locale.getLanguage() + "_" + locale.getCountry()).toUpperCase(Locale.CHINA);
		if(devLanguage == null || "".equals(devLanguage)){
			devLanguage = (Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry()).toUpperCase(Locale.CHINA);
		}
		if(devLanguage == null || "".equals(devLanguage)){
			devLanguage = "";
		}
		// Snapshot of the current flags; a later login response that changes bitLogin is not
		// reflected here.
		devEnvironment = ConfigFlags.combineFlags();
		Logger.logDebug(toString());
		// A fixed string, sent under key ac.
		buildTime = "20210416174140";
	}

	/**
	 * Re-reads only the first IMSI, with null mapped to an empty string; every other field keeps
	 * its constructor value.
	 */
	public void refreshFirstImsi(Context context) {
		firstImsi = ClickFilter.getFirstImsi(context);
		if (firstImsi == null || firstImsi.equals("")) {
			firstImsi = "";
		}
	}

	@Override
	public JSONObject buildJson() {
		// Writes every field under its one-letter key; on a JSON error it returns null, so callers
		// must handle a missing object.
		try {
			JSONObject obj = new JSONObject();
			obj.put(keyA, firstImsi);
			obj.put(keyB, imei);
			obj.put(keyC, gameVersionName);
			obj.put(keyD, gameVersionCode);
			obj.put(keyE, networkInfo);
			obj.put(keyF, projectId);
			obj.put(keyG, packageName);
			obj.put(keyH, sdkVersion);
			obj.put(keyI, deviceParams);
			obj.put(keyJ, currentImsi);
			obj.put(keyK, iccId);
			obj.put(keyL, macAddress);
			obj.put(keyN, phoneModel);
			obj.put(keyO, osVersion);
			obj.put(keyP, devEnvironment);
			obj.put(keyQ, gameName);
			obj.put(keyR, devLanguage);
			obj.put(keyS, hasPhoneRadio);
			obj.put(keyV, androidBindFlag);
			obj.put(keyAc, buildTime);
			return obj;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String getShortName() {
		return SHORT_NAME;
	}

	/**
	 * Left empty: this data is only sent, never read back.
	 */
	@Override
	public void parseJson(JSONObject obj) {
		// do nothing;
	}

	/**
	 * Debug text for the constructor's log line; it leaves out buildTime.
	 */
	@Override
	public String toString() {
		return "DevBase [firstImsi=" + firstImsi + ", imei=" + imei
				+ ", gameVerName=" + gameVersionName + ", gameVerCode="
				+ gameVersionCode + ", networkInfo=" + networkInfo
				+ ", projectId=" + projectId + ", packageName=" + packageName
				+ ",gameName=" + gameName + ", sdkVersion=" + sdkVersion
				+ ", deviceParams=" + deviceParams + ", currentImsi="
				+ currentImsi + ", iccId=" + iccId + ", mac=" + macAddress
				+ ", phoneMod=" + phoneModel + ", os=" + osVersion + ",devEnv="
				+ devEnvironment + ",devLang=" + devLanguage
				+ ",hasPhoneRadio=" + hasPhoneRadio + ", androidBind ="
				+ androidBindFlag + "]";
	}
}
