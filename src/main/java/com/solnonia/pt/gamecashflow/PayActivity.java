/*
 * Drives one pending payment request from GameCash through login verification and a web payment
 * dialog, then reports the outcome back to GameCash and closes itself. onCreate loads the request,
 * pins it to the current screen orientation and asks the active TWMSession to verify the user;
 * loginCallback either reports a login error or calls startPayment, which shows PaymentDialog on
 * the main looper. paymentListener turns dialog events into notifyComplete or notifyError calls
 * and finishes the activity. Once the dialog is shown, requestAdUnit may send an APP_CHECK request
 * whose reply can open an AgreementDialog, and the resulting download is tracked through
 * DownloadManager, downloadReceiver and the DownloadState shared through GameCash. pendingRequest,
 * cashFlowManager and mainHandler are set in loadPendingRequest, and every callback below relies
 * on them.
 */
package com.solnonia.pt.gamecashflow;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.solnonia.login.ApiRequest;
import com.solnonia.login.ApiResponse;
import com.solnonia.login.TWMSession;
import com.solnonia.login.listener.LoginListener;
import com.solnonia.login.model.LoginResult2;
import com.solnonia.login.util.CommonUtils;
import com.solnonia.login.util.EnumUtils;
import com.solnonia.login.util.Logger;
import com.solnonia.login.ui.DisplayLabel;
import com.solnonia.login.ui.Messages;
import com.solnonia.login.ui.Permission;
import com.solnonia.pt.gamecashflow.exception.PayException;
import com.solnonia.pt.gamecashflow.payment.DownloadState;
import com.solnonia.pt.gamecashflow.payment.PayOrder;
import com.solnonia.pt.gamecashflow.payment.PayRequestType;
import com.solnonia.pt.gamecashflow.payment.PayResult;
import com.solnonia.pt.gamecashflow.result.ResultCode;
import com.solnonia.pt.gamecashflow.task.DownloadTask;
import com.solnonia.pt.gamecashflow.util.DownloadLookup;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PayActivity extends Activity {

    /**
     * Taken from GameCash in loadPendingRequest and read by every listener below; startPayment and
     * runOnHandler set it to null when the payment cannot start.
     */
    private DownloadTask pendingRequest;
    /**
     * Stored only after the request passes the orientation check; the error paths before that use
     * the local variable in loadPendingRequest.
     */
    private GameCash cashFlowManager;
    private PaymentDialog paymentDialog;
    /**
     * Created in loadPendingRequest, so runOnHandler and the APP_CHECK reply can post work only
     * after that method has reached it.
     */
    private Handler mainHandler;
    /**
     * True while downloadReceiver is registered. onDestroy checks it because unregistering a
     * receiver that is not registered throws IllegalArgumentException.
     */
    private boolean downloadStarted = false;
    /**
     * Maps each key sent to the server to a package name whose installation requestAdUnit checks;
     * filled in the constructor.
     */
    private Map appPackages = new HashMap() {
    };

    /**
     * Each key added here becomes a boolean flag in the APP_CHECK bundle built by requestAdUnit.
     */
    public PayActivity() {
        appPackages.put("googleplay", "com.solnonia.pt.gameportal.googleplay");
        appPackages.put("offline", "com.solnonia.pt.gameportal.offline");
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(CommonUtils.getScreenOrientation(this));
        // requestWindowFeature must run before any content is added, so it comes before
        // loadPendingRequest, which can lead to dialogs being shown.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Logger.debug("Open PayActivity");
        // Starts the whole flow; the activity may finish right away if no request is pending or
        // the orientation has changed.
        loadPendingRequest();
    }

    @Override
    public void onDestroy() {
        Logger.debug("destroy payActivity");

        // Hides any progress indicator from the session so it does not outlive this activity.
        TWMSession.getActiveSession().dismissProgress();
        if(downloadStarted) unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * Fetches the pending request, checks that it is still in the orientation it was opened with,
     * sets up the main handler, and hands control to login verification, whose result arrives in
     * loginCallback.
     */
    private void loadPendingRequest() {
        final GameCash cashFlowManager = GameCash.getGameCash();
        pendingRequest = cashFlowManager.getPayRequest();
        // With no request there is nothing to pay, so the activity closes without notifying
        // GameCash.
        if (pendingRequest == null) { // skip processing.
            Logger.info("pendingArequest is null, close PayActivity!");
            finish();
            return;
        } else {
            // lock Activity orientation
            if (pendingRequest.attempts == 0) {
                // The attempts field is used here to hold Configuration.orientation: 0 means
                // nothing recorded yet, so the first open stores, for example, 1 (portrait). If a
                // later open sees 2 (landscape) instead, the payment is reported as FAIL_PAY.
                pendingRequest.attempts = getResources().getConfiguration().orientation;
            } else if (pendingRequest.attempts != getResources().getConfiguration().orientation) {
                cashFlowManager.notifyError(ResultCode.FAIL_PAY);
                finish();
                return;
            }
        }

        // Bound to the main looper so the runnables that show dialogs run on the UI thread,
        // whichever thread the login or API callback arrives on.
        mainHandler = new Handler(Looper.getMainLooper());

        this.cashFlowManager = cashFlowManager;
        final TWMSession activeSession = TWMSession.getActiveSession();
        // The flow continues only from loginCallback; nothing else happens here after this call.
        activeSession.verifyCode(this, loginCallback);
    }

    /**
     * Builds the server parameters from the login result and the pending order, then shows
     * PaymentDialog wired to paymentListener and starts the ad check. Any exception inside the
     * runnable leaves start false, which reports FAIL_PAY and closes the activity.
     */
    private void startPayment(final LoginResult2 loginResult) {
        runOnHandler(new Runnable() {

            @Override
            public void run() {
                boolean start = false;

                try {
                    // If reading the device id throws SecurityException, the empty value is sent
                    // and the payment still goes ahead.
                    String imei = "";
                    try {
                        imei = CommonUtils.getDeviceId2(pendingRequest.getActivity());
                    } catch (SecurityException ex) {
                        Logger.error(ex.getMessage(), ex);
                    }
                    final String os_version = android.os.Build.VERSION.RELEASE;
                    final Bundle parameters = new Bundle();
                    parameters.putString("IMEI", imei);
                    parameters.putString("os_version", os_version);
                    parameters.putString("userId", loginResult.getUserId());
                    parameters.putString("authCode", loginResult.getAuthCode());
                    parameters.putString("contentID", pendingRequest.getInfo().getContentId());
                    parameters.putString("token", loginResult.getAccessToken());
                    parameters.putString("adid", GameCash.getGameCash().emptyText);
                    parameters.putString("cash_version", GameCash.getVersion());
                    parameters.putString("login_version", TWMSession.getVersion());

                    try {
                        // extraInfo is URL-encoded as UTF-8. UTF-8 is a charset every Java
                        // platform must support, so the raw value in the catch is not expected to
                        // be sent.
                        parameters.putString("extraInfo", URLEncoder.encode(pendingRequest.getInfo().getExtraInfo(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        parameters.putString("extraInfo", pendingRequest.getInfo().getExtraInfo());
                    }

                    // The request status name becomes the dialog action; loginCallback only calls
                    // startPayment when that status is PAY.
                    final String actionName = pendingRequest.getStatus().toString();

                    paymentDialog = new PaymentDialog(PayActivity.this, cashFlowManager.getServerUrl(), actionName, parameters, cashFlowManager.getUseStaging(), android.R.style.Theme_Translucent_NoTitleBar, paymentListener);
                    paymentDialog.show();

                    // Runs after the dialog is shown, so the ad check happens alongside the
                    // payment and cannot stop it unless it throws.
                    requestAdUnit();

                    start = true;
                } catch (NullPointerException ex) {
                    Logger.error(ex.getMessage(), ex);
                } catch (final RuntimeException ex) {
                    Logger.error(ex.getMessage(), ex);
                } catch (final Exception ex) {
                    Logger.error(ex.getMessage(), ex);
                }

                // Every failure path in the try block ends here, because start is set to true only
                // after all steps succeed.
                if (!start) {
                    pendingRequest = null;
                    cashFlowManager.notifyError(ResultCode.FAIL_PAY);
                    PayActivity.this.finish();
                }
            }
        });
    }

    /**
     * A runnable that could not be posted is handled like a failed start: the request is dropped,
     * FAIL_PAY is reported and the activity closes.
     */
    private void runOnHandler(final Runnable runnable) {
        if (!CommonUtils.postSafely(mainHandler, runnable)) {
            pendingRequest = null;
            cashFlowManager.notifyError(ResultCode.FAIL_PAY);
            PayActivity.this.finish();
        }
    }

    /**
     * Every outcome except state "0" together with a PAY request ends in notifyError followed by
     * finish.
     */
    LoginListener loginCallback = new LoginListener() {
        @Override
        public void onError(final int errorCode) {
            Logger.debug("loginCallback onError- runCallBackError " + errorCode + ResultCode.FAIL_LOGIN.getMessage());
            cashFlowManager.notifyError(ResultCode.FAIL_LOGIN);
            finish();
        }

        @Override
        public void onFailure(int httpCode, String httpMessage, Throwable e) {
            String message = httpMessage;
            // When httpCode is 1 the log message is taken from the throwable instead of
            // httpMessage.
            if(httpCode == 1){
                message = e.getMessage();
            }
            Logger.debug("登入失敗 － " + message);
            // The timeout check uses the original httpMessage, not the message chosen above; a
            // timeout maps to CONNECTION_FAIL and anything else to FAIL_LOGIN.
            if (Messages.connectionTimeout.equals(httpMessage)) {
                Logger.debug("loginCallback onError- runCallBackError " + message + ResultCode.CONNECTION_FAIL.getMessage());
                cashFlowManager.notifyError(ResultCode.CONNECTION_FAIL);
            } else {
                Logger.debug("loginCallback onError- runCallBackError " + message + ResultCode.FAIL_LOGIN.getMessage());
                cashFlowManager.notifyError(ResultCode.FAIL_LOGIN);
            }
            finish();

        }

        @Override
        public void onComplete(final LoginResult2 loginResult) {
            String msg = "";
            boolean login = false;
            // State "0" is success; "3" maps to FAIL_LOGIN, "11" maps to CANCEL_LOGIN, and any
            // other state maps to FAIL_LOGIN.
            switch (loginResult.getState()) {
                case "0":
                    msg = loginResult.getPhone() + " \u767b\u5165\u6210\u529f!\nWelcome " + loginResult.getDisplayName() + "(" + loginResult.getUserId() + ")";
                    login = true;
                    break;
                case "3":
                    msg = "\u8F38\u5165\u53C3\u6578\u6709\u8AA4";
                    Logger.debug("loginCallback onComplete- runCallBackError " + msg);
                    cashFlowManager.notifyError(ResultCode.FAIL_LOGIN);
                    finish();
                    break;
                case "11":
                    msg = "\u7528\u6236\u53D6\u6D88\u767B\u5165";
                    Logger.debug("loginCallback onComplete- runCallBackError " + msg);
                    cashFlowManager.notifyError(ResultCode.CANCEL_LOGIN);
                    finish();
                    break;
                default:
                    Logger.debug("loginCallback onComplete- runCallBackError " + msg);
                    cashFlowManager.notifyError(ResultCode.FAIL_LOGIN);
                    finish();
                    break;
            }

            //login success
            if (login) {
                // The user id is copied into the order before startPayment so the order passed to
                // later notifications carries it.
                if (pendingRequest.getStatus() == PayRequestType.PAY) {
                    pendingRequest.getInfo().setUserId(loginResult.getUserId());
                    startPayment(loginResult);
                } else {
                    Logger.debug("loginCallback onComplete- " + ResultCode.FAIL_LOGIN.getMessage());
                    cashFlowManager.notifyError(ResultCode.FAIL_LOGIN);
                    finish();
                }
            }
            Logger.debug("登入結果 - " + msg);
        }
    };

    /**
     * Each terminal event calls finish; onTransNo, onPayType and onPending update the order but
     * leave the dialog open.
     */
    PaymentDialog.PaymentListener paymentListener = new PaymentDialog.PaymentListener() {

        public void onPending() {
            // Sets the flag that makes a later CANCEL_PAY in onError report FAIL_PAY instead of
            // sending a cancel request.
            pendingRequest.setCancelled(true);
        }

        public void onComplete(final Bundle values) {
            String billNumber = values.getString("trans_no");
            PayOrder bill = pendingRequest.getInfo();
            // A completion counts only if its trans_no matches the one stored by onTransNo; for
            // example, an order holding "A1" with a reply of "A1" is marked PAID, while any other
            // value reports FAIL_PAY.
            if (bill.getTransNo().equals(billNumber)) {
                pendingRequest.getInfo().setStatus(PayOrder.PayStatus.PAID);
                String price = values.getString("price");
                // A missing or empty price falls back to the content price; a price of "120"
                // becomes 120.
                bill.setPaidPrice((price != null && !price.isEmpty()) ? Integer.valueOf(Integer.parseInt(price)) : bill.getContentPrice());
                Logger.debug("webDialogListener onComplete- runCallBackComplete paySuccess");
                cashFlowManager.notifyComplete(pendingRequest.getInfo(), PayResult.PAY_SUCCESS);
            } else {
                Logger.debug("webDialogListener onComplete- runCallBackError FAIL_PAY");
                cashFlowManager.notifyError(ResultCode.FAIL_PAY);
            }
            finish();
        }

        public void onRetry() {
            // The outcome is not known, so the order is reported as UNKNOWN through notifyComplete
            // rather than as an error.
            pendingRequest.getInfo().setStatus(PayOrder.PayStatus.UNKNOWN);
            Logger.debug("webDialogListener onUnknown - runCallBackComplete UNKNOWN");
            cashFlowManager.notifyComplete(pendingRequest.getInfo(), PayResult.UNKNOWN);
            finish();
        }

        // For CANCEL_PAY, a pending flag reports FAIL_PAY, and an order without a transaction
        // number passes the code through. Otherwise a NOT_PAID order is marked CANCELED, a CANCEL
        // request is sent and CANCEL is reported. Any other order status closes the activity
        // without notifying.
        public void onError(final PayException error) {
            if (error.getResultCode() == ResultCode.CANCEL_PAY) {
                PayOrder bill = pendingRequest.getInfo();
                if (pendingRequest.isCancelled()) {
                    cashFlowManager.notifyError(ResultCode.FAIL_PAY);
                    finish();
                } else if (bill == null || bill.getTransNo() == null || bill.getTransNo().isEmpty()) {
                    Logger.debug("webDialogListener onError - runCallBackError " + error.getResultCode().getMessage());
                    cashFlowManager.notifyError(error.getResultCode());
                    finish();
                } else {
                    Logger.debug("BillItem PayType: " + bill.getPayType());
                    Logger.debug("BillItem Status: " + bill.getStatus().name());

                    if (bill.getStatus() == PayOrder.PayStatus.NOT_PAID) {
                        bill.setStatus(PayOrder.PayStatus.CANCELED);
                        final Bundle params = new Bundle();
                        params.putString("trans_no", bill.getTransNo());
                        // No listener is given, so the reply to the cancel request is not handled
                        // here.
                        cashFlowManager.login(PayRequestType.CANCEL, null, params);
                        Logger.debug("webDialogListener onError - runCallBackComplete Result.CANCEL");
                        cashFlowManager.notifyComplete(bill, PayResult.CANCEL);
                    }
                    finish();
                }
            } else {
                Logger.debug("webDialogListener onError - runCallBackError " + error.getResultCode().getMessage());
                cashFlowManager.notifyError(error.getResultCode());
                finish();
            }
        }

        @Override
        public void onTransNo(Bundle parameters) {
            Logger.debug(parameters.toString());
            PayOrder bill = pendingRequest.getInfo();
            bill.setTransNo(parameters.getString("trans_no"));
            bill.setContentPrice(Integer.parseInt(parameters.getString("price")));
            Logger.debug("webDialogListener onTransNoGet - runCallBackComplete NOTIFY_TRANS_NO");
            cashFlowManager.notifyComplete(pendingRequest.getInfo(), PayResult.NOTIFY_TRANS_NO);
        }

        @Override
        public void onPayType(String payType) {
            Logger.debug("payType is " + payType);
            // Stored only; onError logs it when handling a cancel.
            pendingRequest.getInfo().setPayType(payType);
        }

        @Override
        public void onLogin() {
            final TWMSession activeSession = TWMSession.getActiveSession();
            // Re-runs verification; on success loginCallback calls startPayment again, which
            // creates and shows a new PaymentDialog.
            activeSession.verifyCode(PayActivity.this, loginCallback);
        }

    };

    /**
     * displayLabel carries the request type that was passed to login. Error responses, bodies that
     * are not JSON objects and any returnCode other than OK are dropped silently.
     */
    ApiRequest.ResponseListener appCheckCallback = new ApiRequest.ResponseListener() {
        @Override
        public void onResponse(ApiResponse response, DisplayLabel displayLabel) {
            try {
                if (response.getError() != null) {
                    return;
                }

                PayRequestType requestType = (PayRequestType) displayLabel;

                String body = response.getBody();
                JSONTokener jsonTokener = new JSONTokener(body);
                // nextValue reveals the top-level JSON type, so arrays or plain values return
                // early before the text is parsed again as an object.
                Object obj = jsonTokener.nextValue();
                if (!(obj instanceof JSONObject)) {
                    return;
                }

                JSONObject jsonObject = new JSONObject(obj.toString());
                // returnCode is matched against ResultCode names regardless of case; a missing key
                // throws JSONException, which is caught below.
                com.solnonia.login.ui.ResultCode resultCode = EnumUtils.findEnumIgnoreCase(com.solnonia.login.ui.ResultCode.class, jsonObject.getString("returnCode"));
                if (resultCode != com.solnonia.login.ui.ResultCode.OK) {
                    return;
                }

                switch (requestType) {
                    case APP_CHECK:
                        // An absent or null showAd is treated as false, so no agreement dialog
                        // appears.
                        boolean showAd = jsonObject.isNull("showAd") ? false : jsonObject.getBoolean("showAd");
                        if (showAd) {
                            final PayRequestType actionName = PayRequestType.REQUESTAD;

                            Runnable runnable = new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        String serviceUrl = GameCash.getGameCash().getServerUrl();
                                        // The agreement dialog asks the server for the REQUESTAD
                                        // action, and its choices go to downloadListener.
                                        new AgreementDialog(PayActivity.this, serviceUrl, actionName.toString(), null, android.R.style.Theme_Translucent_NoTitleBar, downloadListener).show();
                                    } catch (NullPointerException ex) {
                                        Logger.error(ex.getMessage(), ex);
                                    } catch (final RuntimeException ex) {
                                        Logger.error(ex.getMessage(), ex);
                                    } catch (final Exception ex) {
                                        Logger.error(ex.getMessage(), ex);
                                    }

                                }
                            };
                            // The result is ignored: if posting fails, no dialog is shown and the
                            // payment carries on unaffected.
                            CommonUtils.postSafely(mainHandler, runnable);
                        }
                        break;
                    default:
                        break;
                }

            } catch (JSONException ex) {
                Logger.error(ex.getMessage(), ex);
            } catch (NullPointerException ex) {
                Logger.error(ex.getMessage(), ex);
            } catch (final RuntimeException ex) {
                Logger.error(ex.getMessage(), ex);
            } catch (final Exception ex) {
                Logger.error(ex.getMessage(), ex);
            }
        }

    };

    /**
     * Broadcasts are matched by download id against the shared DownloadState; a missing id extra
     * becomes 0. Broadcasts for other downloads leave the receiver registered.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long dowloadedFileId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            DownloadState downloadState = GameCash.getGameCash().getDownloadState();
            if(downloadState != null && downloadState.getFileId() == dowloadedFileId){
                if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                    downloadState.setDownloaded(Boolean.TRUE);
                    GameCash.getGameCash().setDownloadState(downloadState);
                }
                // The receiver unregisters itself once its download is reported and clears the
                // flag so onDestroy does not unregister it a second time.
                unregisterReceiver(this);
                downloadStarted = false;
            }
            Logger.debug("onComplete =  " + downloadState.toString());
        }
    };

    AgreementDialog.AgreementListener downloadListener = new AgreementDialog.AgreementListener() {
        @Override
        public void onDownload(String fullPath) { // download with downloadmanager.
            // Downloads the installer at the URL given by the dialog, records its id in the shared
            // DownloadState and starts listening for completion.
            Uri source = Uri.parse(fullPath);
            DownloadManager.Request request = new DownloadManager.Request(source);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "download");
            request.setTitle("天天賺天天玩_安裝檔");
            request.setDescription(fullPath);
            request.setMimeType("application/vnd.android.package-archive");
            // Allowed over Wi-Fi or mobile data, but not while roaming.
            request.setAllowedNetworkTypes(
                      DownloadManager.Request.NETWORK_WIFI
                    | DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(false);
            // allowScanningByMediaScanner and setNotificationVisibility were added in API 11,
            // hence the version check.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }

            DownloadManager downloadManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);

            DownloadState downloadState = new DownloadState();
            // enqueue returns the id that downloadReceiver compares against and requestAdUnit
            // later looks up.
            downloadState.setFileId(downloadManager.enqueue(request));
            GameCash.getGameCash().setDownloadState(downloadState);
            Logger.debug("on Download " + downloadState.toString());
            // Registered only after the state holding the id is stored, so the completion
            // broadcast can be matched.
            registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            downloadStarted = true;
        }

        @Override
        public void onCancel() {
            Logger.debug("onCancel");
        }

        @Override
        public void onDisagree() {
            // Marks the offer as ignored so requestAdUnit returns early on later payments.
            DownloadState downloadState = GameCash.getGameCash().getDownloadState();
            downloadState.setIgnored(Boolean.TRUE);
            GameCash.getGameCash().setDownloadState(downloadState);
            Logger.debug("disagree =  " + downloadState.toString());
        }
    };

    /**
     * Only asks the server after storage permission is granted, the offer has not been ignored,
     * and no downloaded file exists for the stored id. It then reports each package's install
     * state, and sends APP_CHECK only if at least one is missing.
     */
    private void requestAdUnit() {

        if( !CommonUtils.hasPermission( Permission.WRITE_EXTERNAL_STORAGE, this)){
            Logger.debug(" has NO WRITE_EXTERNAL_STORAGE permission in requestAdUnit ");
            return;
        }

        //check download state
        DownloadState downloadState = GameCash.getGameCash().getDownloadState();
        Logger.debug("requestAdUnit " + downloadState.toString());
        if (downloadState.getIgnored()) {
            return;
        }
        // A file found for the stored download id means the installer was already fetched, so
        // there is nothing to offer.
        if(DownloadLookup.findDownloadedFile(this, downloadState.getFileId()) != null){
            return;
        }

        Bundle bundle = new Bundle();
        boolean show = false;
        // With two entries where the first is installed and the second is not, the bundle holds
        // true and false, and show becomes true.
        for (Iterator iter = appPackages.entrySet().iterator(); iter.hasNext();) {
            Entry entry = (Entry) iter.next();
            if (CommonUtils.isPackageInstalled(String.valueOf(entry.getValue()), this)) {
                bundle.putBoolean(String.valueOf(entry.getKey()), true);
            } else {
                bundle.putBoolean(String.valueOf(entry.getKey()), false);
                show = true;
            }
        }
        if (show) {
            cashFlowManager.login(PayRequestType.APP_CHECK, appCheckCallback, bundle);
        }
    }

}
