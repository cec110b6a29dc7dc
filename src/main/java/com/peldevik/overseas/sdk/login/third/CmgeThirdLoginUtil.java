/*
 * Lazily created singleton that holds one third-party login tool per provider and reads a
 * signed-in player's third-party profile. init must run first with a non-null Application. It
 * takes the Facebook, Google, Twitter, Line and VK tools from ThirdLoginManager and builds the HW,
 * GS web, VIVO and QOO ones through CmgeCallTool; until then every getter returns null.
 * getUserInfoByType asks the Facebook or GS web tool for a profile and caches fresh data in
 * SharedPreferences through getThirdPartInfo. It falls back to that cache when the tool hands back
 * no data.
 */
package com.peldevik.overseas.sdk.login.third;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.peldevik.overseas.sdk.CmgeSdkApi;
import com.peldevik.overseas.sdk.CmgeThirdPartyUserInfo;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.login.manager.ThirdLoginManager;
import com.peldevik.reflex.tools.CmgeCallTool;
import com.peldevik.reflex.tools.ICmgeThirdLogin;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CmgeThirdLoginUtil {

	/**
	 * Created on the first getInstance call; the synchronized method keeps two threads from each
	 * making one.
	 */
	private static CmgeThirdLoginUtil instance = null;

	private ICmgeThirdLogin fbLoginTool = null;
	private ICmgeThirdLogin gsLoginTool = null;
	private ICmgeThirdLogin vkLoginTool = null;
	private ICmgeThirdLogin twLoginTool = null;
	private ICmgeThirdLogin lineLoginTool = null;
	private ICmgeThirdLogin hwLoginTool = null;
	private ICmgeThirdLogin gsWebLoginTool = null;
	private ICmgeThirdLogin vivoLoginTool = null;
	private ICmgeThirdLogin qooLoginTool = null;
	/**
	 * Non-null once init has succeeded, and it serves as the guard that turns later init calls
	 * into no-ops.
	 */
	private Application mApplication = null;
	public static synchronized CmgeThirdLoginUtil getInstance() {
		if (instance == null) {
			instance = new CmgeThirdLoginUtil();
		}
		return instance;
	}

	public void init(Application application) {
		// A null application leaves every tool unset, and any call after the first successful one
		// does nothing, so the tools cannot be replaced with those of another Application.
		if (mApplication==null && application!=null) {
			mApplication = application;
			// The tools ThirdLoginManager set up at the process start are shared, so the sign-in
			// results that the hosts hand to ThirdLoginManager's tools reach these callers too.
			ThirdLoginManager.getInstance().init(application);
			fbLoginTool = ThirdLoginManager.getInstance().getFacebookLogin();
			gsLoginTool = ThirdLoginManager.getInstance().getGoogleLogin();
			twLoginTool = ThirdLoginManager.getInstance().getTwitterLogin();
			lineLoginTool = ThirdLoginManager.getInstance().getLineLogin();
			vkLoginTool = ThirdLoginManager.getInstance().getVkLogin();
			hwLoginTool = CmgeCallTool
					.init(CmgeCallTool.THIRD_LOGIN_TYPE.HW_LOGIN_UTIL, null, application);
			gsWebLoginTool = CmgeCallTool
					.init(CmgeCallTool.THIRD_LOGIN_TYPE.GS_WEB_LOGIN_UTIL, null,
							application);
			vivoLoginTool = CmgeCallTool
			.init(CmgeCallTool.THIRD_LOGIN_TYPE.VIVO_LOGIN_UTIL, null,
					application);
			qooLoginTool = CmgeCallTool
			.init(CmgeCallTool.THIRD_LOGIN_TYPE.QOO_LOGIN_UTIL, null,
					application);
		}
	}

	public ICmgeThirdLogin getFbLoginTool() {
		return fbLoginTool;
	}

	public ICmgeThirdLogin getGSWebLoginTool() {
		return gsWebLoginTool;
	}

	public ICmgeThirdLogin getGsLoginTool() {
		return gsLoginTool;
	}

	public ICmgeThirdLogin getHwLoginTool() {
		return hwLoginTool;
	}

	public ICmgeThirdLogin getLineLoginTool() {
		return lineLoginTool;
	}

	public ICmgeThirdLogin getQooLoginTool() {
		return qooLoginTool;
	}

	public ICmgeThirdLogin getTwLoginTool() {
		return twLoginTool;
	}

	/**
	 * Value 4 is served by the Facebook tool and 21 by the GS web tool, and any other type gets a
	 * null callback at once. For 4 and 21, infoCallback is called from inside the tool's listener
	 * rather than directly here. Both branches need init to have run first, since they call
	 * methods on the stored tool.
	 */
	public void getUserInfoByType(final Context context,
			final CmgeSdkApi.EnumThirdType type, final CmgeSdkApi.UserInfoCallback infoCallback) {
		if (4 == type.getValue()) {
			fbLoginTool
					.getThirdTypeUserInfo(new ICmgeThirdLogin.IThirdPartUserInfo() {

						@Override
						public void thirdPartUserInfo(
								HashMap<String, Object> hashMap) {
							// Cache lookup reads the preferences file named after the type value,
							// keyed by the session user id as a string. Example: user id 1001
							// under Facebook reads key "1001" from file "4". A missing or empty
							// entry gives the caller null.
							if (hashMap == null) {
								// 没有返回数据时读取本地缓存的用户信息
								String info = context.getSharedPreferences(
										String.valueOf(type.getValue()),
										Context.MODE_PRIVATE).getString(
										String.valueOf(Session
												.getUserId(context)), null);
								if (TextUtils.isEmpty(info)) {
									infoCallback.Callback(null);
								} else {
									try {
										JSONObject jsonObject = new JSONObject(
												info);
										// optString returns "" for a missing key, so a cached
										// record that lacks fields still yields a profile with
										// empty strings. Only text that isn't valid JSON leads to
										// a null callback.
										String id = jsonObject.optString("id");
										String name = jsonObject
												.optString("name");
										String email = jsonObject
												.optString("email");
										CmgeThirdPartyUserInfo userInfo = new CmgeThirdPartyUserInfo.Builder()
												.setThirdType(
														CmgeSdkApi.EnumThirdType.TFACE_BOOK)
												.setCmgeUserId(
														String.valueOf(Session
																.getUserId(context)))
												.setThirdName(name)
												.setThirdEmail(email)
												.setThirdId(id).build();
										infoCallback.Callback(userInfo);
									} catch (JSONException e) {
										e.printStackTrace();
										infoCallback.Callback(null);
									}
								}
							} else {
								// Fresh data goes through getThirdPartInfo, which builds the
								// result and also overwrites this user's cached record.
								CmgeThirdPartyUserInfo userInfo = getThirdPartInfo(
										CmgeSdkApi.EnumThirdType.TFACE_BOOK, hashMap,
										context);
								infoCallback.Callback(userInfo);
							}
						}
					});
		} else if (21 == type.getValue()) {
			// Same flow as the Facebook branch, but the cache file is "21" and the profile is
			// tagged TGOOGLEWEB.
			getGSWebLoginTool().getThirdTypeUserInfo(
					new ICmgeThirdLogin.IThirdPartUserInfo() {

						@Override
						public void thirdPartUserInfo(
								HashMap<String, Object> userInfoMap) {
							if (userInfoMap == null) {
								// 没有返回数据时读取本地缓存的用户信息
								String info = context.getSharedPreferences(
										String.valueOf(type.getValue()),
										Context.MODE_PRIVATE).getString(
										String.valueOf(Session
												.getUserId(context)), null);
								if (TextUtils.isEmpty(info)) {
									infoCallback.Callback(null);
								} else {
									try {
										JSONObject jsonObject = new JSONObject(
												info);
										String id = jsonObject.optString("id");
										String name = jsonObject
												.optString("name");
										String email = jsonObject
												.optString("email");
										CmgeThirdPartyUserInfo thirdPartyUserInfo = new CmgeThirdPartyUserInfo.Builder()
												.setThirdType(
														CmgeSdkApi.EnumThirdType.TGOOGLEWEB)
												.setCmgeUserId(
														String.valueOf(Session
																.getUserId(context)))
												.setThirdName(name)
												.setThirdEmail(email)
												.setThirdId(id).build();
										infoCallback.Callback(thirdPartyUserInfo);
									} catch (JSONException e) {
										e.printStackTrace();
										infoCallback.Callback(null);
									}
								}
							} else {
								CmgeThirdPartyUserInfo userInfo = getThirdPartInfo(
										CmgeSdkApi.EnumThirdType.TGOOGLEWEB, userInfoMap,
										context);
								infoCallback.Callback(userInfo);
							}
						}
					});
		} else {
			infoCallback.Callback(null);
		}
	}

	public ICmgeThirdLogin getVivoLoginTool() {
		return vivoLoginTool;
	}

	public ICmgeThirdLogin getVkLoginTool() {
		return vkLoginTool;
	}

	/**
	 * Builds the profile from the map's "id", "name" and "email" entries, which must be Strings or
	 * absent, since each is cast to String.
	 */
	private CmgeThirdPartyUserInfo getThirdPartInfo(CmgeSdkApi.EnumThirdType thirdType,
			HashMap<String, Object> hashMap, Context context) {
		CmgeThirdPartyUserInfo userInfo = new CmgeThirdPartyUserInfo.Builder()
				.setThirdType(thirdType)
				.setCmgeUserId(String.valueOf(Session.getUserId(context)))
				.setThirdId((String) hashMap.get("id"))
				.setThirdName((String) hashMap.get("name"))
				.setThirdEmail((String) hashMap.get("email")).build();
		// 缓存用户信息，供下次无返回数据时使用
		SharedPreferences preferences = context.getSharedPreferences(
				String.valueOf(thirdType.getValue()), Context.MODE_PRIVATE);
		// The whole map is stored, so the cached JSON keeps the "id", "name" and "email" keys that
		// the fallback path reads back. apply updates the in-memory preferences at once and writes
		// to disk in the background.
		JSONObject params = new JSONObject(hashMap);
		SharedPreferences.Editor editor = preferences.edit();
		String info = params.toString();
		editor.putString(String.valueOf(Session.getUserId(context)), info)
				.apply();
		return userInfo;
	}

}
