package com.peldevik.overseas.sdk.payment.common.entity;

/**
 * The live code line's name for CpPaymentInfo (the game's order details).
 */
public class PayOrderInfo extends CpPaymentInfo {
}
