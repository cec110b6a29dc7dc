/*
 * An OrderInfo with two more setter spellings, setGoodName and setGoodDes, which write the same
 * goods fields.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.entity.JsonParseInterface;

/**
 * The older code line's name for OrderInfo (the "Pay" section), with its setter names.
 */
public class Pay extends OrderInfo implements JsonParseInterface {

	public void setGoodName(String goodsName) {
		setGoodsName(goodsName);
	}

	public void setGoodDes(String goodsDes) {
		setGoodsDes(goodsDes);
	}
}
