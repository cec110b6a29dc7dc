/*
 * Runs one Google Play purchase for a fee point inside a dedicated activity, launched by one of
 * two static entry points that stash the order parameters and the result target in static fields
 * before the activity starts. onCreate shows a cancellable loading dialog and starts a background
 * task that asks the server for an order number, public key and product id. It then builds a
 * BillingManager whose listener either launches a new purchase flow or, when Play already holds a
 * purchase for that product, reports it to the server and consumes it. Results go either to a
 * CmgePayListener or to the stored PayActivity, and the activity finishes.
 */
package com.peldevik.overseas.sdk.payment.googleplay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.peldevik.overseas.sdk.common.model.AccountUtil;
import com.peldevik.overseas.sdk.common.model.CommonResponse;
import com.peldevik.overseas.sdk.common.util.BackgroundTask;
import com.peldevik.overseas.sdk.common.util.JsonParser;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.util.StringUtils;
import com.peldevik.overseas.sdk.common.views.DialogHelper;
import com.peldevik.overseas.sdk.login.request2.LoginApi;
import com.peldevik.overseas.sdk.login.request2.LoginJsonBuilder;
import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeBanner;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeRequest;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResponse;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResult;
import com.peldevik.overseas.sdk.payment.common.entity.OrderInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayOrderInfo;
import com.peldevik.overseas.sdk.payment.common.poll.PayStatusPoller;
import com.peldevik.overseas.sdk.payment.common.views.PaySuccessDialog;
import com.peldevik.overseas.sdk.payment.googleplay.billing.BillingManager;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.List;

/**
 * Static fields carry the launch arguments into the new instance, so only one purchase can be set
 * up at a time; a second launch overwrites them.
 */
public class PurchaseActivity extends Activity {
	/**
	 * Static, so it is shared across instances; it blocks a second report of the same existing
	 * purchase while the normalConsume callback is still pending.
	 */
	static boolean purchaseInProgress;
	public static String EXTRA_FLAG_KEY = "GOOGLE_PAY_FIRSR";
	private Activity hostActivity;

	private static final String IN_APP_TYPE = "inApp";
	private ChargeBanner productInfo;
	private Dialog loadingDialog;
	/**
	 * Set by both launch methods before startActivity; buildCallbackInfo reads it without a null
	 * check.
	 */
	private static PayOrderInfo payParams;

	PaySuccessDialog alertDialog;
	/**
	 * Cleared after its first onPayFinish call, so the listener is notified at most once.
	 */
	private static CmgePayListener payListener;

	private OrderInfo payRecord;

	public static String PUBLIC_NAME_KEY = "GOOGLE_PUBLIC_NAME";
	// 为true时通过CmgePayListener回调支付结果
	boolean fromPayActivity = false;
	/**
	 * Replaced on each successful order response and destroyed at the start of onCreate;
	 * getCurrency and getPrice fall back to empty and 0 while it is null.
	 */
	private static BillingManager billingHelper;
	/**
	 * Receives the result when the activity was started by launchFromPay.
	 */
	public static PayActivity payActivity;

	private String orderNo = "";
	// 得到公钥
	private String publicKey = "";
	// 得到商品ID
	private String productId = "";
	/**
	 * Set when the loading dialog is cancelled, so a late order response is ignored.
	 */
	private boolean cancelled = false;
	public static final int REQUEST_PURCHASE = 10001;
	private boolean pendingFlag = false;
	/**
	 * Status -1 is used for failures and 0 for success; currency and money come from the
	 * BillingManager, or "" and 0 if it does not exist yet.
	 */
	private PayCallbackInfo buildCallbackInfo(int callbackState, String message) {
		PayCallbackInfo callbackInfo = new PayCallbackInfo();
		callbackInfo.statusCode = callbackState;
		callbackInfo.feePointId = payParams.getFeePointId();
		callbackInfo.product_Id = productId;
		callbackInfo.currency = getCurrency();
		callbackInfo.money = getPrice();
		callbackInfo.desc = message;
		callbackInfo.orderId = orderNo;
		return callbackInfo;
	}
	/**
	 * Puts true under EXTRA_FLAG_KEY, which onCreate reads into fromPayActivity, so results go to
	 * the listener. NEW_TASK is added because the context may not be an activity.
	 */
	public static void launchFromContext(Context context, PayOrderInfo payParams, CmgePayListener payListener) {
		Intent localIntent = new Intent();
		PurchaseActivity.payParams = payParams;
		PurchaseActivity.payListener = payListener;
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		localIntent.putExtra(EXTRA_FLAG_KEY, true);
		localIntent.setClass(context, PurchaseActivity.class);
		context.startActivity(localIntent);
	}

	/**
	 * A hint of "1" marks a subscription: it launches the "subs" flow and records subscription
	 * state 0 until the report succeeds. The order JSON is saved under the product id so
	 * onPurchasesLoaded can find it later by SKU.
	 */
	private void startPurchase(ChargeBanner data) {
	    Logger.logDebug("开始支付");
	    if("1".equals(data.getHint())){
	    	//订阅
	    	 billingHelper.launchPurchaseFlow(productId, "subs");
	    	 Utils.saveSubState(getApplicationContext(),productId,0);
	    }else{
	    	billingHelper.launchPurchaseFlow(productId, "inapp");
	    }
	  
	    String orderInfo = buildPayInfo();
	    Utils.saveOrderBySku(getApplicationContext(), productId, orderInfo);
	}
	BackgroundTask<String> orderTask = null;

	/**
	 * The order request runs in doInBackground, and handleOrderResult then runs with the returned
	 * JSON; a null or blank result ends in showError.
	 */
	private void startOrderTask() {
		orderTask =
				new BackgroundTask<String>() {
					@Override
					public Activity getActivity() {
						return PurchaseActivity.this;
					}

					@Override
					protected void onCancelled() {
						
					}
					@Override
					protected String doInBackground() {
						return requestOrderNo();
					}

					@Override
					protected void onResult(String result) {
						handleOrderResult(result);
					}

					// Rebuilds payRecord from payParams on every call; the same payRecord is later
					// reused by buildPayInfo and by PayStatusPoller.
					protected String requestOrderNo() {
						if (payRecord != null) {
							payRecord = null;
						}
						if (payParams == null) {
							return null;
						}
						payRecord = new OrderInfo();
						payRecord.setCallBackInfo(payParams.getCallBackInfo());
						payRecord.setPayType(51);
						payRecord.setRole(payParams.getRole());
						payRecord.setRoleId(payParams.getRoleId());
						payRecord.setServer(payParams.getServer());
						payRecord.setServerId(payParams.getServerId());
                        ChargeRequest request = new ChargeRequest();
						request.setFeePointId(payParams.getFeePointId());
						Logger.logError("--Start to doing 获取GOOGLE订单号--");
						return LoginApi.getInstance(hostActivity).getChargeOrderNo(payRecord, request);
					}

  //得到订单号返回，拿到订阅产品的ID
					protected void handleOrderResult(String jsonData) {
						// 关闭对话框
						DialogHelper.dismiss(loadingDialog);
						// After the user has cancelled the loading dialog, the result is dropped
						// so that no billing setup or error dialog appears.
						if (cancelled) {
							return;
						}
						String message =
								PurchaseActivity.this
										.getResources()
										.getString(ResUtil.getStringId(hostActivity, "cmge_pay_purchase_failure"));
						// The generic failure text is kept unless the server returns a nonzero
						// code, in which case the server message replaces it.
						if (!StringUtils.isBlank(jsonData)) {
							CommonResponse baseResponse = JsonParser.parse(CommonResponse.class, jsonData);
							if (baseResponse != null) {
								if (baseResponse.code == 0) {
									ChargeResponse orderInfo =
											JsonParser.parseData(ChargeResponse.class, jsonData);
									Logger.logDebug("获取订单号成功:" + jsonData);
									if (orderInfo != null) {
										Logger.logDebug(orderInfo);
										orderNo = orderInfo.getOrderId();
										// The payUrl field holds a nested JSON object: its linkUrl
										// carries the public key and its iconUrl the product id.
										productInfo = JsonParser.parse(ChargeBanner.class, orderInfo.getPayUrl());
										if(productInfo!=null){
											//公钥
											publicKey = productInfo.getLinkUrl();				
											// The key is stored in preferences as well as in the
											// static BillingManager.publicKey, which is set before
											// the manager is constructed.
											hostActivity.getSharedPreferences(PUBLIC_NAME_KEY,0).edit().putString("publicKey",publicKey).apply();
											// 商品ID
											productId = productInfo.getIconUrl();
											BillingManager.publicKey = publicKey;
											// 初始化Billing
											billingHelper = new BillingManager(hostActivity, new PurchaseListener());
											return;
										}
										
									}

								} else {
									message = baseResponse.message;
								}
							}
						}
						// Reached for a blank response, unparseable JSON, missing order data or a
						// nonzero code.
						showError(message);
					}
				};
		orderTask.execute();
	}
	/**
	 * Builds the order JSON that startPurchase caches per SKU, using product id and channel "0",
	 * the same values as the report built for an existing purchase.
	 */
	private String buildPayInfo() {

		ChargeResult chargeResult = new ChargeResult();
		chargeResult.setOrderId(orderNo);
		chargeResult.setCode(51);
		chargeResult.setProductId("0");
		chargeResult.setChannel("0");
		return LoginJsonBuilder.getInstance(hostActivity).buildOrderRequest(payRecord, chargeResult).toString();
	}

    private String getCurrency() {
        if (billingHelper != null) {
            return billingHelper.getPriceString();
        }
        return "";
    }

    private int getPrice() {
        if (billingHelper != null) {
            return billingHelper.getPriceAmount();
        }
        return 0;
    }
	/**
	 * Bridges BillingManager events back into this activity.
	 */
	private class PurchaseListener implements BillingManager.BillingListener {

		@Override
		public void onSetupFinished() {
		}//初始化完成以后

		@Override
		public void onBillingError(int number) {
			// Every billing error starts a PayStatusPoller with product id "-1" and the error
			// number as the channel, whichever way the UI then reacts.
			ChargeResult chargeResult = new ChargeResult();
			chargeResult.setOrderId(orderNo);
			chargeResult.setCode(51);
			chargeResult.setProductId("-1");
			chargeResult.setChannel(number + "");
			chargeResult.setExtra(getCurrency());
			chargeResult.setRetryCount(getPrice());
			new PayStatusPoller(PurchaseActivity.this, payRecord, chargeResult)
					.start();
			if (fromPayActivity && payListener != null) {
				PayCallbackInfo callbackInfo = buildCallbackInfo(
						-1, hostActivity.getResources()
						.getString(
								ResUtil.getStringId(hostActivity, "cmge_pay_fail")));
				payListener.onPayFinish(callbackInfo);
				payListener = null;
				finish();
			} else {
				// Error number 1 closes the activity without any message; every other number shows
				// the failure dialog.
				if (number == 1) {
					finish();
                } else {
                    String msg = getResources().getString(
                            ResUtil.getStringId(hostActivity, "cmge_pay_purchase_failure"));
                    showError(msg);
                }
            }
		}

		@Override
		public void onConsumed(String token, int response) {
		}

		@Override
		public void onPurchasesLoaded(List<Purchase> purchases) {
			Logger.logErrorObject("google Purchase list"+purchases);
			// A null result means Play holds no purchase for productId, so a new purchase flow is
			// started.
			Purchase purchase =
					findMatchingPurchase(purchases);

			if (purchase == null) {
				startPurchase(productInfo);
			} else {
				//已经存在支付记录
				if (!purchaseInProgress) {
					// The purchase JSON goes into cardNo, and currency and price are attached for
					// the server report.
					purchaseInProgress = true;
					ChargeResult chargeResult = new ChargeResult();
					chargeResult.setOrderId(orderNo);
					chargeResult.setCode(51);
					chargeResult.setProductId("0");
					chargeResult.setChannel("0");
					chargeResult.setCardNo(purchase.getOriginalJson());
					chargeResult.setExtra(getCurrency());
					chargeResult.setRetryCount(getPrice());
					// Prefers a report built from the order saved by startPurchase; if none can be
					// built, an order request is built from a fresh, empty OrderInfo instead.
					String prevOrder = Utils.getOrderBySku(hostActivity, purchase.getSku());
					String data = Utils.createReport(prevOrder, purchase.getOriginalJson(), getCurrency(), getPrice());
					if (TextUtils.isEmpty(data)) {
						payRecord = new OrderInfo();
						data = LoginJsonBuilder.getInstance(hostActivity)
								.buildOrderRequest(payRecord,chargeResult)
								.toString();
					}
					// The report is cached before it is sent, so it persists even if the network
					// call fails.
					Utils.addInCacheLine(hostActivity, data);
					Logger.logError("Sync Pay result to Server");
					Utils.normalConsume(
							hostActivity,
							data,
							new Utils.ConsumeListener() {
								@Override
								public void consumeState(int code) {
									// Runs only after the server sync returns, whatever its code;
									// only then is the Play purchase consumed and, for
									// subscriptions, state 1 saved.
									purchaseInProgress = false;
									if("1".equals(productInfo.getHint())) {
										//如买订阅商品，更新状态为已经订阅
										Utils.saveSubState(getApplicationContext(), productId, 1);
									}
									DialogHelper.dismiss(loadingDialog);
									if (billingHelper != null) {
										billingHelper.consumePurchase(purchase.getPurchaseToken());
									}
								}
							});
				} else {
					// While a report is still in progress, the success text is shown with its
					// placeholder replaced by an empty string.
					String tip = getResources().getString(ResUtil.getStringId(hostActivity, "cmge_pay_success"));
					String currency = "";
					tip = tip.replace("%1$s", currency);
					Toast.makeText(
							PurchaseActivity.this,
							tip,
							Toast.LENGTH_SHORT).show();
				}
				// Both branches report success right away and finish, without waiting for the
				// consume callback.
				DialogHelper.dismiss(loadingDialog);
				PayCallbackInfo callbackInfo =
						buildCallbackInfo(
								0,
								hostActivity.getResources()
										.getString(
												ResUtil.getStringId(hostActivity, "cmge_pay_success_des")));
				if (fromPayActivity && payListener != null) {
					payListener.onPayFinish(callbackInfo);
					payListener = null;
				} else {
					if (payActivity != null) {
						payActivity.onPayResult(callbackInfo);
					}
				}
				finish();
			}

		}
		/**
		* 在购买列表中查找当前商品
		*/
		public Purchase findMatchingPurchase(
				List<Purchase> purchases) {

			// Matches on exact SKU equality with productId and returns the first hit; null or
			// empty lists give null.
			if (purchases == null || purchases.size() == 0) {
				return null;
			}
			for (Purchase purchase : purchases) {
				if (purchase.getSku().equals(productId)) {
					return purchase;
				}

			}
			return null;
		}

	};

	/**
	 * Puts false under EXTRA_FLAG_KEY, so results go to the stored PayActivity instead of a
	 * listener.
	 */
	public static void launchFromPay(PayActivity activity, PayOrderInfo payParams) {
		Intent localIntent = new Intent();
		PurchaseActivity.payParams = payParams;
		PurchaseActivity.payActivity = activity;
		localIntent.putExtra(EXTRA_FLAG_KEY, false);
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		localIntent.setClass(activity, PurchaseActivity.class);
		activity.startActivity(localIntent);
	}
	/**
	 * The message is a format string with one placeholder; a nonblank account id "123" becomes ":
	 * <font color=\"#ce8373\">123</font>", while a blank or null id gives "".
	 */
	void showError(String message) {
		DialogHelper.dismiss(loadingDialog);
		Logger.logDebug("**** complain: " + message);
		String aid = AccountUtil.getAccountId(getBaseContext());
		if (aid != null) {
			String text = aid.trim().length() == 0 ? "" : ": <font color=\"#ce8373\">" + aid + "</font>";
			message = String.format(message, text);
		} else {
			message = String.format(message, "");
		}
		Log.d(IN_APP_TYPE, "complain..." + message);
		showMessage(message);
	}

	/**
	 * Always returns true.
	 */
	boolean isPurchaseValid (Purchase purchase) {
		return true;
	}

	void showMessage(String message) {
		// With a listener, the failure is reported as a callback with no dialog; otherwise a
		// dialog is shown whose button closes the activity.
		if (fromPayActivity && payListener != null) {
			PayCallbackInfo callbackInfo =
					buildCallbackInfo(-1, getResources().getString(ResUtil.getStringId(hostActivity, "cmge_pay_fail")));
			payListener.onPayFinish(callbackInfo);
			payListener = null;
			finish();
		} else {
			// 显示对话框
			alertDialog =
					new PaySuccessDialog(this, message, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog.cancel();
							finish();
						}
					});
			Log.e("sdk", "=show=====");
			// Skips showing the dialog on an activity that is already finishing.
			if (!isFinishing()) {
				alertDialog.show();
			}
		}

	}

	@Override
	public void finish() {
		Log.e("sdk", "==finish=====");
		super.finish();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Log.e("sdk", "==onCreate=====");
		// Any billing manager held by Utils or by this class is torn down before a new order
		// begins.
		Utils.destroyBillingManager();
		Utils.ispay = true;
		hostActivity = this;
		fromPayActivity = getIntent().getBooleanExtra(EXTRA_FLAG_KEY, false);
		setContentView(ResUtil.getLayoutId(hostActivity, "cmge_pay_activity_googleplay"));
		if (billingHelper != null) {
			billingHelper.destroy();
			billingHelper = null;
		}
		// Cancelling the loading dialog marks the task cancelled, reports failure to a listener if
		// there is one, and closes the activity.
		loadingDialog =
				DialogHelper.showLoading(
						this,
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								dialog.cancel();
								cancelled = true;
								if (orderTask != null) {
									orderTask.setCancelled(true);
								}
								if (fromPayActivity && payListener != null) {
									PayCallbackInfo callbackInfo =
											buildCallbackInfo(
													-1, getResources().getString(
													ResUtil.getStringId(hostActivity, "cmge_pay_fail")));
									payListener.onPayFinish(callbackInfo);
									payListener = null;
								}
								finish();
							}
						});
		// Must run after hostActivity and fromPayActivity are set, because the task and its result
		// handler read both.
		startOrderTask();
	}

	@Override
	protected void onDestroy() {
		Log.e("sdk", "=onDestroy=====");
		super.onDestroy();
		// Dismisses both dialogs and cancels the task, so that no result handler runs against a
		// destroyed activity.
		if(loadingDialog!=null){
			DialogHelper.dismiss(loadingDialog);
			loadingDialog = null;
		}
		if (this.alertDialog != null) {
			this.alertDialog.cancel();
			this.alertDialog = null;
		}
		if (orderTask != null) {
			orderTask.setCancelled(true);
			orderTask = null;
		}

	}


}
