/*
 * Shows a full-screen translucent dialog that hosts a payment WebView and turns the URLs it visits
 * into GameCashListener calls. Transaction-request URLs report a transaction number, and
 * pay-complete URLs report success or a pending state. The cancel and login URLs end the flow,
 * page names report the pay type, and load or SSL errors report a failure. Success, error, cancel
 * and login are final: they set responded and dismiss the dialog. Transaction, pay-type and
 * pending calls may come many times and leave the dialog open. dismiss reports a cancel through
 * onError if nothing final was sent.
 */
package com.solnonia.pt.gamecashflow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import android.net.http.SslError;

import com.solnonia.login.CloseButtonView;
import com.solnonia.login.util.Logger2;
import com.solnonia.pt.gamecashflow.result.ResultCode;
import com.solnonia.pt.gamecashflow.exception.GameCashException;
import com.solnonia.pt.gamecashflow.util.UrlQueryParser;

public class GameCashWebDialog extends Dialog {
	
	public static final int THEME_TRANSLUCENT 				= android.R.style.Theme_Translucent_NoTitleBar;
	private static final int BACKGROUND_COLOR				= 0xCC000000;
	static final String CANCEL_URL 							= "funapps://cancel";
	static final String LOGIN_URL 							= "funapps://login";
	
	static final String PAY_SUCCESS_KEY					= "paySuccess";
	static final String CALLBACK_KEY					= "callBack";
	static final String ERROR_CODE_KEY					= "errorCode";
	
	static final String PAY_COMPLETE_PATH 				= "payment/payComplete";
	static final String TRANSACTION_REQUEST_PATH 		= "payment/payTransationRequest";
	
	private FrameLayout rootLayout;
	private View closeButton;
	private ProgressDialog progressDialog;
	private Activity activity;
	private WebView webView;

	/**
	 * Scheme for the URL built by the seven-argument constructor.
	 */
	private String scheme 									= "https";
	private String url;
	private GameCashListener listener;
	private boolean dismissing 								= false;
    private boolean responded 								= false;
    private boolean detached 								= false;
    private boolean ignoreSslErrors 						= false;
	
	public interface GameCashListener {
		public void onPayType(String response);
		public void onSuccess(Bundle values);
		public void onPendingStatus();
		public void onError(GameCashException e);
		public void onPendingLater();
		public void onLogin();
		public void onTransNo(Bundle values);
		
	}
	
    /**
     * Constructors that take a finished URL leave the listener null until setListener is called;
     * with no listener every notify method does nothing.
     */
    public GameCashWebDialog(Activity activity, String url) {
    	this(activity, url, THEME_TRANSLUCENT);
    }
    
    public GameCashWebDialog(Activity activity, String url, int theme) {
		super(activity, theme);
		this.activity = activity;
		this.url = url;
	}
	
	public GameCashWebDialog(Activity activity, String action, String path,
			Bundle parameters, Boolean ignoreSslErrors, int theme, GameCashListener listener) {
		super(activity, theme);
		
		this.activity = activity;
		if (parameters == null) {
			parameters = new Bundle();
		}
		
		Uri.Builder uriBuilder = new Uri.Builder();
		uriBuilder.scheme(this.scheme);
		uriBuilder.authority(action);
		uriBuilder.path(path);
		
		// Only String values become query parameters; other Bundle entries are dropped.
		for (String key : parameters.keySet()) {
			Object parameter = parameters.get(key);
			if (parameter instanceof String) {
				uriBuilder.appendQueryParameter(key, (String) parameter);
			}
		}
		this.url = uriBuilder.build().toString();
		this.ignoreSslErrors = ignoreSslErrors;
		Logger2.debug(this.url);
		this.listener = listener;
	}
    
    @SuppressLint("SetJavaScriptEnabled")
    private void addWebView(int leftMargin) {
    	
    	LinearLayout child = new LinearLayout(getContext());
    	// Swallows a NullPointerException from the base focus handling so it does not reach the
    	// caller.
    	webView = new WebView(activity){
			@Override
			public void onWindowFocusChanged(boolean hasWindowFocus) {
				
				try{
					super.onWindowFocusChanged(hasWindowFocus);
				}catch (NullPointerException e) {}
			}
    	};
    	
    	webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new GameCashWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(this.url);
        webView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        webView.setVisibility(View.INVISIBLE);
        
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);
        
        // Pads only the left and right sides, by the amount worked out in onCreate.
        child.setPadding(leftMargin, 0, leftMargin, 0);
        child.addView(webView);
        child.setBackgroundColor(BACKGROUND_COLOR);
        rootLayout.addView(child);
    }
    
	private void addCloseButton(int length) {
		closeButton = new CloseButtonView(this.getContext(), length);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				notifyCancel();
			}
		});
		closeButton.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void dismiss() {
		// notifyCancel goes through notifyError, which calls dismiss again; this flag makes that
		// inner call return, so stopping the page and closing the window happen once.
		if(this.dismissing) {
			return;
		}
		this.dismissing = true;
		
		// Closing the dialog without a final answer reaches the listener as a CANCEL_PAY error.
		if(!this.responded) {
			notifyCancel();
		}
		if(webView != null){			
			webView.stopLoading();
		}
		if(!this.detached) {
			if(this.progressDialog.isShowing()) {
				this.progressDialog.dismiss();
			}
			super.dismiss();
		}
	}
	
	/**
	 * Merges query and fragment parameters; putAll lets a fragment value replace a query value
	 * with the same key, so ?paySuccess=N#paySuccess=Y reads as Y.
	 */
	protected Bundle parseUrlParams(String url) {
		Uri uri = Uri.parse(url);
		Bundle urlParams = UrlQueryParser.parseQuery(uri.getQuery());
		urlParams.putAll(UrlQueryParser.parseQuery(uri.getFragment()));
		return urlParams;
	}
	
	public GameCashListener getListener() {
		return listener;
	}
	
	/**
	 * A cancel reaches the listener through onError with ResultCode.CANCEL_PAY and follows the
	 * same once-only rule.
	 */
	protected void notifyCancel() {
		notifyError(new GameCashException(ResultCode.CANCEL_PAY, "使用者取消付款流程"));
	}
	
	protected void notifyError(GameCashException error) {
		// responded is set before the callback so the dismiss that follows does not send a second
		// error for the cancel.
		if (listener != null && !this.responded) {
			this.responded = true;
			listener.onError(error);
			GameCashWebDialog.this.dismiss();
		}
	}
	
	/**
	 * Not final: like notifyPayType, notifyTransNo and notifyPendingLater, it may fire any number
	 * of times and leaves the dialog open.
	 */
	protected void notifyPendingStatus() {
		Logger2.debug("sendPendingToListener ");
		
		if(this.listener != null) {
			this.listener.onPendingStatus();
		}
	}
	
	protected void notifyLogin(){
		// Final like notifyError: a login request after any other final answer is ignored.
		if(this.listener != null && !this.responded) {
			this.responded = true;
			this.listener.onLogin();
			GameCashWebDialog.this.dismiss();
		}
	}
	
	protected void notifyPayType(String paymentNo) {
		Logger2.debug("sendPayTypeToListener ");
		
		if(this.listener != null) {
			this.listener.onPayType(paymentNo);
		}
	}

	@Override
	public void onAttachedToWindow() {
		this.detached = false;
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		this.detached = true;
		super.onDetachedFromWindow();
	}
	
	@Override
	public void onBackPressed() {
		Logger2.debug("click backButton - But locked!!");
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.progressDialog = new ProgressDialog(getContext());
        this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.progressDialog.setMessage("Loading");
        this.progressDialog.setCanceledOnTouchOutside(false);
        // Cancelling the loading indicator closes the dialog, which reports a cancel unless a
        // final answer was already sent.
        this.progressDialog.setOnCancelListener(new OnCancelListener(){
			public void onCancel(DialogInterface dialog) {
				GameCashWebDialog.this.dismiss();
			}
        });
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	rootLayout = new FrameLayout(this.getContext());
    	
    	WindowManager mngr  = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
    	Display display     = mngr.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        
        // scale_size is the shorter screen side and sizes the close button.
        int scale_size  = (metrics.widthPixels < metrics.heightPixels) ? metrics.widthPixels : metrics.heightPixels;
        Window window   = getWindow();
        
        window.setLayout(metrics.widthPixels, metrics.heightPixels);
        window.setGravity(Gravity.CENTER);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        
        addCloseButton(scale_size / 11);
        // Side padding is half of the amount by which the width exceeds the height, and never
        // negative. For 1920x1080 that is 420 per side, with a 108-pixel button at left margin
        // 420; in portrait both are 0.
        addWebView((int)Math.max(((metrics.widthPixels - metrics.heightPixels) * 0.5), 0));
        
        FrameLayout.LayoutParams closeButton_param = new FrameLayout.LayoutParams(scale_size / 10, scale_size / 10);
        if(metrics.widthPixels > metrics.heightPixels) {
            closeButton_param.leftMargin = (int)((metrics.widthPixels - metrics.heightPixels) * 0.5);
        }
        
        rootLayout.addView(closeButton, closeButton_param);
        setContentView(rootLayout);
    }
	
	protected void notifySuccess(Bundle values) {
		Logger2.debug("sendSuccessToListener " + values.toString());
		
		// Reported only once: a completion seen in both onPageStarted and shouldOverrideUrlLoading
		// reaches the listener a single time.
		if (listener != null && !this.responded) {
			this.responded = true;
			listener.onSuccess(values);
			GameCashWebDialog.this.dismiss();
		}
	}
	
	protected void notifyTransNo(Bundle values) {
		Logger2.debug("sendTransNoToListener " + values.toString());
		
		if (listener != null) {
			listener.onTransNo(values);
		}
	}
	
	protected void notifyPendingLater() {
		Logger2.debug("sendPendingToListener ");
		
		if(this.listener != null) {
			this.listener.onPendingLater();
		}
	}

	public void setListener(GameCashListener listener) {
		this.listener = listener;
	}
	
	private class GameCashWebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger2.debug(url);
			
			Bundle values = GameCashWebDialog.this.parseUrlParams(url);
			// Matching uses contains, so the paths may appear anywhere in the URL, including its
			// query.
			if (url.contains(TRANSACTION_REQUEST_PATH)) {
				String callBackUrl = values.getString(CALLBACK_KEY);
                // The transaction number is reported only when callBack is exactly the string
                // true.
                if((null != callBackUrl) && "true".equals(callBackUrl)){
                    notifyTransNo(values);
                }
			} else if (url.contains(PAY_COMPLETE_PATH)) {
				// A completion without paySuccess Y is sorted by errorCode: 804 gives
				// onPendingLater, 803 gives nothing, and any other value, including a missing one,
				// gives onPendingStatus.
				if ("Y".equals(values.getString(PAY_SUCCESS_KEY))) {
					notifySuccess(values);
				} else {
					String error = values.getString(ERROR_CODE_KEY);
	                if(null != error && "804".equals(error)){
	                    notifyPendingLater();
	                }else if(!"803".equals(error)){
	                    notifyPendingStatus();
	                }
				}
			}
			
			// The path checks fall through, so a payment URL is still loaded below unless it also
			// starts with the cancel or login URL.
			if (url.startsWith(CANCEL_URL)) {
				notifyCancel();
				return true;
			}
			
			if (url.startsWith(LOGIN_URL)) {
				Logger2.debug("funapps://login");
				notifyLogin();
				return true;
			}
			
			// Every other URL is loaded in this same view, and the default navigation is always
			// suppressed.
			view.loadUrl(url);
			return true;
		}
		
    	@Override
    	public void onPageStarted(WebView view, String url, Bitmap favicon) {
    		Logger2.debug("onPageStarted-"+url);
    		
    		// A successful completion is reported as soon as its page starts, and the method
    		// returns before the progress indicator is shown.
    		if (url.contains(PAY_COMPLETE_PATH)) {
				Bundle values = GameCashWebDialog.this.parseUrlParams(url);
				if ("Y".equals(values.getString(PAY_SUCCESS_KEY))) {
					notifySuccess(values);
					return;
				}
			}
    		
    		super.onPageStarted(view, url, favicon);
    		if(!detached) {
                progressDialog.show();
            }
    	}

    	@Override
    	public void onPageFinished(WebView view, String url) {
    		Logger2.debug("onPageFinished-"+url);
    		
    		super.onPageFinished(view, url);
    		if(!detached) {
                progressDialog.dismiss();
            }
    		
    		// The first matching page name wins, checked in the order CreditCard, PowerFast,
    		// mycash; matching is case-sensitive, and other pages report no pay type.
    		if(url.contains("CreditCard")){
                notifyPayType("C");
            }else if(url.contains("PowerFast")){
                notifyPayType("B");
            }else if(url.contains("mycash")){
                notifyPayType("M");
            }
    		
    		// Runs after every finished load, revealing the page and the close button.
    		rootLayout.setBackgroundColor(Color.TRANSPARENT);
    		webView.setVisibility(View.VISIBLE);
    		closeButton.setVisibility(View.VISIBLE);
    	}
    	
    	@Override
    	public void onReceivedError(WebView view, int errorCode,
    			String description, String failingUrl) {
    		super.onReceivedError(view, errorCode, description, failingUrl);
    		
    		// The check uses the dialog's url field, the address it was opened with, not
    		// failingUrl. Any load error on a dialog opened at the login URL becomes a login
    		// request; otherwise it becomes a FAIL_PAY error carrying the description.
    		if (url.startsWith(LOGIN_URL)) {
    			Logger2.debug("onReceivedErrorfunapps://login");
    			notifyLogin();
            } else {
                notifyError(new GameCashException(ResultCode.FAIL_PAY, description));
            }
    	}
    	
    	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    		super.onReceivedSslError(view, handler, error);
    		// Any certificate error cancels the load, and a FAIL_SSL_CHECKING error ends the flow.
    		handler.cancel();
    		notifyError(new GameCashException(ResultCode.FAIL_SSL_CHECKING));
    	}
    }
}
