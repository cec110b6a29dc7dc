/*
 * Keeps one-bit environment flags as mutable statics and ORs them into a single report value;
 * bitLogin is switched at runtime when a login response is parsed.
 */
package com.peldevik.overseas.sdk.common.config;

/**
 * 配置标记位
 */
public class ConfigFlags {
	public static int bitSetup = 0x01; 
	public static int bitNetwork = 0;
	public static int bitLogin = 0; // 由登录响应设置为 0x02 或 0
	public static int bitDevice = 0x04;
	public static int bitStorage = 0x08;
	public static int bitPayment = 0x10;
	public static int bitSplash = 0x20;
	
	public static int bitAccount = 0x80;

	public static int bitDebug = 0x100;
	
	public static int bitRecord = 0x800;
	public static int bitPermission = 0x2000;
	public static int bitCache = 0x4000;
	public static int bitUpdate = 0x8000;

	// 合并上报的标记位（不含 bitSetup）
	public static int combineFlags(){
		// With the defaults shown the result is 0xE9BC, and 0xE9BE once bitLogin becomes 0x02;
		// bitSetup is left out.
		return  bitNetwork | bitLogin | bitDevice | bitStorage | bitPayment | bitSplash | bitAccount | bitRecord | bitPermission | bitCache | bitDebug | bitUpdate;
	}
	 
}
