/*
 * Runs one charge through a web payment page. getDataAndDoTrans builds a Pay and a Charge from the
 * CpPaymentInfo on a background task and sends them through Req.doChargeCard. If the JSON reply
 * has resultCode 0 plus an order id and a URL, it opens WebViewActivity with this object's
 * handler; any earlier failure reports status -1 to the PayActivity instead. The handler turns the
 * resultCode string in each message it receives into a ChargeResult and, for some codes, a
 * PayCallbackInfo. The fields orderId, paymentId and pay are filled by the task and read later by
 * the handler.
 */
package com.peldevik.overseas.sdk.payment.unipin;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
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
import com.jtly.jtlyanalytics.data.core.event.TrackEvent;
import com.jtly.jtlyanalytics.data.core.event.CallbackEvent;

public class UnipinPay {
	PayActivity activity;
	private String orderId, url;
	private int paymentId;
	
	private Pay pay;
	private Dialog dialog;
	CpPaymentInfo cppayment;

	/**
	 * Reads resultCode and resultDes from the message Bundle, treating null as empty, so a missing
	 * code falls through to the final else branch; comparisons ignore case.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			int statusCode;
			PayCallbackInfo info;
			ChargeResult result = new ChargeResult();
			result.setOrderId(orderId);
			result.setPaymentId(paymentId);

			Bundle bd = msg.getData();

			String resultCode = bd.getString("resultCode");
			String resultDes = bd.getString("resultDes");
			resultCode = resultCode == null ? "" : resultCode;
			resultDes = resultDes == null ? "" : resultDes;

			Logger.print_red(">>>>>>:  " + resultCode + "  ----   "
					+ resultDes );

			result.setDesc(resultDes);

			// SUCCESS reports status 0 with money, currency (taken from getArea) and fee point id;
			// SUCCESS_TIMEOUT below also reports 0 but leaves those three unset.
			if (resultCode.equalsIgnoreCase("SUCCESS")) {
				result.setStatusCode("0");
				info = new PayCallbackInfo();
				statusCode = 0;
				info.statusCode = statusCode;
				info.money = cppayment.getMoney();
				info.currency = cppayment.getArea();
				info.feePointId = cppayment.getFeePointId();
				info.desc = activity.getResources().getString(
						ResUtil.getStringId(activity, "cmge_pay_success_des"));
				info.orderId = orderId;
				activity.callback(info);

			} else if (resultCode.equalsIgnoreCase("SUCCESS_TIMEOUT")) {
				result.setStatusCode("0");
				info = new PayCallbackInfo();
				statusCode = 0;
				info.statusCode = statusCode;
				info.desc = activity.getResources().getString(
						ResUtil.getStringId(activity, "cmge_pay_success_des"));
				info.orderId = orderId;
				activity.callback(info);

			} else if (resultCode.equalsIgnoreCase("FAILED")) {
				result.setStatusCode("-1");
				info = new PayCallbackInfo();
				statusCode = -1;
				info.statusCode = statusCode;
				// An empty description falls back to the localized purchase-failure string.
				if (resultDes.equals("")) {
					info.desc = activity.getResources().getString(
							ResUtil.getStringId(activity, "cmge_pay_purchase_failure"));
				} else {
					info.desc = resultDes;
				}
				AnalyticsAgent.trackCallback(activity, new CallbackEvent("15_004_Callback",String.valueOf(Session.getUserId(activity)),122,statusCode,resultDes));
				info.orderId = orderId;
				activity.callback(info);
			
			} 
			  else if (resultCode.equalsIgnoreCase("OPERAT_CANCEL")){
				result.setStatusCode("-1");
				Logger.print_red("payment","操作取消");
				AnalyticsAgent.trackCallback(activity, new CallbackEvent("15_004_Callback",String.valueOf(Session.getUserId(activity)),122,-1,resultDes));
			} 
			else{
				result.setStatusCode("-1");
				Logger.print_red("payment","其他操作");
				AnalyticsAgent.trackCallback(activity, new CallbackEvent("15_004_Callback",String.valueOf(Session.getUserId(activity)),122,-1,resultDes));
			}

			// Runs for every code, carrying the ChargeResult with status "0" or "-1" and the pay
			// object built by the task.
			new PayResultReturnThread(activity, pay, result).start();
		}
	};

	public UnipinPay(PayActivity activity, CpPaymentInfo cppayment) {
		super();
		this.activity = activity;
		this.cppayment = cppayment;
	}

	/**
	 * Stores paymentId for the handler, passes channelName on to the web page, and sets a
	 * non-empty serviceId on the charge. The waiting dialog is shown before the task starts.
	 */
	public void getDataAndDoTrans(final int paymentId, final String channelName, final String serviceId) {

		this.paymentId = paymentId;
		etask = new SdkAsyncTask<String>() {
			@Override
			public Activity getOwnerActivity() {
				return activity;
			}

			@Override
			protected String doInBackground() {
				// Builds a fresh pay on each call, so the handler reports the most recent request.
				if (pay != null) {
					pay = null;
				}
				pay = new Pay();
				pay.setRole(cppayment.getRole());
				pay.setRoleId(cppayment.getRoleId());
				pay.setServer(cppayment.getServer());
				pay.setServerId(cppayment.getServerId());
				pay.setGoodName(cppayment.getGoodsName());
				pay.setGoodDes(cppayment.getGoodsDes());
				pay.setPaymentId(paymentId);
				pay.setCallBackInfo(cppayment.getCallBackInfo());

				Charge charge = new Charge();
				charge.setFeePointId(cppayment.getFeePointId());
				// Area must be a decimal integer string; otherwise no charge is sent and the
				// failure callback runs.
				try {
					charge.setGameArea(Integer.parseInt(cppayment.getArea()));
				} catch (NumberFormatException e) {
					return null;
				}
				if (null != serviceId && !serviceId.equals("")) {
					charge.setMyCardServiceId(serviceId);
				} else {
					charge.setMyCardServiceId("");
				}
				

				// Returns the raw JSON reply, which onPostExecute parses.
				return Req.getInstance(activity).doChargeCard(pay, charge);
			}

			@Override
			protected void onPostExecute(String resultJson) {

				// Dismisses the waiting dialog before any outcome is reported.
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				String desc = activity.getResources().getString(
						ResUtil.getStringId(activity, "cmge_pay_purchase_failure"));
				
				
				// Only a non-empty reply whose resultCode is 0, and whose ChargeResp has both a
				// URL and an order id, opens the page. For example, code 0 with an empty URL still
				// falls through to the failure callback. A non-zero code replaces the default text
				// with the server's resultDesc when that is non-empty.
				if (null != resultJson && !resultJson.equals("")) {

					Logger.print_red(resultJson);
					Result result = (Result) JsonUtil.parseJSonObjectNotShortName(Result.class, resultJson);
					if (null != result) {

						if (result.resultCode == 0) {

							ChargeResp resp = (ChargeResp) JsonUtil.parseJSonObject(ChargeResp.class, resultJson);
							Logger.print_red(result.resultDesc);

							if (null != resp) {

								orderId = resp.getOrderId();
								url = resp.getCmgeWebPayUrl();
								if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(orderId)) {
									AnalyticsAgent.trackEvent(activity, new TrackEvent("EV-PreZf",String.valueOf(Session.getUserId(activity)),cppayment.getRoleId(),cppayment.getRole(),cppayment.getServerId(),cppayment.getServer(),
											orderId,cppayment.getMoney(), String.valueOf(51),cppayment.getGoodsName(),1));
							
									WebViewActivity.start(
											activity, handler, 1, url, channelName);
									return;
								}
							}

						}else {
							if (result.resultDesc != null && !"".equals(result.resultDesc)) {
								desc = result.resultDesc;
							}
						}
					}

				}
					
					// orderId keeps whatever value it already had; it stays null if no reply has
					// set it.
					PayCallbackInfo info = new PayCallbackInfo();

					info.statusCode = -1;
					info.desc = desc;
					info.orderId = orderId;
					activity.callback(info);
				
			}

			@Override
			protected void onCancelled() {
			}
		};

		// The listener reads etask from the field, so cancelling the dialog targets the task
		// created by the most recent call.
		dialog = DialogView.showWaitingDialog(activity, new DialogInterface.OnCancelListener() {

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
	 * Holds the current task so the dialog's cancel listener can reach it; each call replaces it.
	 */
	SdkAsyncTask<String> etask = null;
}
