/*
 * Shows the payment page for one chosen payment method inside a WebView hosted by a BaseView. The
 * constructor sets up the WebView and, if the network is connected, starts a BackgroundTask that
 * asks LoginApi for a charge order built from the game's order info and the payment item.
 * handleResult then either loads the URL carried in the order response's message field or sends a
 * failed PayCallbackInfo to the host PayActivity. Attaching to a window enables input and shows
 * the title bar. Detaching hides the title bar again, forces fullscreen and destroys the WebView,
 * so an instance cannot be shown again after it is detached.
 */
package com.peldevik.overseas.sdk.payment.common.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.peldevik.overseas.sdk.common.model.CommonResponse;
import com.peldevik.overseas.sdk.common.util.BackgroundTask;
import com.peldevik.overseas.sdk.common.util.JsonParser;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.util.NetworkUtil;
import com.peldevik.overseas.sdk.common.util.TextUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.common.views.DialogHelper;
import com.peldevik.overseas.sdk.login.request2.LoginApi;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeListsResult;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeRequest;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResponse;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResult;
import com.peldevik.overseas.sdk.payment.common.entity.OrderInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayOrderInfo;
import com.peldevik.overseas.sdk.utils.ResUtil;

@SuppressLint("NewApi")
public class CmgeWebView extends BaseView {
	public WebView webView;
	private BaseActivity activity = null;
	public LinearLayout container;
	/**
	 * Source of the role, server, goods and callback data copied into each order request;
	 * requestOrderNo dereferences it without a null check.
	 */
	private PayOrderInfo gameInfo = null;
	private OrderInfo payRequest;
	private BackgroundTask<String> loadTask = null;
	private Dialog loadingDialog;
	
	private ChargeListsResult payItem = null;
	/**
	 * Order id from the last successful order response; it stays null until handleResult parses
	 * one.
	 */
	private String orderNo = null;
	LayoutInflater inflater4;
	public static final int PAY_WEB_TYPE = 1;
	public ProgressBar progressBar;   

	/**
	 * The order request starts at the end of this constructor, so activity, gameInfo and payItem
	 * are assigned before the network check runs.
	 */
	public CmgeWebView(BaseActivity c, PayOrderInfo gameInfo, int webType, ChargeListsResult payItem) {
		super(c);

		this.payItem = payItem;
		activity = c;
		this.gameInfo = gameInfo;
		inflater4 = LayoutInflater.from(getContext());
		WindowManager wm = (WindowManager) getContext().getSystemService(activity.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		container = (LinearLayout) inflater4.inflate(ResUtil.getLayoutId(getContext(), "cmge_bbs_view"), null);
		webView = (WebView) container.findViewById(ResUtil.getId(getContext(), "cmge_bbs_webview"));
		webView.setBackgroundColor(Color.parseColor("#fff2ebdc"));
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		progressBar = (ProgressBar) container.findViewById(ResUtil.getId(getContext(), "cmge_bbs_pbar"));
		// Detaching every child from the inflated layout leaves the progress bar and the WebView
		// with no parent, so addProgressAndWebView can place them in this view.
		container.removeAllViews();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAllowContentAccess(true);
		webView.requestFocus();
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebViewClient(new WebViewClient() {

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// Every navigation is loaded in this same WebView; returning true tells WebView that
			// the app has handled the URL itself.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				ChargeResult cp = new ChargeResult();
				cp.setOrderId(orderNo);
				cp.setCode(payItem.getPaymentId());
				view.loadUrl(url);
				return true;
			}
		});

		webView.setWebChromeClient(new ProgressChromeClient());
		addProgressAndWebView(progressBar, webView);
		// Without a connection only an error is shown and no order is requested, so the WebView
		// stays blank.
		if (!NetworkUtil.isNetworkConnected(getContext())) {

			activity.showError(TextUtil.getString(getContext(),
					ResUtil.getStringId(getContext(), "slyx_no_netwrok_connected")));

		} else
			getDataAndDoTrans();
	}

	@Override
	protected void finalize() throws Throwable {

		// Marks a still-running order task as cancelled when this view is garbage collected.
		if (loadTask != null) {

			loadTask.setCancelled(true);
		}
		super.finalize();
	}
	

	/**
	 * Drives the progress bar from load progress: it is made visible on every update and hidden
	 * when progress reaches 100.
	 */
	class ProgressChromeClient extends WebChromeClient {
		public void onProgressChanged(WebView view, int newProgress) {
		       progressBar.setVisibility(View.VISIBLE);
		       progressBar.setProgress(newProgress);
		       // At progress 1, the start of a load, the WebView is stretched to fill its parent's
		       // height.
		       if(1==newProgress){
		        ViewGroup.LayoutParams lp=webView.getLayoutParams();
		        lp.height=ViewGroup.LayoutParams.MATCH_PARENT;
		        webView.setLayoutParams(lp);
		       }
		       if(newProgress==100){
		        progressBar.setVisibility(View.GONE);//Gone
		       }
		       super.onProgressChanged(view, newProgress);
		      }
	}

	public void getDataAndDoTrans() {
		loadTask = new BackgroundTask<String>() {
			
			protected void onCancelled() {
				
			}

			@Override
			public Activity getActivity() {
				return activity;
			}

			@Override
			protected String doInBackground() {
				return requestOrderNo();
			}

			@Override
			protected void onResult(String data) {
				handleResult(data);
			}
		};

		// Cancelling the loading dialog, for example with the back key, marks the pending order
		// task as cancelled.
		loadingDialog = DialogHelper.createLoadingDialog(activity, new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (loadTask != null) {
					loadTask.setCancelled(true);
				}
			}
		});

		loadTask.execute();
	}

	/**
	 * Runs on the background thread. It builds a fresh OrderInfo from gameInfo and from the
	 * payment id of payItem, and puts the fee point id in the request's currency field. It returns
	 * LoginApi's raw response string for handleResult.
	 */
	private String requestOrderNo() {

		if (payRequest != null) {
			payRequest = null;
		}

		payRequest = new OrderInfo();
		payRequest.setRole(gameInfo.getRole());
		payRequest.setRoleId(gameInfo.getRoleId());
		payRequest.setServer(gameInfo.getServer());
		payRequest.setServerId(gameInfo.getServerId());
		payRequest.setGoodsName(gameInfo.getGoodsName());
		
		payRequest.setGoodsDesc(gameInfo.getGoodsDes());

		payRequest.setPaymentId(payItem.getPaymentId());
		payRequest.setCallBackInfo(gameInfo.getCallBackInfo());

		ChargeRequest request = new ChargeRequest();
		request.setCurrency(gameInfo.getFeePointId());

		LoginApi loginApi = LoginApi.getInstance(activity);

		return loginApi.getChargeOrderNo(payRequest, request);

	}

	/**
	 * Loads the payment page from the order response, or reports a failed purchase.
	 * 
	 * @param jsonResult
	 */
	private void handleResult(String jsonResult) {

		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.cancel();
		}

		String errorMsg = activity.getResources().getString(
				ResUtil.getStringId(activity, "cmge_pay_purchase_failure"));

		// A null or empty response skips parsing and goes straight to the failure callback with
		// the default message.
		if (jsonResult != null && !jsonResult.equals("")) {

			Logger.logError(jsonResult);

			CommonResponse response = JsonParser.parseObject(CommonResponse.class, jsonResult);

			if (response != null) {

				// Code 0 means success: the order id is kept and the response's message field is
				// treated as the payment page URL. For example, code 0 with a non-empty message
				// loads that page and returns, while code 0 with an empty message still ends in
				// the failure callback.
				if (response.code == 0) {

					ChargeResponse cResponse = JsonParser.parseObjectOrNull(ChargeResponse.class, jsonResult);

					Logger.logError(response.message);

					if (cResponse != null) {
						orderNo = cResponse.getOrderId();
						String url = cResponse.getMessage();
						if (url != null && !"".equals(url)) {
							webView.loadUrl(url);
							return;
						}
					}
				} else {
					// On a non-zero code the server's message replaces the default failure text,
					// unless that message is null or empty.
					String message = response.message;
					if (message == null || "".equals(message)) {

					} else {
						errorMsg = response.message;
					}
				}
			}
		}

		// Every path that did not load a URL reaches here. Status -1 marks the purchase as failed,
		// and the result is delivered only when the host activity is a PayActivity.
		PayCallbackInfo callbackInfo = new PayCallbackInfo();
		callbackInfo.statusCode = -1;
		callbackInfo.desc = errorMsg;

		if (activity instanceof PayActivity) {
			((PayActivity) activity).onPayResult(callbackInfo);
		}

	}

	/**
	 * Enables input and shows the title bar while this view is on screen; onDetachedFromWindow
	 * reverses both.
	 */
	protected void onAttachedToWindow() {
		activity.setInputEnabled(true);
		activity.setTitleBar(View.VISIBLE, null);
		super.onAttachedToWindow();
	}

	public void onClick(View v) {

	}

	@Override
	protected void onDetachedFromWindow() {

		// Teardown restores fullscreen and hides the title bar, then clears the WebView cache and
		// deletes the webview databases. The WebView is destroyed last because it cannot be used
		// after destroy.
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.setInputEnabled(false);
		activity.setTitleBar(View.GONE, "");
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		if (Build.VERSION.SDK_INT >= 11) {
			webView.getSettings().setDisplayZoomControls(false);
		}
		webView.clearCache(true);
		getContext().deleteDatabase("webview.db");
		getContext().deleteDatabase("webviewCache.db");
		webView.destroy();
		super.onDetachedFromWindow();
	}
	
}
