/*
 * Stores and reads the last used payment id in a private SharedPreferences file, and shows short
 * toast messages.
 */
package com.peldevik.overseas.sdk.payment.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

public class PayUtil {

	/**
	 * The key string and the preferences file name are the same text. Changing either one stops
	 * previously stored ids from being found.
	 */
	private static String LAST_PAY_ID = "cmge_pay";
	
	private static String CMGE_PAY = "cmge_pay";
	
	
	public static void putLastPaymentId(Context context, int paymentId){
		// commit writes synchronously on the calling thread.
		context.getSharedPreferences(CMGE_PAY, Context.MODE_PRIVATE).edit().putInt(LAST_PAY_ID, paymentId).commit();
	}
	
	public static int getLastPaymentID(Context context){
		SharedPreferences preferences = context.getSharedPreferences(CMGE_PAY, Context.MODE_PRIVATE);
		
		// -1 is returned when no payment id has been stored yet.
		return preferences.getInt(LAST_PAY_ID, -1);
	}
	
	public static void toast(Context context, String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
 }
