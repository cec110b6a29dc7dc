/*
 * Shows a full-screen web page in a dialog and reports the user's choice to an AgreementListener.
 * The constructor builds the page URL; onCreate sizes the window from the display, builds the
 * views and starts the load. AgreementWebViewClient shows a spinner while pages load and reveals
 * the page and close button once a page finishes. It turns special links into disagree or download
 * callbacks. Every notify method and dismiss share the dismissed, notified and detached flags,
 * which end the dialog once.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.solnonia.login.CancelIconView;
import com.solnonia.login.util.Logger;

public class AgreementDialog extends Dialog {

    /**
     * A listener for agreement dialog events.
     */
    public interface AgreementListener {

        /**
         * Called when the dialog is cancelled by the user.
         */
        public void onCancel();

        /**
         * Called when the page requests a download.
         *
         * @param url the download url
         */
        public void onDownload(String url);

        /**
         * Called when the page opens a link starting with funapps:disagree; the dialog is
         * dismissed right after.
         */
        public void onDisagree();

    }

    /**
     * Drives the loading spinner and routes page links; it is installed in addWebLayout, so
     * progressDialog, container and closeButton already exist when its callbacks run.
     */
    private class AgreementWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.debug("onPageFinished-" + url);
            super.onPageFinished(view, url);
            // After the window is detached, the progress dialog is not touched.
            if (!detached) {
                progressDialog.dismiss();
            }
            // The first finished page swaps the opaque backdrop for the page and shows the close
            // button, which stay hidden until then.
            container.setBackgroundColor(Color.TRANSPARENT);
            webView.setVisibility(WebView.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.debug("onPageStarted-" + url);
            super.onPageStarted(view, url, favicon);
            if (!detached) {
                progressDialog.show();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Logger.debug(url);

            // Prefix checks, so any query after funapps:disagree or funapps:download still
            // matches; for downloads the whole URL is passed on.
            if (url.startsWith("funapps:disagree")) {
                Logger.debug("click disagree");
                notifyDisagree();
                return true;
            } else if (url.startsWith("funapps:download")) {
                Logger.debug("funapps:download");
                notifyDownload(url);
                return true;
            }

            // Every other link is loaded in the same WebView, and returning true keeps navigation
            // inside the dialog.
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * The page URL always uses plain http; only host, path and parameters vary.
     */
    private String scheme = "http";

    private View closeButton;
    private FrameLayout container;
    /**
     * Set on the first dismiss call so later calls return at once.
     */
    private boolean dismissed = false;
    /**
     * True once a listener callback has ended the flow; dismiss uses it to decide whether to
     * report a cancel.
     */
    private boolean notified = false;
    /**
     * True between onDetachedFromWindow and the next onAttachedToWindow; while set, the progress
     * dialog is not shown or dismissed and super.dismiss is skipped.
     */
    private boolean detached = false;

    private Activity activity;

    private String url;

    private AgreementListener listener;

    private ProgressDialog progressDialog;

    private WebView webView;

    public AgreementDialog(Activity activity, String host, String path, Bundle parameters, int theme, AgreementListener listener) {
        super(activity, theme);
        this.activity = activity;

        if (parameters == null) {
            parameters = new Bundle();
        }

        Uri.Builder builder = new Uri.Builder();
        // The host goes in as an already encoded authority, so a port such as "host:8080" is kept
        // as written.
        builder.scheme(scheme).encodedAuthority(host).path(path);

        for (String key : parameters.keySet()) {
            Object value = parameters.get(key);
            if (value instanceof String) {
                builder.appendQueryParameter(key, (String) value);
            }
        }

        url = builder.build().toString();
        Logger.debug(url);

        this.listener = listener;

    }

    /**
     * The close button starts invisible and only appears after the first page finishes; pressing
     * it reports a cancel.
     */
    private void createCloseButton(int size) {

        closeButton = new CancelIconView(getContext(), size);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyCancel();
            }
        });

        closeButton.setVisibility(View.INVISIBLE);

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void addWebLayout(final int horizontalPadding, final int verticalPadding) {

        LinearLayout linearLayout = new LinearLayout(getContext());
        // The WebView is built with the activity rather than the dialog context.
        webView = new WebView(activity) {

            @Override
            public void onWindowFocusChanged(boolean hasWindowFocus) {

                // Swallow a NullPointerException raised during the focus change.
                try {
                    super.onWindowFocusChanged(hasWindowFocus);
                } catch (NullPointerException ignored) {

                }

            }

        };

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new AgreementWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Loading starts here, inside onCreate, before the view is attached; the WebView stays
        // invisible until onPageFinished.
        webView.loadUrl(url);
        webView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setVisibility(View.INVISIBLE);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Logger.debug("download " + url);

                notifyDownload(url);

            }
        });
        // The backdrop padding frames the page; in portrait 1080x1920 this is 54 px left and right
        // and 420 px top and bottom.
        linearLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        linearLayout.addView(webView);
        // The backdrop is black with alpha 0xCC, so the screen behind shows through faintly.
        linearLayout.setBackgroundColor(0xCC000000);
        container.addView(linearLayout);
    }

    /**
     * One-shot: only the first terminal event reaches the listener, and only when a listener is
     * set.
     */
    protected void notifyCancel() {
        if (listener != null && !notified) {
            notified = true;
            listener.onCancel();
            dismiss();
        }
    }

    /**
     * Unlike notifyCancel, this does not check notified first; it marks the flow as ended and
     * dismisses.
     */
    protected void notifyDownload(String url) {
        Logger.debug("sendDownloadToListener " + url);
        if (listener != null) {
            notified = true;
            listener.onDownload(url);
            dismiss();
        }
    }

    protected void notifyDisagree() {
        Logger.debug("sendDisagreeToListener ");
        if (listener != null) {
            notified = true;
            listener.onDisagree();
            dismiss();
        }
    }

    /**
     * Any dismissal that no callback has explained first reports a cancel to the listener.
     */
    @Override
    public void dismiss() {
        if (dismissed) {
            return;
        }

        // Set before notifyCancel, because notifyCancel calls dismiss again; the nested call
        // returns at once instead of recursing.
        dismissed = true;

        if (!notified) {
            notifyCancel();
        }

        if (webView != null) {
            webView.stopLoading();
        }

        if (!detached) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            super.dismiss();
        }
    }

    @Override
    public void onAttachedToWindow() {
        detached = false;
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        //do nothing and block back_button
        Logger.debug("click backButton - But locked!!");
    }

    /**
     * Order matters: progressDialog, container and closeButton must exist before addWebLayout
     * starts the load. Its client callbacks use all three.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        progressDialog = new ProgressDialog(getContext());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage("Loading");
        progressDialog.setCanceledOnTouchOutside(false);
        // Cancelling the spinner, for example with the back key while a page loads, dismisses the
        // whole dialog and so reports a cancel.
        progressDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismiss();
            }
        });

        // Must come before setContentView, which is called at the end of this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        container = new FrameLayout(getContext());

        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // Index 0 is the short side of the screen and index 1 the long side, so sizes stay the
        // same in either orientation.
        int[] displaySize = new int[]{
                metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels,
                metrics.widthPixels < metrics.heightPixels ? metrics.heightPixels : metrics.widthPixels
        };

        // With a 1080 px short side: button slot 108, icon size 98 (1080 / 11 truncated), base
        // padding 54.
        int buttonSize = (int) (displaySize[0] / 10.0);
        int dimension = (int) (displaySize[0] / 11.0);
        int horizontalPadding = (int) (displaySize[0] / 20.0);
        int verticalPadding = buttonSize;


        int a = metrics.widthPixels;
        int b = metrics.heightPixels;

        Window window = this.getWindow();
        int x = metrics.widthPixels;
        int y = metrics.heightPixels;

        window.setLayout(x, y);
        window.setGravity(Gravity.CENTER);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        createCloseButton(dimension);

        FrameLayout.LayoutParams closeButtonLayout = new FrameLayout.LayoutParams(buttonSize, buttonSize);
        // Landscape 1920x1080: verticalPadding = max(108 + 420, 108) = 528, which addWebLayout
        // takes as its first, horizontal argument. The page is padded 528 left and right and 54
        // top and bottom, and the close button's left margin is 420 + 54 = 474.
        if (metrics.widthPixels > metrics.heightPixels) {
            verticalPadding = Math.max(buttonSize + ((metrics.widthPixels - metrics.heightPixels) / 2), verticalPadding);
            horizontalPadding = displaySize[0] / 20;
            addWebLayout(verticalPadding, horizontalPadding);
            closeButtonLayout.leftMargin = ((metrics.widthPixels - metrics.heightPixels) / 2) + horizontalPadding;
        } else {
            // Portrait 1080x1920: verticalPadding = max(420, 108) = 420, the page is padded 54
            // left and right, and the close button's top margin is 420 - 54 = 366.
            verticalPadding = Math.max((metrics.heightPixels - metrics.widthPixels) / 2, verticalPadding);
            horizontalPadding = displaySize[0] / 20;
            addWebLayout(horizontalPadding, verticalPadding);
            closeButtonLayout.topMargin = ((metrics.heightPixels) - metrics.widthPixels) / 2 - horizontalPadding;
        }

        // Added after the web layout, so the close button is drawn on top of the page.
        container.addView(closeButton, closeButtonLayout);
        setContentView(container);


    }

    @Override
    public void onDetachedFromWindow() {
        // Afterwards dismiss only sets its flags and stops loading.
        detached = true;
        super.onDetachedFromWindow();
    }



}
