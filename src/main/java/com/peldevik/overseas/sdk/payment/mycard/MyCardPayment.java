/*
 * Requests a MyCard charge order from the server, follows the payment through a web page, then
 * reports the outcome to the PayActivity and to PayResultReturnThread. getDataAndDoTrans stores
 * the payment id and builds a Pay and a Charge from the game's CpPaymentInfo in the background. On
 * success it opens WebViewActivity with the shared handler, and handleMessage later turns the
 * page's resultCode into a ChargeResult. The order request writes the orderId, paymentId and pay
 * fields, and the handler reads them, so a result message is only meaningful after a request has
 * filled them. doMycardTrans is a second entry point that picks a URL or an in-game view by
 * payment type.
 */
package com.peldevik.overseas.sdk.payment.mycard;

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
import com.peldevik.overseas.sdk.payment.common.entity.MycardInfoConfig;
import com.peldevik.overseas.sdk.payment.common.entity.Pay;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.common.utils.PayResultReturnThread;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.jtly.jtlyanalytics.AnalyticsAgent;
import com.jtly.jtlyanalytics.data.core.event.CallbackEvent;
import com.jtly.jtlyanalytics.data.core.event.TrackEvent;

public class MyCardPayment {
	private Pay pay;
	private String orderId;
	private String url = "";
	PayActivity activity;
	private int paymentId;
	private Dialog dialog;
	private String faildes;
	private MycardInfoConfig mycardInfoConfig;
	public final static int SERVER_SIDE_INGAME = 1;
	public final static int WEB_SIDE_INGAME = 2;

	CpPaymentInfo cppayment;

	public MyCardPayment(PayActivity activity, CpPaymentInfo cppayment) {
		this.activity = activity;
		this.cppayment = cppayment;
	}

	/**
	 * Receives resultCode and resultDesc strings in the message bundle; missing values become
	 * empty strings so the comparisons below cannot throw.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			ChargeResult result = new ChargeResult();
			result.setOrderId(orderId);
			result.setPaymentId(paymentId);
			String code = message.getData().getString("resultCode");
			String des = message.getData().getString("resultDes");
			code = code == null ? "" : code;
			des = des == null ? "" : des;
			Logger.print_red(">>>>>>:  " + code + "  ----   " + des);
			result.setDesc(des);
			// SUCCESS and SUCCESS_TIMEOUT are handled identically: status "0" and the localized
			// success text go to the activity.
			if (code.equalsIgnoreCase("SUCCESS")) {
				result.setStatusCode("0");
				PayCallbackInfo cbInfo = new PayCallbackInfo();
				cbInfo.statusCode = 0;
				cbInfo.desc = activity.getResources().getString(ResUtil.getStringId(activity, "cmge_pay_success_des"));
				cbInfo.orderId = orderId;
				activity.callback(cbInfo);
			} else if (code.equalsIgnoreCase("SUCCESS_TIMEOUT")) {
				result.setStatusCode("0");
				PayCallbackInfo cbInfo = new PayCallbackInfo();
				cbInfo.statusCode = 0;
				cbInfo.desc = activity.getResources().getString(ResUtil.getStringId(activity, "cmge_pay_success_des"));
				cbInfo.orderId = orderId;
				activity.callback(cbInfo);
			} else if (code.equalsIgnoreCase("FAILED")) {
				result.setStatusCode("-1");
				PayCallbackInfo cbInfo = new PayCallbackInfo();
				cbInfo.statusCode = -1;
				// An empty description falls back to the generic purchase-failure text.
				if(des.equals("")){
					cbInfo.desc = activity.getResources().getString(ResUtil.getStringId(activity, "cmge_pay_purchase_failure"));
				}else{
					cbInfo.desc = des;
				}
				AnalyticsAgent.trackCallback(activity, new CallbackEvent("15_004_Callback",String.valueOf(Session.getUserId(activity)),
						56, -1, des));
				cbInfo.orderId = orderId;
				activity.callback(cbInfo);

			} else if(code.equalsIgnoreCase("OPERAT_CANCEL")){//用户主动取消
			    result.setStatusCode("-1");
			    Logger.print_red("payment", "操作取消");
			    AnalyticsAgent.trackCallback(activity, new CallbackEvent("15_004_Callback",String.valueOf(Session.getUserId(activity)),
					56, -1, des));
			} else{
				result.setStatusCode("-1");
				Logger.print_red("payment", "其他操作");
				AnalyticsAgent.trackCallback(activity, new CallbackEvent("15_004_Callback",String.valueOf(Session.getUserId(activity)),
						56, -1, des));
			}
			// Every branch ends here, so PayResultReturnThread gets the current pay and a "0" or
			// "-1" result for each message, whatever the code.
			new PayResultReturnThread(activity, pay, result).start();

		}
	};

	public void doMycardTrans(int paymentType) {
		// 56 opens the getBillingPayUrl page, 57 the getMempointPayUrl page, and 55 depends on the
		// config's in-game trade type; other values do nothing.
		if (paymentType == 56) {
			WebViewActivity.start(activity, handler, 1, mycardInfoConfig.getBillingPayUrl(), activity.getText(ResUtil.getStringId(activity, "cmge_pay_billing")).toString());
		} else if (paymentType == 57) {
			WebViewActivity.start(activity, handler, 1, mycardInfoConfig.getMempointPayUrl(), activity.getText(ResUtil.getStringId(activity, "cmge_pay_koudian")).toString());
		} else if (paymentType == 55) {
			int ingameTradeType = mycardInfoConfig.getIngameTradeType();
			Logger.print_red("Now Do Ingame Payment,with TradeType=" + ingameTradeType);
			// SERVER_SIDE_INGAME pushes an IngameView onto the activity's view stack;
			// WEB_SIDE_INGAME opens the in-game web page; any other trade type does nothing.
			if (ingameTradeType == MyCardPayment.SERVER_SIDE_INGAME) {

				IngameView ingameView = new IngameView(activity, activity, handler, 1, pay, orderId, mycardInfoConfig.getAuthCode(), mycardInfoConfig.getIngameChargeTitle());
				activity.pushViewToStack(ingameView);

			} else if (ingameTradeType == MyCardPayment.WEB_SIDE_INGAME) {
				WebViewActivity.start(activity, handler, 1, mycardInfoConfig.getIngamePayUrl(), mycardInfoConfig.getIngameChargeTitle());
			}
		}

	}

	/**
	 * Kept as a field so the waiting dialog's cancel listener can reach the running task.
	 */
	SdkAsyncTask<String> etask = null;

	/** getDataAndDoTrans under the name PayListView calls. */
	public void requestOrder(int paymentId, String channelName, String serviceId) {
		getDataAndDoTrans(paymentId, channelName, serviceId);
	}

	public void getDataAndDoTrans(final int paymentId, final String channelName, final String serviceId) {
		// Stored before the task starts because handleMessage copies this value into every
		// ChargeResult.
		this.paymentId = paymentId;
		// 异步获取要做交易的支付类型和参数
		etask = new SdkAsyncTask<String>() {

			@Override
			public Activity getOwnerActivity() {
				return activity;
			}

			@Override
			protected String doInBackground() {
				// Each call replaces the previous Pay, so a later handler message reports the most
				// recent order's data.
				if (pay != null) {
					pay = null;
				}
				pay = new Pay();

				pay.setRole(cppayment.getRole());
				pay.setRoleId(cppayment.getRoleId());
				pay.setServer(cppayment.getServer());
				pay.setServerId((cppayment.getServerId()));
				pay.setGoodName(cppayment.getGoodsName());
				pay.setGoodDes(cppayment.getGoodsDes());
				pay.setPaymentId(paymentId);
				pay.setCallBackInfo(cppayment.getCallBackInfo());

				Charge charge = new Charge();
				charge.setFeePointId(cppayment.getFeePointId());
				// A null or empty service id is normalized to "", so the request always carries a
				// non-null MyCard service id.
				if (null != serviceId && !serviceId.equals("")) {
					charge.setMyCardServiceId(serviceId);
				} else {
					charge.setMyCardServiceId("");
				}

				return Req.getInstance(activity).doChargeCard(pay, charge);
			}

			@Override
			protected void onPostExecute(String s) {
				// The waiting dialog is closed first on every outcome, success or failure.
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				String failed = activity.getResources().getString(ResUtil.getStringId(activity, "cmge_pay_purchase_failure"));
				if (null != s && !s.equals("")) {
					Logger.print_red(s);
					Result result = (Result) JsonUtil.parseJSonObjectNotShortName(Result.class, s);
					if(result != null){
						// Only resultCode 0 with a non-empty pay URL and order id opens the web
						// page; every other path falls through to the failure callback. For
						// example, resultCode 0 with an empty cmgeWebPayUrl still ends in a -1
						// callback with the default failure text.
						if(result.resultCode ==0){
							ChargeResp chargeResp = (ChargeResp) JsonUtil.parseJSonObject(ChargeResp.class, s);
							Logger.print_red(result.resultDesc);
							if(chargeResp != null){
								orderId = chargeResp.getOrderId();
								url = chargeResp.getCmgeWebPayUrl();
								if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(orderId)) {
									AnalyticsAgent.trackEvent(activity, new TrackEvent("EV-PreZf", String.valueOf(Session.getUserId(activity)),
											cppayment.getRoleId(), cppayment.getRole(), cppayment.getServerId(), cppayment.getServer(),
											orderId, cppayment.getMoney(), String.valueOf(51), cppayment.getGoodsName(), 1));
									WebViewActivity.start(activity, handler, 1, url, channelName);
									// Returning here skips the failure callback; the outcome
									// arrives later through handler.
									return;
								}
							}
						}else{
							// A non-empty server description replaces the default failure text in
							// the callback.
							if(null != result.resultDesc && !"".equals(result.resultDesc)) {
								failed = result.resultDesc;
							}
						}
					}
				}
				PayCallbackInfo cbInfo = new PayCallbackInfo();
				cbInfo.statusCode = -1;
				cbInfo.desc = failed;
				// orderId keeps its earlier value, null on a first call, unless a ChargeResp was
				// parsed in this attempt.
				cbInfo.orderId = orderId;
				activity.callback(cbInfo);
			}

			@Override
			protected void onCancelled() {

			}
		};

		// The waiting dialog is shown before execute, so it covers the whole request; cancelling
		// it asks the task to stop.
		dialog = DialogView.showWaitingDialog(activity, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if(etask!=null){
					etask.cancel(true);
				}
			}
		});
		etask.execute();
	}

	@Override
	public String toString() {
		return faildes;
	}

}
