/*
 * Old-named front for AesCipher: getInstance returns AesCipher's instance, and the two Base64
 * methods forward unchanged to its static encrypt and decrypt helpers.
 */
package com.peldevik.overseas.sdk.common.utils;

import com.peldevik.overseas.sdk.common.util.AesCipher;

/**
 * The older code line's name for AesCipher.
 */
public class SE {

	public static AesCipher getInstance() {
		return AesCipher.getInstance();
	}

	public static String DO_ENCRYPT_BASE64(String str) {
		return AesCipher.encryptToBase64(str);
	}

	public static String DO_DECRYPT_BASE64(String str) {
		return AesCipher.decryptFromBase64(str);
	}
}
