/*
 * Captures screen density and pixel size once, at construction, and sends them under keys a, b and
 * c; incoming JSON is ignored.
 */
package com.peldevik.overseas.sdk.common.model;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 屏幕扩展信息
 * 
 */
public class DeviceExtInfo implements JsonConfigItem {
	public static final String SHORT_NAME = "DevExt";

	public int densityDpi = 0;
	public int widthPixels = 0;
	public int heightPixels = 0;
	
	private final String keyA = "a"; // densityDpi
	private final String keyB = "b"; // widthPixels
	private final String keyC = "c"; // heightPixels

	/**
	 * 构造函数
	 */
	public DeviceExtInfo(Context context) {
		
		// "window" is the value of Context.WINDOW_SERVICE; the default display's metrics are
		// copied into the public fields, and later changes such as rotation do not update them.
		WindowManager windowManager = (WindowManager)context.getSystemService("window");
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		this.densityDpi = metrics.densityDpi;
		this.widthPixels = metrics.widthPixels;
		this.heightPixels = metrics.heightPixels;
		
	}

	@Override
	public JSONObject buildJson() {
		// E.g. {"a":480,"b":1080,"c":1920}; null is returned if building fails.
		try {
			JSONObject obj = new JSONObject();
			obj.put(keyA, densityDpi);
			obj.put(keyB, widthPixels);
			obj.put(keyC, heightPixels);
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

	@Override
	public void parseJson(JSONObject obj) {
		// do nothing;
	}

}
