/*
 * Runs a web-page payment in three steps. A background task builds a Pay and a Charge from the
 * game's payment info and sends them through Req. If the server returns a web pay URL and an order
 * id, the URL is opened in WebViewActivity, and the outcome comes back through the Handler. The
 * Handler maps the result code to a callback for PayActivity and hands the charge result to
 * PayResultReturnThread. The task and the Handler share orderId, pay and paymentId, so
 * getDataAndDoTrans must run before the Handler gets a message.
 */
package com.peldevik.overseas.sdk.payment.paypal;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.peldevik.overseas.sdk.common.entity.Result;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.JsonUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.SdkAsyncTask;
import com.peldevik.overseas.sdk.common.utils.StringUtils;
import com.peldevik.overseas.sdk.common.views.DialogView;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.WebViewActivity;
import com.peldevik.overseas.sdk.payment.common.entity.Charge;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResp;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResult;
import com.peldevik.overseas.sdk.payment.common.entity.CpPaymentInfo;
import com.peldevik.overseas.sdk.payment.common.entity.Pay;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.common.utils.PayResultReturnThread;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.jtly.jtlyanalytics.AnalyticsAgent;
import com.jtly.jtlyanalytics.data.entity.event.ErrorEvent;
import com.jtly.jtlyanalytics.data.entity.event.PaymentEvent;

public class PaypalPayment {
	PayActivity activity;
	SdkAsyncTask<String> etask = null;
	CpPaymentInfo cppayment;
	/**
	 * Set only when a charge response is parsed. If a call fails before that, the failure callback
	 * carries whatever an earlier call stored, or null.
	 */
	private String orderId;

	private String url;
	private Pay pay;
	private Dialog dialog;
	/**
	 * Copied into each ChargeResult the Handler builds.
	 */
	private int paymentId;

	public PaypalPayment(PayActivity activity, CpPaymentInfo cppayment) {
		this.activity = activity;
		this.cppayment = cppayment;
	}

	/**
	 * Shows a waiting dialog and starts the task, then returns at once. Cancelling the dialog
	 * cancels the task. The outcome reaches activity.callback either from onPostExecute's failure
	 * path or later from the Handler.
	 */
	public void getDataAndDoTrans(final int paymentId, final String channelName,
			final String serviceId) {
		this.paymentId = paymentId;
		etask = new SdkAsyncTask<String>() {
			@Override
			public Activity getOwnerActivity() {
				return activity;
			}

			@Override
			protected void onCancelled() {
			}

			@Override
			protected String doInBackground() {
				// A new Pay is built on every run, and the Handler passes this latest instance to
				// PayResultReturnThread.
				if (pay != null) {
					pay = null;
				}
				pay = new Pay();
				//获取Pay
				pay.setRole(cppayment.getRole());
				pay.setRoleId(cppayment.getRoleId());
				pay.setServer(cppayment.getServer());
				pay.setServerId(cppayment.getServerId());
				pay.setGoodName(cppayment.getGoodsName());
				pay.setGoodDes(cppayment.getGoodsDes());
				pay.setPaymentId(paymentId); // 设置支付方式编号
				pay.setCallBackInfo(cppayment.getCallBackInfo());

				//获取Charge
				Charge charge = new Charge();
				charge.setFeePointId(cppayment.getFeePointId());
				// Integer.parseInt throws NumberFormatException if the area is null or not
				// numeric.
				charge.setGameArea(Integer.parseInt(cppayment.getArea()));

				// A null and an empty serviceId both send an empty string, so the charge never
				// carries null.
				if (serviceId == null || serviceId.equals("")) {
					charge.setMyCardServiceId("");
				} else {
					charge.setMyCardServiceId(serviceId);
				}
				
				return Req.getInstance(activity).doChargeCard(pay, charge);
			}

			@Override
			protected void onPostExecute(String strResult) {
				// The waiting dialog is closed first on every path, success or failure.
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}

				// Default failure text. It is replaced only by a non-empty server description when
				// resultCode is not 0.
				String resultDes = activity
						.getResources()
						.getString(
								ResUtil.getStringId(activity,
										"cmge_pay_purchase_failure"));
				if (strResult != null && !strResult.equals("")) {
					Logger.print_red(strResult);

					// The same JSON is parsed twice: first as a generic Result to read resultCode,
					// then as a ChargeResp for the order data.
					Result result = (Result) JsonUtil.parseJSonObjectNotShortName(Result.class, strResult);

					if (result != null) {
						if (result.resultCode == 0) {
							ChargeResp resp = (ChargeResp) JsonUtil.parseJSonObject(
									ChargeResp.class, strResult);

							Logger.print_red(result.resultDesc);
							if (resp != null) {
								orderId = resp.getOrderId();
								url = resp.getCmgeWebPayUrl();

								// Both values are required. For example, resultCode 0 with an
								// empty URL falls through to the failure callback with status -1
								// and the default text.
								if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(orderId)) {
									/**
									 * 统计预支付
									 */
									AnalyticsAgent.trackPayment(activity,
											new PaymentEvent(
													"EV-PreZf",
													String.valueOf(Session
															.getUserId(activity)),
													cppayment.getRoleId(),
													cppayment.getRole(),
													cppayment.getServerId(),
													cppayment.getServer(), orderId,
													cppayment.getMoney(), 51 + "",
													cppayment.getGoodsName(), 1));

									// The Handler goes with the page, so the final result arrives
									// in handleMessage rather than here.
									WebViewActivity.start(activity, handler, 1,
											url,channelName);

									// The final result now comes through handler, so the failure
									// path below must be skipped.
									return;
								}
							}
						} else {
							String des = result.resultDesc;
							if (des != null && !"".equals(des)) {
								resultDes = result.resultDesc;
							}
						}
					}

				}

				// Reached on an empty response, an unparsable response, a non-zero resultCode, or
				// a missing URL or order id.
				PayCallbackInfo payCallbackInfo = new PayCallbackInfo();
				payCallbackInfo.statusCode = -1;
				payCallbackInfo.desc = resultDes;
				payCallbackInfo.orderId = orderId;

				/**
				 * 统计回调
				 */
				AnalyticsAgent.trackError(  activity,
						new ErrorEvent(
								"15_004_Callback",
								String.valueOf(Session.getUserId(activity)),
								110, -1, resultDes));

				activity.callback(payCallbackInfo);
			}
		};
		dialog = DialogView.showWaitingDialog(activity,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (etask != null) {
							etask.cancel(true);
						}
					}
				});
		etask.execute();
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * creates PaypalPayment. It reads resultCode and resultDes from the message's Bundle.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String code;
			String msgDes;
			ChargeResult chargeResult = new ChargeResult();//创建Pay的支付结果实体
			chargeResult.setOrderId(orderId);//设置当次支付的订单编号
			chargeResult.setPaymentId(paymentId);//设置支付渠道id
			code = msg.getData().getString("resultCode");
			msgDes = msg.getData().getString("resultDes");

			String usbTestString;
			// Null values become empty strings, so the comparisons below never see null and a
			// missing code reaches the final else branch.
			if (code == null) {
				code = "";
			}

			if (msgDes == null) {
				msgDes = "";
			}

			usbTestString = ">>>>>>:  " + code + "  ----   " + msgDes;
			Logger.print_red(usbTestString);
			PayCallbackInfo payCallbackInfo;
			
			chargeResult.setDesc(msgDes);
			// SUCCESS and SUCCESS_TIMEOUT both give status 0 with the same success text. The
			// comparison ignores case, so "success" also matches.
			if (code.equalsIgnoreCase("SUCCESS")) {
				chargeResult.setStatusCode("0");//设置支付状态码
				
				payCallbackInfo = new PayCallbackInfo();
				payCallbackInfo.statusCode = 0;
				payCallbackInfo.desc = activity.getResources().getString(
						ResUtil.getStringId(activity, "cmge_pay_success_des"));
				payCallbackInfo.orderId = orderId;

				activity.callback(payCallbackInfo);

			} else if (code.equalsIgnoreCase("SUCCESS_TIMEOUT")) {
				// 本地支付成功，支付平台支付处理超时
				chargeResult.setStatusCode("0");//设置支付状态码
				
				payCallbackInfo = new PayCallbackInfo();
				payCallbackInfo.statusCode = 0;// 支付成功
				payCallbackInfo.desc = activity.getResources().getString(
						ResUtil.getStringId(activity, "cmge_pay_success_des"));
				payCallbackInfo.orderId = orderId;
				activity.callback(payCallbackInfo);

			} else if (code.equalsIgnoreCase("FAILED")) {
				// 支付失败
				chargeResult.setStatusCode("-1");//设置支付状态码
				
				payCallbackInfo = new PayCallbackInfo();
				payCallbackInfo.statusCode = -1;
				// A FAILED result with no description falls back to the default failure string.
				if (msgDes.equals("")) {
					payCallbackInfo.desc = activity.getResources().getString(
							ResUtil.getStringId(activity,
									"cmge_pay_purchase_failure"));
				} else {
					payCallbackInfo.desc = msgDes;
				}
				payCallbackInfo.orderId = orderId;
				activity.callback(payCallbackInfo);

			} else if (code.equalsIgnoreCase("OPERAT_CANCEL")) {
				// 用户取消了支付
				chargeResult.setStatusCode("-1");//设置支付状态码
				Logger.print_red("payment", "操作取消");
			} else {
				// Unknown codes are also only logged. Every branch, this one included, then starts
				// PayResultReturnThread with pay and chargeResult.
				chargeResult.setStatusCode("-1");//设置支付状态码
				Logger.print_red("payment", "其他操作");
			}
			
			/**
			 * 运行SDK支付结果返回给CP接口
			 */
			new PayResultReturnThread(activity, pay, chargeResult).start();
		}
	};
}
