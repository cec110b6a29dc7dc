package com.peldevik.overseas.sdk.payment.common.entity;

/**
 * The live code line's name for ChargeStyle (the pay list query).
 */
public class PayListQuery extends ChargeStyle {
}
