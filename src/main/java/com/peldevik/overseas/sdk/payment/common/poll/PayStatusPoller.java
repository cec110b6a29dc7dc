/*
 * Runs on its own thread and submits a charge result through LoginApi until the response code is 0
 * or five attempts have failed. Callers pass the context, order and result to the constructor,
 * then call start().
 */
package com.peldevik.overseas.sdk.payment.common.poll;

import android.content.Context;

import com.peldevik.overseas.sdk.common.model.CommonResponse;
import com.peldevik.overseas.sdk.common.util.JsonParser;
import com.peldevik.overseas.sdk.login.request2.LoginApi;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResult;
import com.peldevik.overseas.sdk.payment.common.entity.OrderInfo;

public class PayStatusPoller extends Thread {

	private Context context = null;
	private OrderInfo request = null;
	private ChargeResult params = null;

	/**
	 * 状态回调轮询线程。
	 * 
	 * @param context 上下文
	 * @param request 订单信息
	 * @param params 支付状态信息
	 */
	public PayStatusPoller(Context context, OrderInfo request, ChargeResult params) {
		this.request = request;
		this.params = params;
		this.context = context;
	}

	@Override
	public void run() {
		boolean flag = false;
		int count = 0;
		// 提交失败时每 60 秒重试一次，最多 5 次
		while (!flag) {
			String json = LoginApi.getInstance(this.context).submitChargeResult(this.request, this.params);
			CommonResponse result = (CommonResponse) JsonParser.parse(CommonResponse.class, json);
			// A null parse result counts as a failure, the same as a nonzero code.
			if (result == null || result.code != 0) {
				try {
					Thread.sleep(60 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// count reaches 5 after the fifth failure, so at most five submissions are made,
				// with about five minutes of waiting in all before the thread gives up. An
				// interrupt only prints its trace and does not end the loop.
				count++;
				if (count != 5) {
					continue;
				}
			}
			flag = true;
		}
	}
}
