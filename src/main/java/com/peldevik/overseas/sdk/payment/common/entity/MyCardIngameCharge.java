/*
 * A CardInfo subclass that passes its four arguments through unchanged and adds nothing.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

/**
 * The older code line's name for CardInfo.
 */
public class MyCardIngameCharge extends CardInfo {

	public MyCardIngameCharge(String cardNo, String cardPwd, String orderId, String authCode) {
		super(cardNo, cardPwd, orderId, authCode);
	}
}
