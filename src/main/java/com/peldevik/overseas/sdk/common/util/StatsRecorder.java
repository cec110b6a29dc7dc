/*
 * Sends two kinds of server report on new threads and returns at once. Each thread calls LoginApi
 * again until it gets a reply with status 0 or runs out of attempts, with no pause between
 * attempts and no result passed back to the caller.
 */
package com.peldevik.overseas.sdk.common.util;

import android.content.Context;

import com.peldevik.overseas.sdk.common.model.CommonResponse;
import com.peldevik.overseas.sdk.login.request2.LoginApi;
import com.peldevik.overseas.sdk.payment.common.entity.OrderInfo;

/**
 * Reports the player's role (RECORD_USERROLE) and an active user (VALID_USER) on background
 * threads, retrying until the server answers with status 0; nothing is reported back.
 */
public class StatsRecorder {

	public static void recordUserRole(Context context, String serverId, String serverName,
			String roleId, String roleName, String roleLevel) {
		// Keeps the application context rather than the caller's; a null context throws here, on
		// the caller's thread.
		final Context ctx = context.getApplicationContext();
		final OrderInfo info = new OrderInfo();
		info.setServerId(serverId);
		info.setServer(serverName);
		info.setRoleId(roleId);
		info.setRole(roleName);
		info.setCallBackInfo("");
		new Thread() {
			public void run() {
				// At most two attempts, with i running 2 then 1; a null reply or a non-zero status
				// moves on to the next attempt.
				for (int i = 2; i > 0; --i) {
					CommonResponse rs = LoginApi.getInstance(ctx).doRecordUserRole2(info);
					if (rs != null && rs.code == 0) {
						break;
					}
				}
			}
		}.start();
	}

	public static void record(Context context, String accountId, String serverName,
			String serverId, String roleId, String roleName) {
		// Reorders the arguments for recordUserRole and passes an empty role level.
		recordUserRole(context, serverId, serverName, roleId, roleName, "");
	}

	public static void recordValidUser(Context context) {
		final Context ctx = context.getApplicationContext();
		new Thread() {
			public void run() {
				// Three attempts here, counted the same way as the role report's two.
				for (int i = 3; i > 0; --i) {
					CommonResponse rs = LoginApi.getInstance(ctx).doValidUser2();
					if (rs != null && rs.code == 0) {
						break;
					}
				}
			}
		}.start();
	}
}
