/*
 * Shows a web page in a WebView for the hosting BaseActivity, with a progress bar that tracks
 * loading. The constructor configures the WebView and installs a WebViewClient that routes link
 * clicks. It also installs a FileChooserClient that starts the system picker for page upload
 * requests, then loads the given URL only when a network is available. Picker results come back
 * through the activity, which must pass them to handleActivityResult so the pending WebView
 * callback is answered. Attaching changes the activity's title bar, fullscreen flag and
 * orientation; detaching reverses these and clears and destroys the WebView.
 */
package com.peldevik.overseas.sdk.login.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.util.NetworkUtil;
import com.peldevik.overseas.sdk.common.util.TextUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * @ClassName: BBSView 
 * @Description: 官方论坛界面
 */
@SuppressLint("NewApi")
public class BBSView extends BaseView {

	public LinearLayout rootView;
	public WebView webView;
	public ProgressBar progressBar;
	BaseActivity activity;
	private String url;
	/**
	 * Display height in pixels; the constructor replaces this initial value with the default
	 * display's heightPixels.
	 */
	private int screenHeight = 1300;
	/**
	 * Screen kind passed by the caller; onAttachedToWindow applies its title, back-button and
	 * portrait rules only when this equals 6.
	 */
	private int type = 6;
	LayoutInflater inflater2;

	/**
	 * Request code used for every picker launch; handleActivityResult ignores results that carry
	 * any other code.
	 */
	public final static int FILE_CHOOSER_REQUEST_CODE = 298801;
	/**
	 * Single-Uri callback stored by the open* helpers, answered once by handleActivityResult and
	 * then cleared.
	 */
	private ValueCallback<Uri> uploadCallback;
	/**
	 * Multi-Uri callback from onShowFileChooser; at most one is pending, and
	 * handleFileChooserResult answers it.
	 */
	public ValueCallback<Uri[]> filePathCallbacks;
	
	/**
	 * @Description: BBSView构造
	 * @param @param context
	 * @param @param url
	 * @param @param type    
	 */
	public BBSView(BaseActivity context, String url, int type) {
		super(context);
		this.type = type;
		activity = context;

		this.url = url;
		inflater2 = LayoutInflater.from(getContext());


		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);

		screenHeight = outMetrics.heightPixels;
		// The layout is inflated without a parent; its web view and progress bar are looked up and
		// then moved out of it below.
		rootView = (LinearLayout) inflater2.inflate(ResUtil.getLayoutId(getContext(), "cmge_bbs_view"), null);

		webView = (WebView) rootView.findViewById(ResUtil.getId(getContext(), "cmge_bbs_webview"));
		webView.setBackgroundColor(Color.parseColor("#fff2ebdc"));
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		progressBar = (ProgressBar) rootView.findViewById(ResUtil.getId(getContext(), "cmge_bbs_pbar"));

		// Detaches the web view and progress bar from the inflated layout, because a view can have
		// only one parent, before addProgressAndWebView places them.
		rootView.removeAllViews();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setAllowFileAccessFromFileURLs(false);
		webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		webView.getSettings().setAllowContentAccess(true);
		webView.requestFocus();

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// Returning true means this client handled the URL itself; returning false lets the
			// WebView load it.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A URL containing the support-site path closes this screen when the host is
				// ManagementCenterActivity: history is cleared and the activity's back handling
				// runs. In any other host the URL falls through to loadUrl below.
				if (url.contains("kf.game-support.example/wap")) {
					if (activity instanceof ManagementCenterActivity) {
						webView.clearHistory();
						((ManagementCenterActivity) activity).onBackPressed();
						return false;
					}
				} else if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						activity.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Logger.logError("BBSView no activity to handle tel link");
					}
					return true;
				}
				// Any other link, for example an https page, is loaded into this same WebView
				// rather than an external browser.
				view.loadUrl(url);
				return true;
			}  
		});
		
		webView.setWebChromeClient(new FileChooserClient());

		addProgressAndWebView(progressBar, webView);
		
		// Without a network only a toast is shown and nothing loads; with one, a null or empty URL
		// also leaves the page blank.
		if(!NetworkUtil.isNetworkAvailable(getContext())) {
			activity.showToast(TextUtil.getString(getContext(),
					ResUtil.getStringId(getContext(), "slyx_no_netwrok_connected")));
		} else {
			if (url != null && !"".equals(this.url)) {
				webView.loadUrl(url);
			}
		}
	}

	/**
	 * Chrome client that drives the progress bar and turns page file-upload requests into picker
	 * activities started from the hosting activity.
	 */
	class FileChooserClient extends WebChromeClient {

		/**
		 * Stores the single-Uri callback, replacing any earlier one, and starts an image chooser
		 * with the shared request code.
		 */
		protected void openFileBrowser(ValueCallback vcall, String tittle) {
			uploadCallback = vcall;

			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");

			activity.startActivityForResult(Intent.createChooser(intent, "File Browser"), FILE_CHOOSER_REQUEST_CODE);
		}

		/**
		 * Same image-only launch as openFileBrowser, with a different chooser title.
		 */
		protected void openImageChooser(ValueCallback<Uri> vcall) {
			uploadCallback = vcall;

			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			activity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILE_CHOOSER_REQUEST_CODE);
		}

		protected void openFileBrowserWithTypes(ValueCallback<Uri> vcall, String tittle, String s) {
			uploadCallback = vcall;

			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			activity.startActivityForResult(Intent.createChooser(intent, "File Browser"), FILE_CHOOSER_REQUEST_CODE);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar is made visible on every update and hidden only at 100, so a reload shows it
			// again.
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(newProgress);
			// At progress 1 the WebView's height is set to -1, the MATCH_PARENT value, so it fills
			// its container once loading begins.
			if (1 == newProgress) {
				ViewGroup.LayoutParams lp = webView.getLayoutParams();
				lp.height = -1;
				webView.setLayoutParams(lp);
			}
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {

			// An earlier unanswered request is completed with null before the new one is stored,
			// so the WebView is not left waiting on it.
			if (filePathCallbacks != null) {
				filePathCallbacks.onReceiveValue(null);
				filePathCallbacks = null;
			}
			filePathCallbacks = filePathCallback;

			// The intent is built from the page's own accept types and options.
			Intent intent = fileChooserParams.createIntent();
			try {
				activity.startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE);
			} catch (ActivityNotFoundException e) {
				filePathCallbacks = null;
				Toast.makeText(activity.getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
				return false;
			}
			return true;
		}
	}

	/**
	 *@Title: handleFileChooserResult
	 *@Description: Android 5.0以上的回调
	*/
	@TargetApi(21)
	private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
		// Builds the Uri array for the multi-Uri callback; it stays null unless the result is
		// RESULT_OK and comes with an intent.
		if (requestCode != FILE_CHOOSER_REQUEST_CODE || filePathCallbacks == null) {
			return;
		}

		Uri[] results = null;

		if (resultCode == Activity.RESULT_OK) {
			if (intent != null) {
				String dataString = intent.getDataString();
				ClipData clipData = intent.getClipData();
				// Clip data supplies one Uri per item; for example, three selected images give an
				// array of three.
				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}
				// A non-null data string replaces any clip-data array with a one-element array
				// holding that Uri.
				if (dataString != null)
					results = new Uri[] { Uri.parse(dataString) };
			}
		}

		// The callback is always answered, with null on cancel, and then cleared so the next
		// request starts fresh.
		filePathCallbacks.onReceiveValue(results);
		filePathCallbacks = null;
	}

	/**
	 *@Title: handleActivityResult
	 *@Description: Activity回调
	 *@param requestCode
	 *@param resultCode
	 *@param intent    
	*/
	public void handleActivityResult(int requestCode, int resultCode, Intent intent) {

		// The hosting activity calls this from its own result handling; results for any other
		// request code are ignored.
		if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
			if (uploadCallback == null && filePathCallbacks == null)
				return;

			// Single Uri for the older callback; null when the picker was cancelled or returned no
			// intent.
			Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();

			// A pending multi-Uri request takes priority, so the single-Uri callback is answered
			// only when none is pending.
			if (filePathCallbacks != null) {
				handleFileChooserResult(requestCode, resultCode, intent);
				return;
			} 

			if (uploadCallback != null) {
				uploadCallback.onReceiveValue(result);
				uploadCallback = null;
			}
		}
	}	   

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onAttachedToWindow() {
		// Leaves fullscreen while the page is shown; onDetachedFromWindow sets the flag back.
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.setBackVisible(true);
		
		String title = null;
		if (type == 6) {
			title = TextUtil.getString(getContext(), ResUtil.getStringId(getContext(), "cmge_dragon_cust"));
			if (url != null && (url.contains("http://") || url.contains("https://"))) {
				activity.setBackVisible(false);
			}
			
			// 出现该页面，需要竖屏显示
			if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}

		activity.setTitleBar(0, title);
		
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		Logger.logError("BBSView onDetachedFromWindow() called");
		// Restores the fullscreen flag, back button and title bar state that onAttachedToWindow
		// changed.
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.setBackVisible(false);
		activity.setTitleBar(8, "");

		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.getSettings().setDisplayZoomControls(false);
		}
		
		// Clears the cache and deletes the two WebView database files before destroy; after
		// destroy this WebView must not be used again.
		webView.clearCache(true);
		getContext().deleteDatabase("webview.db");
		getContext().deleteDatabase("webviewCache.db");
		webView.destroy();
		super.onDetachedFromWindow();
	}

	public int getType() {
		return type;
	}
}
