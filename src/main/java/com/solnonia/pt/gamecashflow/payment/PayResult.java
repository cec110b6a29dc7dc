package com.solnonia.pt.gamecashflow.payment;

/** 交易結果描述 */
public enum PayResult {
	/** 付款成功 */
	PAY_SUCCESS,
	/** 登出成功 */
	LOGOUT_SUCCESS,
	/** 僅通知用戶交易序號 */
	NOTIFY_TRANS_NO,
	/** 未知 */
	UNKNOWN,
	/** 用戶取消 */
	CANCEL
}
