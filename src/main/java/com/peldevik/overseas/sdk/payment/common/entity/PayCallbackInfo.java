/*
 * Carries a payment outcome as public fields that callers assign directly. It is Serializable, so
 * it can be passed whole, and toString prints every field.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import java.io.Serializable;

public class PayCallbackInfo implements Serializable {

	public static final int STATUS_FAILURE = -1;
	public static final int STATUS_SUCCESS = 0;
	/**
	 * 状态码：STATUS_FAILURE = -1;  STATUS_SUCCESS = 0;
	 */
	public int statusCode = PayCallbackInfo.STATUS_FAILURE;// 状态码
	/**
	 * 消息描述
	 */
	public String desc; // 消息描述
	/**
	 * 计费点id
	 */
	public String feePointId; 
	/**
	 * 商品id
	 */
	public String product_Id; // 商品Id
	/**
	 * 货币格式
	 */
	public String currency;
	/**
	 * 金额
	 */
	public int money; 
	/**
	 * 订单号
	 */
	public String orderId;
	
	@Override
	public String toString() {
		return "PayCallbackInfo{" +
				"statusCode=" + statusCode +
				", desc='" + desc + '\'' +
				", feePointId='" + feePointId + '\'' +
				", product_Id='" + product_Id + '\'' +
				", currency='" + currency + '\'' +
				", money=" + money +
				", orderId='" + orderId + '\'' +
				'}';
	}
}
