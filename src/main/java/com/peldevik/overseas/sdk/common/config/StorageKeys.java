/*
 * Gathers the fixed file paths and preference keys used to store and back up SDK data; only
 * actsFilePath can be reassigned.
 */
package com.peldevik.overseas.sdk.common.config;

/**
 * 数据存储备份用的key
 * 
 */
public class StorageKeys {
	public static final String imsiFilePath = "/Android/data/code/OIMSI.DAT";
	public static String actsFilePath = "/Android/data/code/OACTS.DAT";
	
	public static final String thirdSwitchKey = "THIRDSWITCH";
	
	public static final String adOpenTimeKey = "AD_OPEN_TIME";
	
	public static final String ondqKey = "cmge_ondq";
	
}
