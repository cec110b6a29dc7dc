/*
 * Holds process-wide SDK settings as mutable static fields, next to fixed request-type and URL
 * constants, and derives a hash of the app's signatures. Other classes write these fields
 * directly, as GameLoginResp does with loginEnabled, so their values depend on which code has run.
 */
package com.peldevik.overseas.sdk.common.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

/**
 * 应用签名及相关信息
 * 
 */
public class AppSignature {

	public static  boolean loginEnabled = false;		//是否开启了二级登陆密码
	public static String appId;
	public static String appKey;
	public static String channelId;
	public static String channelKey;
	public static String signKey;
	public static String sdkTag = "";

	public static String sdkSecret = "";

	public static boolean signatureVerified = false;
	public static String apiVersionName;
	public static final int typeDefault = 1;
	public static final int typeLogin = 4;
	public static final int typePay = 5;
	public static final int typeBind = 6;
	public static final int typeRecord = 9;
	public static final int typeUpdate = 10;
	public static final int typeSplash = 13;
	public static  int stateCode = 0;
	public static  int errorCode = 0;
	public static  int retryCount = 1;
	public static final String supportUrl = "support.primary.example/wap";
	public static int lastState = 0;
	/**
	 * 获取应用的签名（有多个签名时取最后一个）
	 * 
	 * @param context
	 * @return
	 */
	public static String getSignatureHash(Context context) {
		String hash;
		// Each signature is digested with "SHA" and Base64-encoded, and each pass overwrites hash,
		// so only the last signature's value is returned; with no signatures the result stays
		// empty, and Base64.DEFAULT ends the text with a newline.
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			hash = "";
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				hash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
			}
		} catch (Exception e) {
			// On any failure the exception's message is returned instead, so the result is then
			// error text, not a digest.
			hash = e.getLocalizedMessage();
		}
		return hash;
	}
}
