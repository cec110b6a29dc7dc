/*
 * Reads a support-email description from a JSON object with single-letter keys into four public
 * string fields, and records whether the read finished; it only reads, so buildJson and
 * getShortName both return null.
 */
package com.peldevik.overseas.sdk.login.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

import org.json.JSONObject;

public class ServiceEmailEntity implements JsonParseInterface{

	/**
	 * Keys "a" to "d" map in order to address, subject, content and tips, each read with an
	 * empty-string fallback.
	 */
	private final String _emailAddress = "a";
	private final String _emailSubject = "b";
	private final String _emailContent = "c";
	private final String _emailTips = "d";
	
	public String emailAddress = "";	//邮件地址
	public String emailSubject = "";	//邮件主题
	public String emailContent = "";	//邮件正文
	public String emailTips = "";		//提示
	private boolean isComplete = false;      //是否解析完成

	@Override
	public void parseJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		try {
			emailAddress = jsonObject.optString(_emailAddress,"");
			emailSubject = jsonObject.optString(_emailSubject,"");
			emailContent = jsonObject.optString(_emailContent,"");
			emailTips = jsonObject.optString(_emailTips,"");
		} catch (Exception e) {
			return;
		}
		// Reached only after all four reads; a null object or an exception returns early and
		// leaves the flag false, so callers check isComplete before using the fields.
		isComplete = true;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public String getShortName() {
		return null;
	}

	public boolean isComplete(){
		return isComplete;
	}
}
