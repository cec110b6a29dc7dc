/*
 * Exposes StorageKeys' account file path under an older field name.
 */
package com.peldevik.overseas.sdk.common.configs;

import com.peldevik.overseas.sdk.common.config.StorageKeys;

/**
 * The older code line's name for StorageKeys' file paths.
 */
public class FileDir {

	/**
	 * The value is copied once, when the class loads, so later changes to StorageKeys.actsFilePath
	 * do not show up here.
	 */
	public static String ACCOUNTS_PASSWORDS_FILE = StorageKeys.actsFilePath;
}
