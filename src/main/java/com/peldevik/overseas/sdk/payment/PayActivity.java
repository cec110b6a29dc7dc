/*
 * Hosts the payment flow. start either hands off to another pay channel or launches this activity
 * with the order fields as extras. onCreate copies those extras into a list query and an order,
 * and fetches the payment list in a BackgroundTask behind a cancellable loading dialog. The task's
 * onResult filters the list to available payment types, then shows a PayListView, a web view for
 * payment id 109, or an error view. Views sit on a stack: showView pushes and goBack pops, and
 * backing out of the last view reports status -1 to the static payListener and finishes. Results
 * reaching onPayResult or callback are shown in a dialog by showPayResult.
 */
package com.peldevik.overseas.sdk.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.config.ConfigFlags;
import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.model.AccountUtil;
import com.peldevik.overseas.sdk.common.model.CommonResponse;
import com.peldevik.overseas.sdk.common.util.BackgroundTask;
import com.peldevik.overseas.sdk.common.util.JsonParser;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.util.StringUtils;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.common.views.DialogHelper;
import com.peldevik.overseas.sdk.login.request2.LoginApi;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeListsResult;
import com.peldevik.overseas.sdk.payment.common.entity.PayAuthInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayListQuery;
import com.peldevik.overseas.sdk.payment.common.entity.PayListResponse;
import com.peldevik.overseas.sdk.payment.common.entity.PayOrderInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PaymentTypes;
import com.peldevik.overseas.sdk.payment.common.views.CmgeWebView;
import com.peldevik.overseas.sdk.payment.common.views.PayErrorView;
import com.peldevik.overseas.sdk.payment.common.views.PayListView;
import com.peldevik.overseas.sdk.payment.common.views.PaySuccessDialog;
import com.peldevik.overseas.sdk.payment.googleplay.GooglePayUtil;
import com.peldevik.overseas.sdk.payment.mycard.IngameView;
import com.peldevik.overseas.sdk.payment.thirdpay.ThirdPayUtils;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * 支付主界面.
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout logoBar;
	private PayListQuery payRequest;
	private PayOrderInfo payInfo;
	private ImageView backButton;
	private TextView titleView;
	private ScrollView contentScroll;
	private LinearLayout webContent;
	private Context context;
	private Dialog loadingDialog;
	/**
	 * Static and set only by start when this activity is launched, so it is shared by every
	 * instance and keeps the listener from the most recent start call.
	 */
	public static CmgePayListener payListener;
	/**
	 * Filled by filterPayments from the entry with payment id 56 and handed to PayListView; it
	 * stays null when no such entry exists.
	 */
	public PayAuthInfo[] billingInfos;
	/**
	 * Navigation history of content views; its top is the view on screen. goBack treats one
	 * remaining entry as the root.
	 */
	private Stack<BaseView> viewStack = new Stack<BaseView>();
	private BaseView currentView;
	PaySuccessDialog payDialog;
	/**
	 * Kept so that cancelling the loading dialog can mark the list request cancelled.
	 */
	BackgroundTask<String> paylistTask = null;

	/**
	 * When loginEnabled is set, payment goes to Google Play first, and when a Huawei, Vivo or Qoo
	 * pay-first flag is set, to that channel. This activity is not launched and payListener is not
	 * stored. Missing keys become null extras.
	 */
	public static void start(Context context, HashMap<String, String> payInfo, CmgePayListener payListener) {
		if(AppSignature.loginEnabled){
			GooglePayUtil.startForFirst(context, payInfo, payListener);
			return;
		}
		if(Global.HUAWEI_PAY_FIRST || Global.VIVO_PAY_FIRST || Global.QOO_PAY_FIRST){
			ThirdPayUtils.startForFirst(context, payInfo, payListener);
			return;
		}
		// Each key from the map is copied as an extra under the same name, and onCreate reads them
		// back under those names.
		Intent payIntent = new Intent();
		// Stored before the launch so the new activity's callbacks can reach it.
		PayActivity.payListener = payListener;

		payIntent.putExtra("server", payInfo.get("server")); // 区服Id
		payIntent.putExtra("serverId", payInfo.get("serverId")); // 服务器Id
		payIntent.putExtra("roleId", payInfo.get("roleId")); // 游戏内角色Id
		payIntent.putExtra("role", payInfo.get("role")); // 角色名称
		payIntent.putExtra("goodsName", payInfo.get("goodsName")); // 计费点名称
		payIntent.putExtra("goodsDes", payInfo.get("goodsDes")); // 计费点描述
		payIntent.putExtra("feePointID", payInfo.get("feePointID")); // 计费点Id
		payIntent.putExtra("callBackInfo", payInfo.get("callBackInfo")); // 回调信息
		payIntent.putExtra("title", payInfo.get("title")); // 标题内容
		// Needed because context may be an application context, and starting an activity from
		// outside an Activity requires a new task.
		payIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		payIntent.setClass(context, PayActivity.class);
		context.startActivity(payIntent);
	}
	
	/**
	 * With stack [list, detail], this pops detail and shows list. With only [list], it sends the
	 * listener a failure result (status -1, the order's fee point id and the "pay fail" text),
	 * then finishes.
	 */
	@Override
	public void goBack() {
		synchronized (this) {
			if (viewStack.size() > 1) { // 当栈大于1时候才返回上一个view
				viewStack.pop().clearFocus();
				currentView = viewStack.peek();
				updateContent(currentView);
			} else {
				PayCallbackInfo payCbInfo = new PayCallbackInfo();
				payCbInfo.statusCode = -1;
				payCbInfo.feePointId = payInfo.getFeePointId();
				payCbInfo.desc = getResources().getString(ResUtil.getStringId(context, "cmge_pay_fail"));
				if (payListener != null) {
					// 监听提供支付结果
					payListener.onPayFinish(payCbInfo);
				}
				finish();
			}
		}
	}
	
	/**
	 * Updates both the stack and the screen under the same lock as goBack, so the stack top and
	 * currentView stay in step.
	 */
	@Override
	public void showView(final BaseView view) {
		synchronized (this) {
			this.currentView = view;
			viewStack.push(view);
			updateContent(view);
		}
	}
	
	/**
	 * Always passes flag false, so a failure dialog opened from here closes without notifying the
	 * listener or finishing.
	 */
	public void onPayResult(PayCallbackInfo payRet) {
		showPayResult(payRet, false);
	}

	public void callback(PayCallbackInfo payRet) {
		onPayResult(payRet);
	}
	
	/**
	 * Both dialog texts are format strings with one %s slot. A non-blank username fills it with a
	 * colon and the name in colored font tags (for example "abc" becomes ": <font
	 * ...>abc</font>"); otherwise it is left empty. Status codes other than 0 and -1 show nothing,
	 * although the loading dialog is still dismissed.
	 */
	public void showPayResult(final PayCallbackInfo payRet, final boolean flag) {
		DialogHelper.dismissDialog(loadingDialog);
		String desc = "";
		switch (payRet.statusCode) {
		case 0:
			desc = getResources().getString(ResUtil.getStringId(this, "cmge_pay_success"));
			String cmgeAccount = AccountUtil.getUsername(getBaseContext());
			if (cmgeAccount != null) {
				cmgeAccount = String.format(desc, cmgeAccount.trim().length() != 0 ? ": <font color=\"#ce8373\">" + cmgeAccount + "</font>" : "");
				desc = cmgeAccount;
			} else {
				desc = String.format(desc, "");
			}
			// On success, tapping the dialog button notifies the listener with the original result
			// and closes the activity.
			payDialog = new PaySuccessDialog(this, desc, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					payDialog.cancel();
					if (payListener != null) {
						payListener.onPayFinish(payRet);
					}
					finish();
				}
			});
			break;
		case -1:
			desc = payRet.desc;
			String content = desc;
			String username = AccountUtil.getUsername(getBaseContext());
			if (username != null) {
				username = String.format(desc, username.trim().length() != 0 ? ":<font color=\"#ce8373\">" + username + "</font>" : "");
				content = username;
			} else {
				content = String.format(desc, "");
			}
			payDialog = new PaySuccessDialog(this, content, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					payDialog.dismiss();
					// Only the flag decides whether a failure ends the payment. With false, the
					// user stays on the current view.
					if (flag) {
						if (payListener != null) {
							payListener.onPayFinish(payRet);
						}
						finish();
					}
				}
			});
			break;
		default:
			return;
		}
		payDialog.show();
	}
	
	@Override
	public void resetState() {
	}

	public void resetTitle() {
		titleView.setText(payInfo.getTitleStr());
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * Keeps only entries whose payment id is in PaymentTypes.getAvailableTypes(), preserving
	 * order. For example, ids [56, 109, 999] with 56 and 109 available give [56, 109]. A null or
	 * empty input returns null, but an input with no available ids returns an empty array.
	 */
	private ChargeListsResult[] filterPayments(ChargeListsResult[] payments) {
		if (payments == null || payments.length == 0) {
			return null;
		}
		List<ChargeListsResult> filterPayments = new ArrayList<ChargeListsResult>();
		List<Integer> imPayments = PaymentTypes.getAvailableTypes();
		for (ChargeListsResult result : payments) {
			if (imPayments.contains(result.getPaymentId())) {
				filterPayments.add(result);
				// If several entries have id 56, the last one's billing info wins.
				if (result.getPaymentId() == 56) {
					billingInfos = (PayAuthInfo[]) JsonParser.parseArray(PayAuthInfo.class, result.getBillingInfoStr());
				}
			}
		}
		return filterPayments.toArray(new ChargeListsResult[filterPayments.size()]);
	}

	/**
	 * Sets the content view and looks up the widgets. It must run before showView or
	 * updateContent, because contentScroll stays null until then.
	 */
	private void initLayout() {

		setContentView(ResUtil.getLayoutId(context, "cmge_pay_activity"));
		backButton = (ImageView) findViewById(ResUtil.getId(context, "cmge_pay_back"));
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(ResUtil.getId(context, "cmge_pay_title"));
		contentScroll = (ScrollView) findViewById(ResUtil.getId(context, "cmge_pay_content"));
		contentScroll.requestFocus();
		webContent = (LinearLayout) findViewById(ResUtil.getId(context, "cmge_webview_content"));
		logoBar = (LinearLayout) findViewById(ResUtil.getId(context, "cmge_logo_bar"));
		// The logo bar is hidden when ConfigFlags.bitLogin is 0 and shown for any other value.
		logoBar.setVisibility(ConfigFlags.bitLogin == 0 ? View.GONE : View.VISIBLE);
		titleView.setText(payInfo.getTitleStr());
	}

	/**
	 * This and the hooks below are BaseActivity callbacks with no effect in this activity.
	 * Messages passed to showMessage are dropped, and the loading dialog is managed through
	 * DialogHelper instead.
	 */
	@Override
	public void showMessage(String msg) {

	}
	

	
	/**
	 * The error view is pushed like any other view, so backing out of it as the only view reports
	 * failure and finishes.
	 */
	@Override
	public void showError(String message) {
		showView(new PayErrorView(context, message));
	}
	
	@Override
	public void hideLoading() {

	}

	@Override
	public void setBackEnabled(boolean enabled) {

	}

	@Override
	public void setLeftButton(int visibility, int anim) {

	}

	@Override
	public void setRightButton(int visibility, int anim) {

	}

	@Override
	public void setLeftTitle(String left) {

	}
	@Override
	public void setRightTitle(String right) {

	}

	@Override
	public void setTitleBar(int visibilitiy, String title) {}
	
	@Override
	public void showLoading() {
	}
	
	@Override
	public void setLoadingVisibility(int visibility) {
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Before going back, an IngameView on top of a stack deeper than one is told the user
	 * cancelled. super.onBackPressed is not called, so goBack alone decides whether the activity
	 * closes.
	 */
	@Override
	public void onBackPressed() {
		synchronized (this) {
			if (viewStack.size() > 1) {
				currentView = viewStack.peek();
				if (currentView instanceof IngameView) {
					IngameView ingameView = (IngameView) currentView;
					ingameView.notifyCancel();
					Logger.logError("Quit from MyCardIngameCharge server side");
				}
			}
		}
		goBack();
	}
	
	/**
	 * The on-screen back image behaves like the hardware back key.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getId(context, "cmge_pay_back")) {
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested here because window features must be set before any content view;
		// setContentView is deferred until initLayout runs in the task's result.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		context = this;
		Intent intent = getIntent();

		// 初始化PayListQuery
		payRequest = new PayListQuery();
		payInfo = new PayOrderInfo();
		// The list query needs only server, role and fee point, while payInfo keeps every extra
		// for the views and callbacks.
		payRequest.setServerId(intent.getStringExtra("serverId"));
		payRequest.setRoleId(intent.getStringExtra("roleId"));
		payRequest.setFeePointId(intent.getStringExtra("feePointID"));

		payInfo.setServerId(intent.getStringExtra("serverId"));
		payInfo.setRoleId(intent.getStringExtra("roleId"));
		payInfo.setFeePointId(intent.getStringExtra("feePointID"));
		payInfo.setTitleStr(intent.getStringExtra("title"));
		payInfo.setServer(intent.getStringExtra("server"));
		payInfo.setRole(intent.getStringExtra("role"));
		payInfo.setGoodsDes(intent.getStringExtra("goodsDes"));
		payInfo.setGoodsName(intent.getStringExtra("goodsName"));
		payInfo.setCallBackInfo(intent.getStringExtra("callBackInfo"));

		// Fetches the raw payment-list JSON off the UI thread; onResult parses it and picks the
		// screen to show.
		paylistTask = new BackgroundTask<String>() {
			
			@Override
			protected String doInBackground() {
				Logger.logError("------开始获取支付列表--------");
				PayListQuery request = payRequest;
				LoginApi api = LoginApi.getInstance(context);
				return api.getPayList(request);
			}

			@Override
			protected void onResult(String jsonStr) {
				// Always dismisses the loading dialog first, then falls back to the generic
				// list-failure text unless a displayable path returns early.
				if(null!=jsonStr){
					Logger.logError(jsonStr);
				}
				
				DialogHelper.dismissDialog(loadingDialog);
				
				String errorMessage = context.getResources().getString(ResUtil.getStringId(context, "cmge_pay_paylist_fail"));
				
				if (!StringUtils.isBlank(jsonStr)) {
					CommonResponse response = (CommonResponse) JsonParser.parseObject(CommonResponse.class, jsonStr);
					// Only code 0 is parsed further as a PayListResponse with a charge list.
					if (response != null && response.code == 0) {
						PayListResponse payResponse = (PayListResponse) JsonParser.parseResponse(PayListResponse.class, jsonStr);
						if (payResponse != null && !StringUtils.isBlank(payResponse.getChargeListJson())) {
							ChargeListsResult[] chargeLists = filterPayments((ChargeListsResult[]) JsonParser.parseArray(ChargeListsResult.class, payResponse.getChargeListJson()));
							// An empty filtered list skips display and reaches the error view
							// below with the generic message.
							if (chargeLists != null && chargeLists.length != 0) {
								// 初始化
								initLayout();
								// In list layout mode, every filtered payment is shown in a
								// PayListView pushed onto the stack.
								if (payResponse.isListLayout()) { // 显示支付列表布局
									showView(new PayListView(context, PayActivity.this, payResponse, chargeLists, payInfo, billingInfos));
									return;
								}
								
								// 查找支付方式109，以网页方式显示
								for (ChargeListsResult chargeList : chargeLists) {
									// Without list layout, the first entry with id 109 is shown as
									// a full-size web view in webContent, and the scroll area is
									// hidden. If there is no such entry, the code falls through to
									// the generic error view.
									if (109 == chargeList.getPaymentId()) {
										CmgeWebView webView = new CmgeWebView(PayActivity.this, payInfo, 1, chargeList);
										if (null != webContent) {
											webContent.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
											contentScroll.setVisibility(View.GONE);
											webContent.setVisibility(View.VISIBLE);
										}
										return;
									}
								}
							}
						}
					}
					// A non-zero code replaces the generic text with the server's message when it
					// is non-empty.
					if (response != null && response.code != 0) {
						String errorMsg = response.message;
						if(errorMsg != null && errorMsg.length() != 0){
							errorMessage = response.message;
						}
					}
				}
				
				// Every path that does not return early ends here, so the layout exists before the
				// error view is pushed.
				initLayout();
				showError(errorMessage);
			}
			
			@Override
			public Activity getActivity() {
				return PayActivity.this;
			}
			
			@Override
			protected void onCancelled() {
			}
		};
		// The loading dialog is shown right after the request starts. Cancelling it marks the task
		// cancelled and finishes the activity without calling payListener.
		paylistTask.execute();
		
		// 弹出Loading框
		loadingDialog = DialogHelper.showLoadingDialog(context, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(paylistTask != null){
					paylistTask.setCancelled(true);
				}
				finish();
			}
		});
	}
	
	/**
	 * Posts through runOnUiThread, so it can be called from a background thread.
	 */
	public void showToast(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(PayActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * A ScrollView accepts only one direct child, so the old view must be removed before the new
	 * one is added.
	 */
	public void updateContent(View contentLayout) {
		contentScroll.removeAllViews();
		contentScroll.addView(contentLayout);
	}
}
