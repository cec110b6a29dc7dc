/*
 * Runs a payment web flow in a full-screen dialog and turns the pages it visits into
 * PaymentListener callbacks. The constructor builds an https URL, and onCreate builds the views
 * and starts the load. PaymentWebViewClient reads result parameters from URLs through
 * parseResultParams. Success, error, cancel and login end the flow once, through the shared
 * notified flag, and then dismiss. Pay type, transaction number, pending and retry only inform the
 * listener and leave the dialog open.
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
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.net.http.SslError;
import com.solnonia.login.CancelIconView;
import com.solnonia.login.util.Logger;
import com.solnonia.pt.gamecashflow.exception.PayException;
import com.solnonia.pt.gamecashflow.result.ResultCode;
import com.solnonia.pt.gamecashflow.util.UrlQueryParser;

public class PaymentDialog extends Dialog {

    /**
     * A listener for payment events.
     */
    public interface PaymentListener {

        /**
         * Called when a payment has completed successfully.
         *
         * @param values A Bundle that contains key/value pairs parsed from the
         * result url.
         */
        public void onComplete(Bundle values);

        /**
         * Called when a payment fails or is cancelled.
         *
         * @param e the error embedded in the PayException
         */
        public void onError(PayException e);

        /**
         * Called when the page requests a transaction number callback.
         *
         * @param pendingTransNo parameters parsed from the request url
         */
        public void onTransNo(Bundle pendingTransNo);


        /**
         * Receives "C", "B" or "M", chosen from the URL of each finished page.
         */
        public void onPayType(String type);

        /**
         * Called when the payment result is pending.
         *
         */
        public void onPending();
        /**
         * Called when a payComplete URL carries errorCode 804; the dialog stays open.
         */
        public void onRetry();

        public void onLogin();

    }

    /**
     * Installed in addWebLayout, so the spinner, container and close button exist when its
     * callbacks run.
     */
    private class PaymentWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.debug("onPageFinished-" + url);
            super.onPageFinished(view, url);
            if (!detached) {
                progressDialog.dismiss();
            }
            // Case-sensitive substring checks in this order, so the first match wins; the callback
            // can fire again on every page that matches.
            if (url.contains("CreditCard")){
                notifyPayType("C");
            }else if (url.contains("PowerFast")){
                notifyPayType("B");
            }else if (url.contains("mycash")){
                notifyPayType("M");
            }
            container.setBackgroundColor(Color.TRANSPARENT);
            webView.setVisibility(WebView.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.debug("onPageStarted-" + url);
            // A payComplete page with paySuccess=Y reports success here and returns early, so no
            // spinner is shown for it.
            if (url.contains("payment/payComplete")){
            Bundle values = parseResultParams(url);
            if ("Y".equals(values.getString("paySuccess"))){
                notifySuccess(values);
                return;
            }
            }
            super.onPageStarted(view, url, favicon);
            if (!detached) {
                progressDialog.show();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (failingUrl != null && failingUrl.startsWith("funapps://login")) {
                Logger.debug("onReceivedErrorfunapps://login");
                notifyLogin();
            } else {
                notifyError(new PayException(ResultCode.FAIL_PAY, description));
            }
        }

        /**
         * Any certificate error cancels the load and ends the flow with FAIL_SSL_CHECKING.
         */
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(webView, handler, error);
            handler.cancel();
            notifyError(new PayException(ResultCode.FAIL_SSL_CHECKING));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Logger.debug(url);

            // Parsed for every link, though only the payment URLs below read the result.
            Bundle params = parseResultParams(url);

            // A transaction request only reaches the listener when callBack is exactly "true"; the
            // page still loads below.
            if (url.contains("payment/payTransationRequest")){
                String callBack = params.getString("callBack");
                if (callBack!=null && "true".equals(callBack)){
                    notifyTransNo(params);
                }
            } else if (url.contains("payment/payComplete")){
                 // When paySuccess is not "Y", errorCode decides: 804 asks for a retry, 803 sends
                 // nothing, and any other code or no code reports pending. For example,
                 // ?paySuccess=N&errorCode=803 gets no callback.
                 if ("Y".equals(params.getString("paySuccess"))){
                     notifySuccess(params);
                 } else{
                     String errorCode = params.getString("errorCode");
                     if (errorCode!=null){
                         if ("804".equals(errorCode)){
                             notifyRetry();
                         } else if (!"803".equals(errorCode)){
                             notifyPending();
                         }
                     } else {
                         notifyPending();
                     }
                 }

            }

            // Cancel and login links are checked after the payment URLs and are never loaded.
            if (url.startsWith("funapps://cancel")) {
                notifyCancel();
                return true;
            } else if (url.startsWith("funapps://login")) {
                Logger.debug("funapps://login");
                notifyLogin();
                return true;
            }
            // All other links load in this WebView; returning true keeps navigation inside the
            // dialog.
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * The payment URL always uses https.
     */
    private String scheme = "https";

    private View closeButton;
    private FrameLayout container;
    private boolean dismissed = false;
    private boolean notified = false;
    private boolean detached = false;

    private Activity activity;
    private boolean sslAllowed = false;
    private String url;
    private PaymentListener listener;

    private ProgressDialog progressDialog;

    private WebView webView;

    /**
     * As in AgreementDialog, only String-valued parameters become query parameters.
     */
    public PaymentDialog(Activity activity, String host, String path, Bundle parameters, Boolean sslAllowed, int theme, PaymentListener listener) {
        super(activity, theme);
        this.activity = activity;

        if (parameters == null) {
            parameters = new Bundle();
        }

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(scheme).encodedAuthority(host).path(path);

        for (String key : parameters.keySet()) {
            Object value = parameters.get(key);
            if (value instanceof String) {
                builder.appendQueryParameter(key, (String) value);
            }
        }

        url = builder.build().toString();
        this.sslAllowed = sslAllowed;
        Logger.debug(url);

        this.listener = listener;

    }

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
    private void addWebLayout(final int padding) {

        LinearLayout linearLayout = new LinearLayout(getContext());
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
        webView.setWebViewClient(new PaymentWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        webView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setVisibility(View.INVISIBLE);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);

        linearLayout.setPadding(padding, 0, padding, 0);
        linearLayout.addView(webView);
        linearLayout.setBackgroundColor(0xCC000000);
        container.addView(linearLayout);
    }

    /**
     * Merges the query and then the fragment into one Bundle; putAll lets a fragment key replace a
     * query key of the same name.
     */
    protected Bundle parseResultParams(String url){
        Uri parameters = Uri.parse(url);
        Bundle values = UrlQueryParser.parseQuery(parameters.getQuery());
        values.putAll(UrlQueryParser.parseQuery(parameters.getFragment()));
        return values;
    }


    protected void notifyCancel() {
        notifyError(new PayException(ResultCode.CANCEL_PAY, "使用者取消付款流程"));
    }

    /**
     * One-shot with notifyError and notifyLogin: whichever comes first wins and the others are
     * ignored.
     */
    protected void notifySuccess(Bundle values){
        Logger.debug("sendSuccessToListener " + values.toString());
        if (listener != null && !notified) {
            notified = true;
            listener.onComplete(values);
            dismiss();
        }
    }

    protected void notifyError(PayException exception) {
        if (listener != null && !notified) {
            notified = true;
            listener.onError(exception);
            dismiss();
        }
    }

    /**
     * Not guarded by notified and does not dismiss, so it may be sent more than once.
     */
    protected void notifyPending(){
        Logger.debug("sendPendingToListener ");
        if (listener != null) {
            listener.onPending();
        }
    }

    /**
     * Informational only: it is not guarded by notified and the dialog stays open.
     */
    protected void notifyTransNo(Bundle values){
        Logger.debug("sendTransNoToListener " + values.toString());
        if (listener != null) {
            listener.onTransNo(values);
        }
    }

    protected void notifyPayType(String type){
        Logger.debug("sendPayTypeToListener ");
        if (listener != null) {
            listener.onPayType(type);
        }
    }

    protected void notifyLogin() {
        if (listener != null && !notified) {
            notified = true;
            listener.onLogin();
            dismiss();
        }
    }

    /**
     * Like notifyPending, informational only and may repeat.
     */
    protected void notifyRetry() {
        Logger.debug("sendPendingToListener ");
        if (listener != null) {
            listener.onRetry();
        }
    }

    /**
     * If no terminal callback was sent, dismiss reports a cancel. dismissed is set first so the
     * nested dismiss from notifyCancel returns.
     */
    @Override
    public void dismiss() {
        if (dismissed) {
            return;
        }

        dismissed = true;

        if (!notified) {
            notifyCancel();
        }

        if (webView != null) {
            webView.stopLoading();
        }

        // Once the window is detached, the spinner and super.dismiss are left alone.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Cancelling the spinner, for example with the back key during a load, dismisses the
        // dialog and so reports a cancel.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage("Loading");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismiss();
            }
        });

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        container = new FrameLayout(getContext());

        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        int[] displaySize = new int[]{
                metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels,
                metrics.widthPixels < metrics.heightPixels ? metrics.heightPixels : metrics.widthPixels
        };

        int buttonSize = (int) (displaySize[0] / 10.0);
        int dimension = (int) (displaySize[0] / 11.0);
        // Half the amount by which width exceeds height, never negative: 1920x1080 gives 420, and
        // portrait gives 0, so the page fills the width.
        int horizontalPadding = (int) ((metrics.widthPixels - metrics.heightPixels) * 0.5);
        horizontalPadding = Math.max(horizontalPadding, 0);

        int a = metrics.widthPixels;
        int b = metrics.heightPixels;

        Window window = this.getWindow();
        int x = metrics.widthPixels;
        int y = metrics.heightPixels;

        window.setLayout(x, y);
        window.setGravity(Gravity.CENTER);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        createCloseButton(dimension);

        addWebLayout(horizontalPadding);

        FrameLayout.LayoutParams closeButtonLayout = new FrameLayout.LayoutParams(buttonSize, buttonSize);
        // In landscape the close button is moved to the left edge of the padded page area, 420 px
        // in for 1920x1080; in portrait it stays at the top-left corner.
        if (metrics.widthPixels > metrics.heightPixels) {
            closeButtonLayout.leftMargin = (int) ((metrics.widthPixels - metrics.heightPixels) * 0.5);

        }

        container.addView(closeButton, closeButtonLayout);
        setContentView(container);


    }

    @Override
    public void onDetachedFromWindow() {
        detached = true;
        super.onDetachedFromWindow();
    }

}
