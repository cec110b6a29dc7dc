/*
 * Shows a full-screen translucent dialog that hosts an ad page in a WebView and reports the user's
 * choice to a CashAdListener as download, disagree or cancel. onCreate builds the progress dialog,
 * the close button and the padded WebView. The WebView client then shows progress while pages load
 * and reveals the page and close button once a load finishes. Links with the disagree or download
 * prefix, a download started by the page, the close button and dismissing the dialog each end in a
 * notify method. The responded and dismissing flags keep dismiss from running its work twice and
 * stop a cancel from following another answer.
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
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solnonia.login.CloseButtonView;
import com.solnonia.login.util.Logger2;

public class CashAdWebDialog extends Dialog {
	
	public static final int THEME_TRANSLUCENT 				= android.R.style.Theme_Translucent_NoTitleBar;
	private static final int BACKGROUND_COLOR				= 0xCC000000;
	static final String DOWNLOAD_PREFIX 					= "funapps:download";
	static final String DISAGREE_PREFIX 					= "funapps:disagree";
	
	private FrameLayout rootLayout;
	private View closeButton;
	private ProgressDialog progressDialog;
	private Activity activity;
	private WebView webView;

	/**
	 * Scheme for the URL built by the six-argument constructor; the other constructors take a
	 * finished URL.
	 */
	private String scheme 									= "http";
	private String url;
	private CashAdListener listener;
	/**
	 * Set on the first dismiss call, so later calls, including those made by the notify methods,
	 * return at once.
	 */
	private boolean dismissing 								= false;
    /**
     * Set once the listener has been told anything, so dismiss and the close button do not send a
     * cancel afterwards.
     */
    private boolean responded 								= false;
    /**
     * Tracks window attachment; while detached, the progress dialog is neither shown nor closed
     * and the base dismiss is skipped.
     */
    private boolean detached 								= false;
	
	public interface CashAdListener {
		void onDownload(String url);
		void onDisagree();
		void onCancel();
	}
	
    /**
     * Constructors that take a finished URL leave the listener null, so every notify method does
     * nothing for such a dialog.
     */
    public CashAdWebDialog(Activity activity, String url) {
    	this(activity, url, THEME_TRANSLUCENT);
    }
    
    public CashAdWebDialog(Activity activity, String url, int theme) {
		super(activity, theme);
		this.activity = activity;
		this.url = url;
	}
    
	public CashAdWebDialog(Activity activity, String action, String path,
			Bundle parameters, int theme, CashAdListener listener) {
		super(activity, theme);
		
		this.activity = activity;
		if (parameters == null) {
			parameters = new Bundle();
		}
		
		Uri.Builder uriBuilder = new Uri.Builder();
		uriBuilder.scheme(this.scheme);
		uriBuilder.authority(action);
		uriBuilder.path(path);
		
		// Only String values become query parameters and other Bundle entries are dropped; for
		// example {k:"v", n:5} adds only k=v.
		for (String key : parameters.keySet()) {
			Object parameter = parameters.get(key);
			if (parameter instanceof String) {
				uriBuilder.appendQueryParameter(key, (String) parameter);
			}
		}
		this.url = uriBuilder.build().toString();
		Logger2.debug(this.url);
		this.listener = listener;
	}
    
    @SuppressLint("SetJavaScriptEnabled")
    private void addWebView(int leftMargin, int rightMargin) {
    	
    	LinearLayout child = new LinearLayout(getContext());
    	// The subclass swallows a NullPointerException from the base focus handling so it does not
    	// reach the caller.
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
        webView.setWebViewClient(new CashAdWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Loading starts before the view is attached; the view stays invisible until
        // onPageFinished shows it.
        webView.loadUrl(this.url);
        webView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        webView.setVisibility(View.INVISIBLE);
        
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);
        // A file download started by the page counts as the download answer and closes the dialog.
        webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Logger2.debug("download "+url);
				notifyDownload(url);
			}
		});
        
        // The two values are used as horizontal and vertical padding: leftMargin on the left and
        // right, rightMargin on the top and bottom.
        child.setPadding(leftMargin, rightMargin, leftMargin, rightMargin);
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
		// notifyCancel calls dismiss again, and this flag makes that inner call return, so
		// stopping the page and closing the window happen only once.
		if(this.dismissing) {
			return;
		}
		this.dismissing = true;
		
		// Closing the dialog any other way is reported as a cancel, unless a download or disagree
		// was already sent.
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
	
	protected void notifyDisagree() {
		Logger2.debug("sendDisagreeToListener ");
		
		// responded is set before the callback so the dismiss that follows adds no cancel; without
		// a listener the dialog stays open.
		if(this.listener != null) {
			this.responded = true;
			this.listener.onDisagree();
			CashAdWebDialog.this.dismiss();
		}
	}
	
	protected void notifyDownload(String url) {
		Logger2.debug("sendDownloadToListener " + url);
		
		if(this.listener != null) {
			this.responded = true;
			this.listener.onDownload(url);
			CashAdWebDialog.this.dismiss();
		}
	}
	
	protected void notifyCancel() {
		// Sends a cancel only if nothing was reported yet, which also keeps a second tap on the
		// close button from calling onCancel again.
		if(this.listener != null && !this.responded) {
			this.responded = true;
			this.listener.onCancel();
			CashAdWebDialog.this.dismiss();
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
        // Cancelling the loading indicator closes the whole dialog, which dismiss reports as a
        // cancel.
        this.progressDialog.setOnCancelListener(new OnCancelListener(){
			public void onCancel(DialogInterface dialog) {
				CashAdWebDialog.this.dismiss();
			}
        });
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	rootLayout = new FrameLayout(this.getContext());
    	
    	WindowManager mngr  = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
    	Display display     = mngr.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        
        // scale_size is the shorter screen side; the close button and all margins are fractions of
        // it.
        int scale_size  = (metrics.widthPixels < metrics.heightPixels) ? metrics.widthPixels : metrics.heightPixels;
        Window window   = getWindow();
        
        window.setLayout(metrics.widthPixels, metrics.heightPixels);
        window.setGravity(Gravity.CENTER);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        
        addCloseButton(scale_size / 11);
        
        FrameLayout.LayoutParams closeButton_param = new FrameLayout.LayoutParams(scale_size / 10, scale_size / 10);
        // In landscape the page is boxed horizontally: for 1920x1080, scale_size is 1080, padding
        // is 528 left and right and 54 top and bottom, and the 108-pixel button sits at left
        // margin 474.
        if(metrics.widthPixels > metrics.heightPixels) {
            
        	int leftMargin = Math.max((((metrics.widthPixels - metrics.heightPixels) / 2) + (scale_size / 10)), (scale_size / 10));
        	int rightMargin = (scale_size / 20);
        	
        	addWebView(leftMargin, rightMargin);
        	
        	closeButton_param.leftMargin = ((metrics.widthPixels - metrics.heightPixels) / 2)
        								 + (scale_size / 20);
        	
        } else {
        	
        	// In portrait the box is vertical: for 1080x1920, padding is 54 left and right and 420
        	// top and bottom, and the button's top margin is 366.
        	int leftMargin = (scale_size / 20);
        	int rightMargin = Math.max((metrics.heightPixels - metrics.widthPixels) / 2, (scale_size / 10));
        	
        	addWebView(leftMargin, rightMargin);
        	closeButton_param.topMargin = ((metrics.heightPixels - metrics.widthPixels) / 2)
            							- (scale_size / 20);
        }
        
        rootLayout.addView(closeButton, closeButton_param);
        setContentView(rootLayout);
    }
	
	private class CashAdWebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger2.debug(url);
			
			// The disagree prefix is checked before the download prefix, and both are consumed
			// without loading anything.
			if (url.startsWith(DISAGREE_PREFIX)) {
				Logger2.debug("click disagree");
				notifyDisagree();
				return true;
			}
			
			if (url.startsWith(DOWNLOAD_PREFIX)) {
				Logger2.debug("funapps:download");
				notifyDownload(url);
				return true;
			}
			
			// Any other URL is loaded in this same view, so navigation never leaves the dialog.
			view.loadUrl(url);
			return true;
		}
		
    	@Override
    	public void onPageStarted(WebView view, String url, Bitmap favicon) {
    		Logger2.debug("onPageStarted-"+url);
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
    		
    		// Runs after every finished load, clearing the root background and revealing the page
    		// and the close button.
    		rootLayout.setBackgroundColor(Color.TRANSPARENT);
    		webView.setVisibility(View.VISIBLE);
    		closeButton.setVisibility(View.VISIBLE);;
    	}
    	
    	@Override
    	public void onReceivedError(WebView view, int errorCode,
    			String description, String failingUrl) {
    		super.onReceivedError(view, errorCode, description, failingUrl);
    	}
    }
}
