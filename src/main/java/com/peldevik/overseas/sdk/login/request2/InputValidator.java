/*
 * Checks login form input and returns either the string RESULT_OK or a localized error message
 * looked up by resource name through ResUtil and TextUtil; callers test the result with
 * equals(RESULT_OK). checkEmailStatus returns an int code instead, and the last three methods pass
 * their arguments straight to Checker.
 */
package com.peldevik.overseas.sdk.login.request2;

import android.content.Context;

import com.peldevik.overseas.sdk.common.util.TextUtil;
import com.peldevik.overseas.sdk.login.utils.Checker;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class InputValidator {

	/**
	 * The value callers such as GuestAccountStore.saveAccountInternal compare results against with
	 * equals.
	 */
	public static String RESULT_OK = "OK";


	/**
	 * 检查邮箱号格式0：ok1:null2:error
	 */
	public static int checkEmailStatus(String Email) {

		// Any text with at least one character on each side of an "@" passes: "a@b" gives 0, "ab"
		// gives 2, and null or "" gives 1.
		if (Email != null && !"".equals(Email)) {
			if (!Email.matches(".+@.+")) {
				return 2;
			}
		} else {
			return 1;
		}
		return 0;
	}

	public static String validateUsername(String username, Context context) {
		String result = "";
		if (username == null || username.equals("")) {
			result = TextUtil.getString(context, ResUtil.getStringId(context,
					"cmge_username_empty_error"));
		} else if (!username
				.matches("\\w+([-.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {
			result = TextUtil.getString(context, ResUtil.getStringId(context,
					"cmge_username_cons_error"));
		} else {
			result = RESULT_OK;
		}

		return result;
	}

	/**
	 * Behaves the same as validateUsernameNotEmpty: only null or empty input fails.
	 */
	public static String validateUsernameRequired(String username, Context context) {
		String result = "";
		if (username == null || username.equals("")) {
			result = TextUtil.getString(context, ResUtil.getStringId(context,
					"cmge_username_empty_error"));
		} else {
			result = RESULT_OK;
		}

		return result;
	}

	/**
	 * 判断邮箱是否为空
	 */
	public static String validateUsernameNotEmpty(String username, Context context) {
		String result = "";
		if (username == null || username.equals("")) {
			result = TextUtil.getString(context, ResUtil.getStringId(context,
					"cmge_username_empty_error"));
		} else {
			result = RESULT_OK;
		}

		return result;
	}

	/**
	 * 判断密码是否为空
	 */
	public static String validatePassword(String password, Context context) {
		String result = "";
		if ((password == null) || password.equals("")) {
			result = TextUtil.getString(context, ResUtil.getStringId(context,
					"cmge_password_empty_error"));
		} else {
			result = RESULT_OK;
		}

		return result;
	}

	/**
	 * matches() must cover the whole text; "13812345678" passes as 1, a digit from 3 to 8, then
	 * nine digits, and "0912345678" passes as 09 followed by eight digits.
	 */
	public static String validatePhone(String phoneNumber, Context context) {
		String result = "";
		if ((phoneNumber == null) || phoneNumber.equals("")) {
			result = TextUtil.getString(context,
					ResUtil.getStringId(context, "cmge_input_phone_null"));
		} else if (!phoneNumber
				.matches("[1][3-8]\\d{9}$|([6|9])\\d{7}$|[0][9]\\d{8}$|6\\d{5}$")) {
			result = TextUtil.getString(context,
					ResUtil.getStringId(context, "cmge_input_phone_error"));
		} else {
			result = RESULT_OK;
		}

		return result;
	}

	/**
	 * Only checks that a code is present; its content is not examined.
	 */
	public static String validateVerifyCode(String verifyCode, Context context) {
		String result = "";
		if ((verifyCode == null) || verifyCode.equals("")) {
			result = TextUtil.getString(context,
					ResUtil.getStringId(context, "cmge_input_vcode_null"));
		} else {
			result = RESULT_OK;
		}

		return result;
	}

	// The checks under the names BindEmailView and LoginActivity call; Checker holds them.
	public static String checkUsername(String username, Context context) {
		return Checker.checkUsername(username, context);
	}

	public static String checkPassword(String password, Context context) {
		return Checker.checkPassword(password, context);
	}

	/**
	 * Returns Checker's int code unchanged.
	 */
	public static int checkEmail(String email) {
		return Checker.checkEmail(email);
	}
}
