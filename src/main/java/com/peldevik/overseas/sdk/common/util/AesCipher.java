/*
 * Encrypts and decrypts with one AES key held by a lazily created singleton whose two Cipher
 * objects are initialised once and then reused. The static Base64 helpers turn UTF-8 text into
 * Base64 ciphertext and back. Every failure is logged through Logger and becomes an empty string
 * rather than an exception.
 */
package com.peldevik.overseas.sdk.common.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	private SecretKeySpec keySpec;
	private Cipher encryptCipher;
	private Cipher decryptCipher;

	/**
	 * Its ASCII bytes become the key, so its length must be a valid AES key size (16, 24 or 32
	 * bytes) or initCiphers fails.
	 */
	private static String secretKey = "YOUR_AES_KEY_16B";

	private static AesCipher instance = null;

	private AesCipher() {
		initCiphers();
	}

	public synchronized static AesCipher getInstance() {
		if (instance == null) {
			instance = new AesCipher();
		}
		return instance;
	}

	public static String encryptToBase64(String str) {
		if (str == null) {
			return "";
		}
		try {
			byte[] value = str.getBytes("utf-8");
			byte[] resultBytes = AesCipher.getInstance().encrypt(value);
			// Base64.DEFAULT inserts line breaks, and decryptFromBase64 decodes with the same
			// flag, which accepts them.
			return Base64.encodeToString(resultBytes, Base64.DEFAULT);
		} catch (Exception e) {
			Logger.logErrorWithTag("SE.DO_ENCRYPT_BASE64(...)", e.getLocalizedMessage());
			return "";
		}
	}

	public static String decryptFromBase64(String str) {
		if (str == null) {
			return "";
		}
		try {
			byte[] value = Base64.decode(str, Base64.DEFAULT);
			byte[] resultBytes = AesCipher.getInstance().decrypt(value, 0, value.length);
			String result = new String(resultBytes, "utf-8");
			return result;
		} catch (Exception e) {
			Logger.logErrorWithTag("SE.DO_DECRYPT_BASE64(...)", e.getLocalizedMessage());
			return "";
		}
	}

	/**
	 * A failure here is only logged and leaves the Ciphers null. encrypt and decrypt then catch
	 * the resulting exception and return null.
	 */
	private void initCiphers() {
		try {
			byte[] keyData = secretKey.getBytes("ASCII");
			keySpec = new SecretKeySpec(keyData, "AES");
			encryptCipher = Cipher.getInstance("AES");
			encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec);
			decryptCipher = Cipher.getInstance("AES");
			decryptCipher.init(Cipher.DECRYPT_MODE, keySpec);
		} catch (Exception e) {
			Logger.logErrorWithTag("init() - ", e.getLocalizedMessage());
		}
	}

	/**
	 * Returns null for null or empty input and on cipher failure. doFinal resets the Cipher, so it
	 * can be reused by the next call.
	 */
	public byte[] encrypt(byte[] data) {
		byte[] result = null;
		if (data != null && data.length > 0) {
			try {
				result = encryptCipher.doFinal(data);
			} catch (Exception e) {
				Logger.logErrorWithTag("SE.encrypt(...)", e.getLocalizedMessage());
			}
		}
		return result;
	}

	public byte[] decrypt(byte[] data, int offset, int len) {
		byte[] result = null;
		if (data != null && len > 0) {
			try {
				result = decryptCipher.doFinal(data, offset, len);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.logErrorWithTag("SE.decrypt(...)", e.getLocalizedMessage());
			}
		}
		return result;
	}
}
