/*
 * Adds two getters that return the inherited getChargeLists and showChargeList results unchanged.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

/**
 * The live code line's name for ChargeStyleRespResult (the pay list reply).
 */
public class PayListResponse extends ChargeStyleRespResult {

	public String getChargeListJson() {
		return getChargeLists();
	}

	public boolean isListLayout() {
		return showChargeList();
	}
}
