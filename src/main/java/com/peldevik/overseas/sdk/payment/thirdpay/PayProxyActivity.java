/*
 * Runs one third-party purchase in a full-screen, title-less activity. startThirdPay stores the
 * payment info, the game listener and an optional method code in static fields, and onCreate reads
 * them. onCreate picks a channel plug-in by code (124, 126 or 127, possibly overridden by Global
 * flags), shows a cancellable waiting dialog, then asks the server for an order on a background
 * task. On success the order and product ids go to the plug-in's pay. The plug-in reports back
 * through notifyPayResult, which sends the result to the server on a new thread, and through
 * callbackFromPlugin, which hands a PayCallbackInfo to the game listener and finishes. Because the
 * listener is cleared after its first use, each start delivers at most one onPayFinish.
 */
package com.peldevik.overseas.sdk.payment.thirdpay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.Result;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.JsonUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.SdkAsyncTask;
import com.peldevik.overseas.sdk.common.utils.StringUtils;
import com.peldevik.overseas.sdk.common.views.DialogView;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.common.entity.Charge;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResp;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResult;
import com.peldevik.overseas.sdk.payment.common.entity.CpPaymentInfo;
import com.peldevik.overseas.sdk.payment.common.entity.Pay;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.common.entity.QooPayConfig;
import com.peldevik.overseas.sdk.payment.common.entity.VivoPayConfig;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.peldevik.reflex.tools.ICmgeThirdPay;
import com.peldevik.reflex.tools.PayType;
import com.jtly.jtlyanalytics.AnalyticsTracker;
import com.jtly.jtlyanalytics.data.core.event.AnalyticsEvent;

import java.util.HashMap;

public class PayProxyActivity extends Activity  implements ICmgeThirdPay.ICmgeThirdPayCallBack{

	/**
	 * Static so startThirdPay can pass values to an instance that does not exist yet; a second
	 * start before the first finishes overwrites them.
	 */
	private static CpPaymentInfo paymentInfo;
	private static CmgePayListener gamePaylistener;
	/**
	 * Compared against 124, 126 and 127 in onCreate to choose HWPay, VivoPay or qooPay; any other
	 * value ends the activity with an "unsupport this pay method" failure.
	 */
	private static int currentPayMethod;
	/**
	 * Read in onPostExecute: true routes to payWithpayMethod, which uses currentpayUtil; false
	 * routes to pay, which chooses again from the Global flags.
	 */
	private static boolean fromPayList=false;
	private PayProxyActivity mActivity;
	private SdkAsyncTask<String> etask;
	private long currentPrice;
	private String currency;
	private boolean cancel = false;
	private Dialog dialog;
	private Pay pay;
	private String currentSdkOrderId;
	private ICmgeThirdPay HWPay;
	private ICmgeThirdPay VivoPay;
	private ICmgeThirdPay qooPay;
	ICmgeThirdPay currentpayUtil=null;
	/**
	 * Extra arguments for the plug-in's pay. initParams or initQooParams fill it only when the
	 * server response carries the matching config; otherwise it is passed empty.
	 */
	private HashMap<String, Object> params = new HashMap<String, Object>();


	/**
	 * Copies fixed keys from the plug-in's map. money and statusCode are cast to Integer, so a
	 * value of another type throws ClassCastException here.
	 */
	private PayCallbackInfo buildPayCallbackInfo(HashMap<String, Object> hashMap) {
		PayCallbackInfo payCallbackInfo = new PayCallbackInfo();
		payCallbackInfo.currency = (String) hashMap.get("currency");
		payCallbackInfo.desc = (String) hashMap.get("desc");
		payCallbackInfo.feePointId = (String) hashMap.get("feePointId");
		payCallbackInfo.money = (Integer) hashMap.get("money");
		payCallbackInfo.orderId = (String) hashMap.get("orderId");
		payCallbackInfo.product_Id = (String) hashMap.get("product_Id");
		payCallbackInfo.statusCode = (Integer) hashMap.get("statusCode");
		return payCallbackInfo;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the activity. fromPayList is false,
	 * so the order is later paid through pay(), which dispatches by Global flag.
	 */
	public static void startThirdPay(Context context, CpPaymentInfo paymentInfo, CmgePayListener gamePaylistener) {
		Intent intent = new Intent();

		PayProxyActivity.paymentInfo = paymentInfo;
		PayProxyActivity.gamePaylistener = gamePaylistener;
		fromPayList=false;
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, PayProxyActivity.class);
		context.startActivity(intent);
		

	}
	/**
	 * The code given here still gives way in onCreate whenever any Global *_PAY_FIRST flag is set.
	 */
	public static void startThirdPay(Context context, CpPaymentInfo paymentInfo,int payMethod, CmgePayListener gamePaylistener) {
		Intent intent = new Intent();
		PayProxyActivity.paymentInfo = paymentInfo;
		PayProxyActivity.gamePaylistener = gamePaylistener;
		PayProxyActivity.currentPayMethod = payMethod;
		

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, PayProxyActivity.class);
		context.startActivity(intent);
		fromPayList=true;
	}

	/**
	 * Delivers at most once. The listener is nulled after use, so any later call returns early,
	 * with no analytics event and no finish.
	 */
	public void callback(PayCallbackInfo cbInfo) {
		if (null == gamePaylistener) {
			return;
		}

		gamePaylistener.onPayFinish(cbInfo);
		gamePaylistener = null;
		sendToAF(cbInfo);
		finish();

	}

	// ICmgeThirdPay 的回调但是与上面的回调不是同一个
	@Override
	public void callbackFromPlugin(HashMap<String, Object> hashMap) {
		PayCallbackInfo payCallbackInfo = buildPayCallbackInfo(hashMap);
		callback(payCallbackInfo);
	}

	@Override
	public void notifyPayResult(boolean status, int paymentId, String resultDesc,HashMap<String, Object>hashMap) {
		dochargeResult(status, paymentId, resultDesc,hashMap);

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		// Forwards activity results to the plug-in chosen in onCreate, because the plug-in
		// launched its flow with this activity.
		super.onActivityResult(requestCode, resultCode, data);
		currentpayUtil.onActivityResult(requestCode,resultCode,data);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mActivity = this;
		
		// The window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
		setContentView(ResUtil.getLayoutId(getBaseContext(), "cmge_pay_proxy_activity"));
		setonFullscreen();

		HWPay=ThirdPayUtils.getInstance().getICmgeThirdPay(PayType.HW_PAY_UTIL, this);//currentPayMethod=124
		VivoPay=ThirdPayUtils.getInstance().getICmgeThirdPay(PayType.VIVO_PAY_UTIL, this);//126

		qooPay=ThirdPayUtils.getInstance().getICmgeThirdPay(PayType.QOO_PAY_UTIL, this);//127
		// Cancelling the waiting dialog sets cancel, so a late server response is ignored in
		// onPostExecute. It also cancels the order task and closes the activity.
		dialog = DialogView.showWaitingDialog(mActivity, new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				dialog.cancel();
				cancel = true;
				if (etask != null) {
					etask.cancel(true);
				}
				mActivity.finish();
			}
		});
		// Checked in order; the first true flag wins and replaces any code the caller passed.
		if(Global.HUAWEI_PAY_FIRST){
			PayProxyActivity.currentPayMethod=124;
		}
		else if(Global.VIVO_PAY_FIRST){
			PayProxyActivity.currentPayMethod=126;
		}
		else if(Global.QOO_PAY_FIRST){
			PayProxyActivity.currentPayMethod=127;
		}

		if(currentPayMethod==124)
			currentpayUtil=HWPay;
		else if(currentPayMethod==126)
			currentpayUtil=VivoPay;
		else if(currentPayMethod==127)
			currentpayUtil=qooPay;
		// Null when the code matches none of the three, or when the factory had no plug-in for
		// that type. A failure is reported and no order is created.
		if(currentpayUtil==null){
			callBackNotice(this, false, "unsupport this pay method");
			return;
		}
		createThirdOrder();
	}

	

	
	/**
	 * On API 28 and above, lets the layout extend into short-edge display cutouts and lay out
	 * behind the system bars.
	 */
	private void setonFullscreen() {
		 WindowManager.LayoutParams mLayoutParams = getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= 28) {
            // android P 以上版本
            mLayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(mLayoutParams);
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
	}
	/**
	 * On success the result is built from the activity's fields. On failure statusCode is -1 and
	 * desc is the message, or the default purchase-failure string when the message is empty.
	 */
	private void callBackNotice(Context context, boolean isSuccess, String message) {
		
		DialogView.cancelDialog(dialog);
		PayCallbackInfo info = new PayCallbackInfo();
		if (isSuccess) {
			info.statusCode = 0;
			info.currency = currency;
			info.money = (int) currentPrice;
			info.orderId = currentSdkOrderId;
			info.feePointId = paymentInfo.getFeePointId();
			info.desc = context.getResources().getString(ResUtil.getStringId(context, "cmge_pay_success_des"));
		} else {
			info.statusCode = -1;
			if (TextUtils.isEmpty(message)) {
				info.desc = context.getResources().getString(ResUtil.getStringId(context, "cmge_pay_purchase_failure"));
			} else {
				info.desc = message;
			}
		}
		callback(info);
	}
	/**
	 * notifyPayResult -> dochargeResult: reports the charge result to the server and,
	 * on success, lets the Qoo channel consume the purchase.
	 * */
	private void dochargeResult(final boolean isSuccess, final int paymentId, final String reason,final HashMap<String, Object> hashMap){
		// The result code is sent as the text "true" or "false".
		final ChargeResult result = new ChargeResult();
		result.setDesc(reason);
		result.setResultCode(String.valueOf(isSuccess));
		result.setPaymentId(paymentId);

		HashMap<String,Object> map=hashMap;
		if(map!=null){
			// Code 124 reads statusCode, currency, money, orderId and thirdOrderId, and
			// String.valueOf turns a missing key into "null". Other codes read purchase_id,
			// amount, currency and cpOrderId. A failed cast stops the remaining setters in its
			// block; the rest is still sent.
			if(paymentId==124){
				try{
					result.setStatusCode(String.valueOf(map.get("statusCode")));
					result.setCurrency(String.valueOf(map.get("currency")));
					result.setMoney((Integer)map.get("money"));
					result.setOrderId(String.valueOf(map.get("orderId")));
					result.setThirdOrderId(String.valueOf(map.get("thirdOrderId")));
				}catch (Exception e){
					e.printStackTrace();
				}


			}
			else{
				try{
					result.setThirdOrderId((String)map.get("purchase_id"));
					result.setMoney((Integer)map.get("amount"));
					result.setCurrency((String)map.get("currency"));
					result.setOrderId((String)map.get("cpOrderId"));
				}catch (Exception e){
					e.printStackTrace();
				}


			}
		}

		// The network call runs off the main thread. A server resultCode of 0 makes qooPay consume
		// the purchase with the same map whenever qooPay exists, whatever the paymentId.
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				// notify server of the charge result
				String response = Req.getInstance(mActivity).dochargeResult(pay, result);
				Result resultRet = (Result) JsonUtil.parseJSonObjectNotShortName(Result.class, response);

				if (null != resultRet) {
					if (resultRet.resultCode == 0) {
						Logger.d("dochargeResult(), status: " + resultRet.resultCode);
						if(qooPay!=null){
							qooPay.channelConsume(hashMap);
						}

					}
				}
			}
		};
		thread.start();
	}
	private void createThirdOrder() {
		etask = new SdkAsyncTask<String>() {

			@Override
			public Activity getOwnerActivity() {
				return mActivity;
			}

			@Override
			protected String doInBackground() {
				// A fresh Pay is built on every run. A null paymentInfo returns null, which
				// onPostExecute treats as a failure.
				if (pay != null) {
					pay = null;
				}
				if (paymentInfo == null) {
					return null;
				}

				pay = new Pay();

				/**
				 * 应用厂商以现有的参数，向http游戏接口服务器发出请求，并获取订单号。
				 */
				pay.setCallBackInfo(paymentInfo.getCallBackInfo());
				pay.setPaymentId(currentPayMethod);// 用户选择的交易方式
				pay.setRole(paymentInfo.getRole());
				pay.setRoleId(paymentInfo.getRoleId());
				pay.setServer(paymentInfo.getServer());
				pay.setServerId(paymentInfo.getServerId());
				Charge chage = new Charge();
				chage.setFeePointId(paymentInfo.getFeePointId());
				Logger.print_red("--Start to doing 获取订单号--");

				// A blocking request that returns the server's JSON text; in it the server issues
				// the SDK order id.
				String ret = Req.getInstance(mActivity).doChargeCard(pay, chage);
				return ret;
			}

			@Override
			protected void onCancelled() {
				callBackNotice(mActivity, false, "canceled");
			}

			@Override
			protected void onPostExecute(String ret) {
				// Set by the dialog's cancel listener, which has already closed the activity.
				if (cancel) {
					return;
				}

				String message = mActivity.getResources()
						.getString(ResUtil.getStringId(mActivity, "cmge_pay_purchase_failure"));
				// Failure ladder. Empty text or unparsable JSON uses the default message. A
				// nonzero resultCode passes the server's resultDesc, and callBackNotice falls back
				// to the default when that is empty.
				if (StringUtils.isEmpty(ret)) {
					callBackNotice(mActivity, false, message);
					return;
				}
				Result result = (Result) JsonUtil.parseJSonObjectNotShortName(Result.class, ret);
				if (null == result) {
					callBackNotice(mActivity, false, message);
					return;
				}
				if (result.resultCode != 0) {
					String resultDesc = result.resultDesc;
					callBackNotice(mActivity, false, resultDesc);
					return;
				}

				// The same response is parsed a second time into ChargeResp; if that yields null,
				// nothing further happens.
				ChargeResp chargeResp = (ChargeResp) JsonUtil.parseJSonObject(ChargeResp.class, ret);

				Logger.d("获取订单号成功:" + ret);
				if (null != chargeResp) {
					Logger.d(chargeResp);
					String order_id = chargeResp.getOrderId();
					currentSdkOrderId = order_id;
					// The default product id is replaced for codes 126 and 127 when their config
					// is present, using static getters on the config classes.
					String product_Id=chargeResp.getHuaweiProductId();
					if(currentPayMethod==126 && chargeResp.getVivoPayConfig()!=null){
						chargeResp.getVivoPayConfig();
						product_Id= VivoPayConfig.getVivoProductId();
						String noticeUrl=chargeResp.getVivoPayConfig().getNoticeUrl();
						String sign=chargeResp.getVivoPayConfig().getSign();
						String appId = chargeResp.getVivoPayConfig().getProductId();
						initParams(appId,noticeUrl,sign);

					}
					if(currentPayMethod==127 && chargeResp.getQooPayConfig()!=null){
						chargeResp.getQooPayConfig();
						product_Id=QooPayConfig.getQooProductId();
						chargeResp.getQooPayConfig();
						String ext=QooPayConfig.getQooDevPayload();
						initQooParams(ext);
					}
					// The pay request is started before the pre-payment analytics event is logged.
					if(fromPayList){
						payWithpayMethod(order_id, paymentInfo.getFeePointId(), product_Id);
					}else {
						pay(order_id, paymentInfo.getFeePointId(), product_Id);
					}
					AnalyticsTracker.trackEvent(mActivity,
							new AnalyticsEvent("EV-PreZf",
									String.valueOf(Session.getUserId(mActivity)),
									paymentInfo.getRoleId(),
									paymentInfo.getRole(),
									paymentInfo.getServerId(),
									paymentInfo.getServer(),
									order_id,
									paymentInfo.getMoney(),
									String.valueOf(51),
									paymentInfo.getGoodsName(),
									1));
				}
			}
		};
		etask.execute();
	}

	/**
	 * Fills params for code 126. The config's product id is stored under extinfo, and appid comes
	 * from Global.
	 */
	private void initParams(String appId,String noticeUrl,String sign){
		params.put("productname", paymentInfo.getGoodsName());
		params.put("server", paymentInfo.getServer());
		params.put("serverid", paymentInfo.getServerId());
		params.put("role", paymentInfo.getRole());
		params.put("roleid", paymentInfo.getRoleId());
		params.put("extinfo", appId);
		params.put("noticeurl", noticeUrl);
		params.put("sign", sign);
		params.put("appid", Global.VIVO_APP_ID);
	}
	/**
	 * Code 127 gets only developerPayload, added to whatever params already holds.
	 */
	private void initQooParams(String ext){
		params.put("developerPayload",ext);
	}
	/**
	 * Dispatches by Global flag, not by currentPayMethod. If no flag is set or the plug-in is
	 * null, no payment is launched. The 124 channel receives null instead of params.
	 */
	private void pay(String order_id, String feePointId, String product_Id) {
		if(Global.HUAWEI_PAY_FIRST){
			if(HWPay!=null){
				HWPay.init(mActivity, Session.getUserId(mActivity) + "", 124);
				HWPay.pay(mActivity, order_id, feePointId, product_Id, null);
			}
		}
		else if(Global.VIVO_PAY_FIRST){
			if(VivoPay!=null){
				VivoPay.init(mActivity, Session.getUserId(mActivity) + "", 126);
				VivoPay.pay(mActivity, order_id, feePointId, product_Id, params);
			}
		}
		else if(Global.QOO_PAY_FIRST){
			if(qooPay!=null){
				qooPay.init(mActivity,Session.getUserId(mActivity) + "", 127);
				qooPay.pay(mActivity, order_id, feePointId, product_Id, params);
			}
		}

	}
	/**
	 * Uses the plug-in and code fixed in onCreate; init is called before pay on every attempt.
	 */
	private void payWithpayMethod(String order_id, String feePointId, String product_Id) {
		Logger.d("payWithpayMethod currentPayMethod = "+ currentPayMethod);
		Logger.d("payWithpayMethod  = "+ currentpayUtil);
		currentpayUtil.init(mActivity, Session.getUserId(mActivity) + "", currentPayMethod);
		currentpayUtil.pay(mActivity, order_id, feePointId, product_Id, params);
	}
	@Override
	protected void onDestroy() {
		// Dismisses the waiting dialog so it is not left attached to a destroyed window.
		DialogView.cancelDialog(dialog);
		super.onDestroy();
	}

	/**
	 * Skipped when money is 0. Otherwise the amount is divided by 100 as a float, so 699 is logged
	 * as 6.99.
	 */
	private void sendToAF(PayCallbackInfo cbInfo){
		if(cbInfo.money!=0){
			AnalyticsTracker.trackEvent(mActivity,
					new AnalyticsEvent("EV-Zf",
							String.valueOf(Session.getUserId(mActivity)),
							null,
							null,
							null,
							null,
							cbInfo.orderId,
							cbInfo.money/100f,
							cbInfo.currency,
							cbInfo.product_Id,
							cbInfo.statusCode));
		}

	}
}
