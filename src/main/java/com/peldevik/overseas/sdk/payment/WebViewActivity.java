/*
 * Shows a payment web page in a WebView and reports its outcome. A caller uses start to store a
 * Handler and a message code in static fields and to launch the activity with a URL and a title.
 * onCreate reads them, records itself as current and calls initView, which sets up the WebView,
 * attaches the JsAndroid bridge and loads the URL. The WebViewClient keeps the bridge only on
 * pages whose host matches the starting URL's host, and it sends non-web schemes to other apps.
 * sendMsgToH5 reaches the page through current, and backing out of the first page reports a cancel
 * through the stored Handler.
 */
package com.peldevik.overseas.sdk.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldevik.overseas.sdk.common.config.ConfigFlags;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.views.DialogHelper;
import com.peldevik.overseas.sdk.utils.ResUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends Activity implements View.OnClickListener {
    /**
     * Shared by every instance and set only by start. The bridge and the back-key cancel both post
     * to this Handler, with what as Message.what. onDestroy clears it, so no cancel is sent after
     * the screen is gone.
     */
    static Handler handler;
    static int what;
    /** The page on screen, for sendMsgToH5. */
    private static WebViewActivity current;
    private Dialog dialog;
    private LinearLayout cmgelogobarLl;
    private TextView titleTv;
    /**
     * Intent extra keys shared by start and onCreate; both sides must use the same key.
     */
    private static String URL = "url";
    private static String TITLE = "title";
    private ImageView backIv;
    WebView webView;
    String url;

    /**
     * Needs webView and url already set by onCreate. The dialog is created before loadUrl so that
     * onPageFinished and the cancel listener always have it.
     */
    private void initView() {
        webView.getSettings().setCacheMode(2);
        webView.getSettings().setAppCacheEnabled(false);
        // 设置不启用缓存
        webView.getSettings().setDatabaseEnabled(false);
        // 设置不启用数据库功能
        webView.getSettings().setDomStorageEnabled(false);
        // 不启用Doms缓存
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 启用js
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // The bridge object receives the Handler and code that start stored.
        final PayCbJsInterface jsInterface = new PayCbJsInterface(this, handler, what);
        // This is the host of the starting URL and the only host that keeps the bridge. If url is
        // null this is null, equalsIgnoreCase(null) is false, and the bridge is removed on every
        // page.
        final String trustedHost = url != null ? Uri.parse(url).getHost() : null;
        webView.addJavascriptInterface(jsInterface, "JsAndroid");
        webView.setWebViewClient(new WebViewClient() {

            String pendingPackage;
            // Compares hosts without regard to letter case, so a page whose host differs only in
            // case keeps JsAndroid. Any other host, or a URL with no host, has the bridge removed.
            private void bindBridge(WebView view, String target) {
                String host = target != null ? Uri.parse(target).getHost() : null;
                if (host != null && host.equalsIgnoreCase(trustedHost)) {
                    view.addJavascriptInterface(jsInterface, "JsAndroid");
                } else {
                    view.removeJavascriptInterface("JsAndroid");
                }
            }
            private void showError(Exception e) {
                if(pendingPackage != null){
                    openMarket(pendingPackage);
                }else {
                    Toast.makeText(WebViewActivity.this, e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
            }
            private void launchIntentUrl(String url) {
                try {
                    Intent intent = null;
                    pendingPackage = null;
                    if(url.startsWith("intent://")){
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        pendingPackage = intent.getPackage();
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    }
                    startActivity(intent);
                } catch (Exception ex) {
                    showError(ex);
                }
            }
            // Tries the market: scheme first; when no app handles it, the same store page is
            // opened over https.
            private void openMarket(String appPackageName) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                    startActivity(intent);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the loading dialog created in initView each time a page finishes.
                DialogHelper.dismiss(dialog);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Rebinding here as well as in shouldOverrideUrlLoading also covers the first
                // loadUrl, which does not pass through shouldOverrideUrlLoading.
                bindBridge(view, url);
            }

            // The dialog shows the failing URL only as information; the certificate error is never
            // accepted.
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler,
                                           SslError error) {
                // Both buttons cancel the load.
                new AlertDialog.Builder(WebViewActivity.this)
                        .setMessage(error.getUrl())
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        })
                        .show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Map<String, String> extraHeaders = new HashMap<String, String>();
                if(view.getUrl() != null) {
                    extraHeaders.put("Referer", view.getUrl());
                }
                // weixin and alipays links go straight to an external app and are always consumed.
                // If no app opens, only the weixin case shows a toast; an alipays failure passes
                // silently.
                if(url.startsWith("weixin://")||url.startsWith("alipays://")){
                    try{
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                    }catch(Exception e){
                        if(url.startsWith("weixin://")){
                            Toast.makeText(WebViewActivity.this,
                                    ResUtil.getStringId(WebViewActivity.this,"PAY_WECHAT_NO_FIND"), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                    return true;
                }else if(!url.startsWith("http:") && !url.startsWith("https:")){
                    launchIntentUrl(url);
                    return true;
                }
                // http and https stay in this WebView. Returning false lets the WebView load the
                // page after the bridge has been set for the new host.
                bindBridge(view, url);
                return false;
            }
        });
        // Cancelling the loading dialog closes the whole payment screen.
        dialog = DialogHelper.createDialog(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        webView.loadUrl(url);
    }


    /**
     * Applies only on API 28 and later. It lets the window extend into the display cutout on the
     * short edges and lays content out behind the system bars. Older versions keep the default
     * layout.
     */
    private void setonFullscreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= 28)
        {
            attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attrs);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Hands a reply (JSON text, e.g. the third-party open id asked for by getThirdOpenId) to the
     * page on screen, through the page's function of the same name.
     */
    public static void sendMsgToH5(final String msg) {
        // Drops the message when no page is on screen. The WebView is touched on the UI thread.
        // JSONObject.quote turns the text into a JavaScript string literal, so msg {"a":1} becomes
        // the call sendMsgToH5("{\"a\":1}").
        final WebViewActivity activity = current;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.webView.evaluateJavascript("sendMsgToH5(" + JSONObject.quote(msg) + ")", null);
            }
        });
    }

    /**
     * Stores h and w in the static fields before launching, so they apply to the next instance and
     * replace those of any open one. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the
     * screen.
     */
    public static void start(Context context, Handler h, int w,String url, String title){
        handler = h;
        what = w;
        Intent intent = new Intent();
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, WebViewActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Steps back through the page history first; only at the first page does the back key
        // report a cancel.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (handler != null) {
                // Posts resultCode OPERAT_CANCEL with a localized description under the code given
                // to start. This is skipped once the Handler has been cleared.
                Message msg = handler.obtainMessage();
                msg.what = what;
                Bundle bundle = new Bundle();
                bundle.putString("resultCode", "OPERAT_CANCEL");
                bundle.putString("resultDes",
                        getString(ResUtil.getStringId(WebViewActivity.this, "cmge_operate_cancelled")));
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The back icon takes the same route as the back key, so it also walks the page history
        // before cancelling.
        if (v.getId() == ResUtil.getId(this, "cmge_pay_back")) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getLayoutId(this, "cmge_pay_web_activity"));
        cmgelogobarLl = (LinearLayout)findViewById(ResUtil.getId(this, "cmge_logo_bar"));
        setonFullscreen();
        titleTv = (TextView) findViewById(ResUtil.getId(this, "cmge_pay_title"));
        backIv = (ImageView) findViewById(ResUtil.getId(this, "cmge_pay_back"));
        backIv.setOnClickListener(this);
        // When ConfigFlags.bitLogin is 0, the logo bar is hidden.
        if (ConfigFlags.bitLogin == 0){
            cmgelogobarLl.setVisibility(View.GONE);
        }
        backIv.setOnClickListener(this);
        webView = (WebView) findViewById(ResUtil.getId(this, "cmge_pay_wv"));
        Intent intent = getIntent();
        // url must be read before initView, which derives the bridge host from it and then loads
        // it.
        url = intent.getStringExtra(URL);
        Logger.logError("Loading Pay Website - URL:"+url);
        titleTv.setText(intent.getStringExtra(TITLE));
        // Set before initView so that sendMsgToH5 can reach the page as soon as it loads.
        current = this;
        initView();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler = null;
        }
        // Clears current only if it still points here, so a newer instance that replaced it keeps
        // receiving messages.
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }
}
