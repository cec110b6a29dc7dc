/*
 * Checks login-form input. The String checks return IS_OK, or a localized message looked up by
 * resource name, and callers compare the result with IS_OK, as AccountHelper does. Only null or
 * empty input fails, so input made only of whitespace passes.
 */
package com.peldevik.overseas.sdk.login.utils;

import android.content.Context;

import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class Checker {
	/**
	 * The value returned on success; callers compare it with equals.
	 */
	public static String IS_OK = "OK";

	/**
	 * 1--email为null或空字符串</br>
	 * 2--不是有效的email 0--有效的email
	 */
	public static int checkEmail(String email) {
		if (email == null || "".equals(email))
			return 1;
		// The match must cover the whole string, with at least one character on each side of an
		// "@"; "a@b" gives 0, "@b" gives 2.
		if (!email.matches(".+@.+"))
			return 2;
		return 0;
	}

	public static String checkEmailName(final String username, Context ctx) {
		if (username == null || username.equals("")) {
			return ResourceUtil.getStringFromRes(ctx, ResUtil.getStringId(ctx, "cmge_username_empty_error"));
		} else {
			return IS_OK;
		}
	}

	/**
	 * Same rule and message as checkUsername; AccountHelper uses this one in updateAccountMethod.
	 */
	public static String checkLoginUsername(final String username, Context ctx) {
		if (username == null || username.equals("")) {
			return ResourceUtil.getStringFromRes(ctx, ResUtil.getStringId(ctx, "cmge_username_empty_error"));
		} else {
			return IS_OK;
		}
	}

	public static String checkPassword(final String password, Context ctx) {
		if (password == null || password.equals("")) {
			return ResourceUtil.getStringFromRes(ctx, ResUtil.getStringId(ctx, "cmge_password_empty_error"));
		}
		return Checker.IS_OK;
	}

	public static String checkPhoneNumber(final String phone, Context ctx) {
		if (phone == null || phone.equals(""))
			return ResourceUtil.getStringFromRes(ctx, ResUtil.getStringId(ctx, "cmge_input_phone_null"));
		else {
			return IS_OK;
		}
	}

	public static String checkUsername(final String username, Context ctx) {
		if (username == null || username.equals("")) {
			return ResourceUtil.getStringFromRes(ctx, ResUtil.getStringId(ctx, "cmge_username_empty_error"));
		}
		return Checker.IS_OK;
	}

	public static String checkVerifyCode(final String vcode, Context ctx) {
		if (vcode == null || vcode.equals(""))
			return ResourceUtil.getStringFromRes(ctx, ResUtil.getStringId(ctx, "cmge_input_vcode_null"));
		else {
			return IS_OK;
		}
	}
}
