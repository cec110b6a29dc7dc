package com.peldevik.overseas.sdk.payment.common.entity;

/**
 * The older code line's name for OrderInfo (the "Pay" section), with its setter names.
 */
public class Pay extends OrderInfo {

	public void setGoodName(String goodsName) {
		setGoodsName(goodsName);
	}

	public void setGoodDes(String goodsDes) {
		setGoodsDes(goodsDes);
	}
}
