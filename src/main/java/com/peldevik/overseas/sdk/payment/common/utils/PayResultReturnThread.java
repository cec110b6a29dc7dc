/*
 * A PayStatusPoller subclass whose constructor passes the context, the order and the charge result
 * straight to the parent; it adds no behaviour of its own.
 */
package com.peldevik.overseas.sdk.payment.common.utils;

import android.content.Context;

import com.peldevik.overseas.sdk.payment.common.entity.ChargeResult;
import com.peldevik.overseas.sdk.payment.common.entity.OrderInfo;
import com.peldevik.overseas.sdk.payment.common.poll.PayStatusPoller;

/**
 * The older code line's name for PayStatusPoller.
 */
public class PayResultReturnThread extends PayStatusPoller {

	public PayResultReturnThread(Context context, OrderInfo request, ChargeResult params) {
		super(context, request, params);
	}
}
