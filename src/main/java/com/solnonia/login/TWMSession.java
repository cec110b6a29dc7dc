/*
 * Runs one login flow at a time for an Android app and reports its outcome to a LoginListener on
 * the main thread. The constructor restores the cached access token, auth code and user
 * credentials and reads server settings from manifest meta-data. login and verifyCode store the
 * caller's PageState in pendingRequest, which blocks any other flow while it is set. launchStep
 * then opens a login, phone-entry or SMS activity or sends a START_LOGIN request.
 * onActivityResult, TWMCallBack and loginCallback feed each result back into launchStep, and
 * outcomes pass through dispatchResult, which clears pendingRequest before calling the listener.
 * getActiveSession throws until setActiveSession has been called.
 */
package com.solnonia.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.solnonia.login.cache.AccessTokenCache;
import com.solnonia.login.cache.AuthCodeCache;
import com.solnonia.login.cache.TokenCache;
import com.solnonia.login.cache.UserInfoCache;
import com.solnonia.login.listener.LoginListener;
import com.solnonia.login.model.AccessToken2;
import com.solnonia.login.model.AuthCode;
import com.solnonia.login.model.Credentials;
import com.solnonia.login.model.LoginResult2;
import com.solnonia.login.util.CommonUtils;
import com.solnonia.login.util.EnumUtils;
import com.solnonia.login.util.ExecutorUtils;
import com.solnonia.login.util.Logger;
import com.solnonia.login.ui.ApiEndpoint;
import com.solnonia.login.ui.DisplayLabel;
import com.solnonia.login.ui.LoginProvider;
import com.solnonia.login.ui.Messages;
import com.solnonia.login.ui.Permission;
import com.solnonia.login.ui.RequestCode;
import com.solnonia.login.ui.ResultCode;

import login.sso.LoginCallback;
import login.sso.LoginData;
import login.sso.SsoLoginClient;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TWMSession {

    /**
     * Shared by all instances and set once by initAppContext; volatile so a value written on one
     * thread is seen on others.
     */
    private static volatile Context appContext;

    /**
     * Guards only the static activeSession, separately from the per-instance stateLock.
     */
    private static final Object activeSessionLock = new Object();

    private static TWMSession activeSession;

    private final Object stateLock = new Object();

    /**
     * Passed to LoginData.getToken in TWMCallBack.onComplete to read the token string from an SSO
     * result.
     */
    String ssoKey = "SSO_KEY_PLACEHOLDER";

    /**
     * Default that loadServerConfig replaces when the matching manifest meta-data is present and
     * non-empty.
     */
    private String stagingServerUrl = "api-staging.example";

    private String productionServerUrl = "api.example";

    String stagingAppId = "STAGING_APP_ID_PLACEHOLDER";

    String productionAppId = "PRODUCTION_APP_ID_PLACEHOLDER";

    /**
     * Set to productionAppId by loadServerConfig and switched to stagingAppId only by
     * setStagingEnabled(true).
     */
    String appId = "";

    private String loginSource = "login";

    /**
     * Boxed Boolean; code here reads it through booleanValue().
     */
    private Boolean stagingEnabled = false;

    /**
     * loadStores and reloadSessionState fill these three fields with empty() objects rather than
     * null when nothing usable is cached.
     */
    private AccessToken2 accessTokenData;

    private AuthCode authCodeData;

    private Credentials userInfo;

    private String serverUrl;

    /**
     * Set by advanceStep so that a forced logout during a flow does not also send ONLOGOUT to the
     * listener; executeStep and TWMCallBack.onLogout read it and then reset it to false.
     */
    private boolean loggingOut = false;

    private TokenCache tokenStore;

    private TokenCache authCodeStore;

    private TokenCache userInfoStore;

    /**
     * Created lazily on the UI thread in the TWM branch of executeStep and reused after that.
     */
    private SsoLoginClient ssoClient;


    /**
     * Non-null while a flow is running: beginLogin and verifyCode turn away new callers while it
     * is set, and dispatchResult, postToMain and the error handlers clear it.
     */
    private PageState pendingRequest;

    /**
     * Created only when null, in launchStep(START_LOGIN) and verifyCode; dismissProgress always
     * sets it back to null.
     */
    private ProgressDialog progressDialog;

    /**
     * Handles replies to START_LOGIN and VERIFY_AUTH_CODE. A transport error, a reply whose body
     * is not a JSON object, or a non-OK returnCode is reported with code 2. A JSONException or any
     * other exception is reported with code 1.
     */
    ApiRequest.ResponseListener loginCallback = new ApiRequest.ResponseListener() {
        @Override
        public void onResponse(ApiResponse response, DisplayLabel request) {
            try {
                if (response.getError() != null) {
                    Logger.debug("requestCallBack - runLoginCallBackError - " + Messages.connectionTimeout);
                    notifyError(2, Messages.connectionTimeout, response.getError());
                    return;
                }

                // The cast expects the label to be an ApiEndpoint; any other DisplayLabel throws
                // ClassCastException, which the generic catch below reports with code 1.
                ApiEndpoint endPoint = (ApiEndpoint)request;
                // nextValue parses whatever the body holds, so a JSON array or bare string can be
                // detected by the instanceof check instead of throwing.
                Object resJsonObj = new JSONTokener(response.getBody()).nextValue();

                if (resJsonObj instanceof JSONObject) {
                    JSONObject json = new JSONObject(resJsonObj.toString());
                    ResultCode returnCode = (ResultCode) EnumUtils.findEnumIgnoreCase(ResultCode.class, json.getString("returnCode"));

                    if (returnCode == ResultCode.OK) {
                        switch (endPoint) {
                            case START_LOGIN:
                                // 檢查是否為同一位使用者
                                // 判斷使用者狀態
                                String userStatus = json.getString("userStatus");

                                // A JSON null userId becomes "" so the Credentials and the cached
                                // bundle never hold null for it.
                                String userId = (!json.isNull("userId"))?json.getString("userId"):"";

                                userInfo = new Credentials(userId, json.getString("userName"), json.getString("identityId"));
                                // The server's user info is cached before it is compared with the
                                // remembered account below.
                                userInfoStore.save(userInfo.toBundle());
                                // Mode and title hold the previous provider and user id, recorded
                                // by the VERIFY_AUTH_CODE failure branch. For example, mode TWM
                                // with title "A" and a reply with userId "B" forces a logout and
                                // reports an error. A mode of NONE skips the check.
                                if (pendingRequest.getMode() != LoginProvider.NONE && (pendingRequest.getTitle() == null || !pendingRequest.getTitle().equals(userInfo.getUserId()))) {
                                    // 帳號判斷不同,強制登出
                                    advanceStep(null);
                                    notifyError(2, "認證失敗－不同使用者", null);
                                    break;
                                }

                                // "1" stores the auth code and completes the flow; "0" continues
                                // only for an FB token; "2", "3" and any other value are reported
                                // as errors.
                                switch (userStatus) {
                                    case "1":
                                        authCodeData = new AuthCode(json.getString("authCode"));
                                        authCodeStore.save(authCodeData.toBundle());
                                        Logger.debug("requestCallBack - runLoginCallBackComplete - 會員已啟用");
                                        // A missing or false isFirstTime yields the plain success
                                        // result; true adds the first-time flag through
                                        // notifyFirstTime.
                                        if (!json.isNull("isFirstTime") && (json.getBoolean("isFirstTime") == Boolean.TRUE)) {
                                            notifyFirstTime();
                                        } else {
                                            notifySuccess();
                                        }
                                        break;
                                    case "0":
                                        // With a token of any other provider this branch reports
                                        // nothing, and pendingRequest stays set.
                                        if (accessTokenData.getTokenType() == LoginProvider.FB) {
                                            launchStep(ApiEndpoint.ENTRY_PHONE);
                                        }
                                        break;
                                    case "2":
                                        Logger.debug("requestCallBack - runLoginCallBackError - 認證失敗");
                                        notifyError(2, "認證失敗", null);
                                        break;
                                    case "3":
                                        Logger.debug("requestCallBack - runLoginCallBackError - 會員已停用");
                                        notifyError(2, "會員已停用!", null);
                                        break;
                                    default:
                                        Logger.debug("requestCallBack - runLoginCallBackError - 不知名錯誤");
                                        notifyError(2, "不知名錯誤!", null);
                                        break;
                                }
                                dismissProgress();
                                break;
                            case VERIFY_AUTH_CODE:
                                // Only the exact string "Y" counts as authenticated; any other
                                // value, such as "N" or "y", takes the failure path.
                                if ("Y".equals(json.getString("isAuthenticated"))) {
                                    Logger.debug("requestCallBack - runLoginCallBackComplete - VERIFY_AUTH_CODE 成功");
                                    notifySuccess();
                                } else {
                                    Logger.debug("requestCallBack - runLoginCallBackComplete - VERIFY_AUTH_CODE 失敗");

                                    // forceLogout "Y" logs the account out fully. Otherwise the
                                    // previous provider and user id are remembered in
                                    // pendingRequest and local state is cleared. In both cases the
                                    // login page opens again.
                                    if( !json.isNull("forceLogout") && "Y".equals(json.getString("forceLogout")) ){
                                        Logger.debug("forceLogout "+json.getString("forceLogout"));
                                        advanceStep(null);
                                    }else{
                                        // The mode and title must be copied before
                                        // reloadSessionState, which replaces userInfo and the
                                        // token with empty objects.
                                        LoginProvider lastLoginType = accessTokenData.getTokenType();
                                        // 紀錄剛才的帳號
                                        pendingRequest.setMode(lastLoginType);
                                        pendingRequest.setTitle(userInfo.getUserId());
                                        reloadSessionState();
                                    }
                                    launchStep(ApiEndpoint.PREPARE_LOGIN);
                                }
                                dismissProgress();
                                break;
                            default:
                                notifyError(2, "不知名操作錯誤", null);
                                dismissProgress();
                                break;
                        }
                    } else {
                        Logger.debug("requestCallBack - runLoginCallBackError - " + returnCode + " " + json.getString("returnDesc"));

                        // These two codes also log the account out before the server's returnDesc
                        // text is sent to the listener.
                        if (returnCode == ResultCode.LOGIN_USER_NOT_LEGAL || returnCode == ResultCode.LOGIN_FAIL) {
                            Logger.info(returnCode.name());
                            advanceStep(null);
                        }
                        notifyError(2, json.getString("returnDesc"), null);
                    }

                }else{
                    Logger.debug("requestCallBack - runLoginCallBackError - 伺服器回傳格式錯誤");
                    notifyError(2, "伺服器回傳格式錯誤", null);

                }

            }catch( JSONException e ){
                Logger.error(e.getMessage(), e);
                Logger.debug("requestCallBack - runLoginCallBackError - 伺服器回傳格式錯誤");
                // Unparseable JSON is reported with code 1, while server-reported failures above
                // use code 2.
                notifyError(1, "伺服器回傳格式錯誤", e);

            } catch (Exception e) {
                Logger.error(e.getMessage(), e);
                Logger.debug("requestCallBack - runLoginCallBackError - e.getMessage()");
                notifyError(1, e.getMessage(), e);
            }

        }
    };


    /**
     * Bound to the main looper so listener callbacks and step launches run on the UI thread.
     */
    private Handler mainHandler;

    /**
     * initAppContext must run first because loadStores and loadServerConfig both read appContext.
     */
    public TWMSession(Context context) {
        initAppContext(context);
        this.mainHandler = new Handler(Looper.getMainLooper());

        loadStores();
        loadServerConfig();
    }

    /**
     * Picks the next step from the restored state. An invalid token leads to PREPARE_LOGIN. A
     * valid token with an invalid auth code leads to START_LOGIN. When both are valid and a userId
     * exists, the flow finishes at once. When both are valid but the userId is empty, it goes to
     * ENTRY_PHONE. Returns a result only in the already-logged-in case.
     */
    private LoginResult2 beginLogin(PageState pageState) {
        synchronized (stateLock) {
            if (CommonUtils.hasPermission(Permission.INTERNET, pageState.getActivity())) {
                if (pendingRequest != null) {
                    Logger.debug("login - runLoginCallBackError - 進行登入操作中");
                    // The busy message goes to the new caller's listener; the running flow and its
                    // listener are left alone.
                    notifyBusy(pageState.getState());
                    return null;
                }

                pendingRequest = pageState;

                ApiEndpoint step;

                if (!accessTokenData.isValid()) {
                    Logger.debug("accessToken is inValid");
                    step = ApiEndpoint.PREPARE_LOGIN;
                } else if (!authCodeData.isValid()) {
                    step = ApiEndpoint.START_LOGIN;
                } else {
                    if (userInfo.getUserId() != null && userInfo.getUserId().length() != 0) {
                        // pendingRequest was set above, and notifyComplete clears it again after
                        // calling the listener.
                        LoginResult2 result =
                                new LoginResult2(userInfo, authCodeData, accessTokenData, "0");

                        Logger.debug("login - runLoginCallBackComplete - 已經登入噠");
                        notifyComplete(result);
                        return result;
                    }
                    step = ApiEndpoint.ENTRY_PHONE;
                }

                launchStep(step);
            } else {
                // Without the permission only an alert is shown; the listener is not called and
                // pendingRequest is not set.
                Logger.debug(" has NO INTERNET permission in Login ");
                CommonUtils.showAlert(pageState.getActivity(), "無使用網路權限", "請開啟應用程式網路權限!");
            }
            return null;
        }
    }

    /**
     * Posts straight to the main handler without going through dispatchResult, so pendingRequest
     * stays untouched.
     */
    private void notifyBusy(final LoginListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(2, "進行登入操作中", null);
            }
        });
    }

    /**
     * Keeps the first non-null context it is given and ignores later calls. The application
     * context is preferred so the stored reference is not tied to one Activity.
     */
    static void initAppContext(Context context) {
        if (context != null && appContext == null) {
            Context applicationContext = context.getApplicationContext();
            appContext = (applicationContext != null) ? applicationContext : context;
        }
    }

    /**
     * Acts only when a flow with a listener is pending; otherwise it just clears pendingRequest.
     * The posted task reads the listener and clears pendingRequest before calling it, so the
     * listener may start a new login from inside the callback without being told the session is
     * busy.
     */
    private void dispatchResult(
            final LoginListener.ResultEvent finalState,
            final LoginResult2 result,
            final int exception,
            final int fbErrorCode,
            final String exceptionMessage,
            final Throwable throwable) {

        if (hasPendingRequest()) {
            synchronized (stateLock) {
                postToMain(
                    new Runnable() {
                        @Override
                        public void run() {
                            try{
                                dismissProgress();

                                LoginListener loginListener = pendingRequest.getState();
                                Logger.debug("Clean pendingARequest - " + finalState.name());
                                pendingRequest = null;

                                if (finalState == LoginListener.ResultEvent.ONCOMPLETE) {
                                    loginListener.onComplete(result);
                                } else if (finalState == LoginListener.ResultEvent.ONERROR) {
                                    loginListener.onFailure(fbErrorCode, exceptionMessage, throwable);
                                } else if (finalState == LoginListener.ResultEvent.ONLOGOUT) {
                                    // A logout is delivered through onError with the logout code,
                                    // for example 0 from executeStep.
                                    loginListener.onError(exception);
                                }

                            }catch(NullPointerException e ){
                                Logger.error(e.getMessage(),e);
                                pendingRequest = null;

                            } catch(RuntimeException e){
                                Logger.error(e.getMessage(),e);
                                pendingRequest = null;

                            } catch(Exception e){
                                Logger.error(e.getMessage(),e);
                                pendingRequest = null;
                            }
                        }
                    }
            );
            }
        }else{
            pendingRequest = null;

        }
    }

    /**
     * If the handler refuses the task, pendingRequest is cleared so the session does not stay busy
     * with nothing queued.
     */
    private void postToMain(Runnable runnable){
        boolean posted = CommonUtils.postSafely(mainHandler, runnable);
        if( !posted ){
            pendingRequest = null;
        }
    }


    /**
     * Writes the token to the cache and then reloads it, so the in-memory token is built from what
     * the cache returns.
     */
    private void saveAccessToken(
            String accessToken,
            Date expirationDate,
            LoginProvider tokenType,
            Date lastRefreshDate
    ){
        AccessToken2 accessToken2 = new AccessToken2(accessToken, expirationDate, tokenType, lastRefreshDate);

        tokenStore.save(accessToken2.toBundle());

        restoreAccessToken();
    }


    /**
     * A missing expiration date counts as expired. An expiration one second before now returns
     * true, and one a day ahead returns false. Used for both token and auth-code bundles.
     */
    private boolean isTokenExpired(Bundle tokenBundle) {
        Date expires = TokenCache.getExpirationDate(tokenBundle);
        Date now = new Date();

        return ((expires == null) || expires.before(now));
    }



    /**
     * Runs on the main thread and does nothing if pendingRequest was cleared before the task ran.
     * Steps that open an activity use request codes that onActivityResult maps to the next step.
     */
    private void launchStep(final ApiEndpoint step) {
        synchronized (stateLock) {
            postToMain(
                new Runnable() {
                    @Override
                    public void run() {
                        try{
                            if(pendingRequest == null){
                                Logger.debug("pendingRequest is null ");
                                return;
                            }


                            switch (step) {
                                case START_LOGIN:
                                    Logger.debug("START LOGIN");
                                    if (progressDialog == null) {
                                        progressDialog = ProgressDialog.show(pendingRequest.getActivity(), "", "Wait", true);
                                    }
                                    // The reply goes to loginCallback, which dismisses the dialog
                                    // when it is done.
                                    startRequest(ApiEndpoint.START_LOGIN, loginCallback, null);
                                    break;
                                case PREPARE_LOGIN:
                                    // 網內登入
                                    CommonUtils.startActivityWithResult(pendingRequest, RequestCode.LOGIN, appContext, LoginActivity.class, null);
                                    break;
                                case ENTRY_PHONE:
                                    // 網外輸入電話
                                    Logger.debug("網外輸入電話");
                                    Bundle bundle = new Bundle();
                                    // The credentials' email value is passed under "userName" to
                                    // the phone-entry screen.
                                    bundle.putString("userName",userInfo.getEmail());

                                    CommonUtils.startActivityWithResult(pendingRequest, RequestCode.ENTRY_PHONE, appContext, EntryPhoneActivity.class, bundle);
                                    break;
                                case VERIFY_SMS:
                                    // 網外驗證手機
                                    Logger.debug("網外驗證手機");
                                    CommonUtils.startActivityWithResult(pendingRequest, RequestCode.VERIFY_SMS, appContext, VerifySmsActivity.class, null);
                                    break;
                                // Any other endpoint, such as VERIFY_AUTH_CODE or LOG_OUT, is
                                // ignored here.
                                default:
                                    break;
                            }

                        }catch(NullPointerException e ){
                            Logger.error(e.getMessage(),e);
                            pendingRequest = null;

                        } catch(RuntimeException e){
                            Logger.error(e.getMessage(),e);
                            pendingRequest = null;

                        } catch(Exception e){
                            Logger.error(e.getMessage(),e);
                            pendingRequest = null;
                        }
                    }
                }
            );
        }

    }

    public static final void setActiveSession(TWMSession session) {
        synchronized (activeSessionLock) {
            activeSession = session;
        }
    }

    /**
     * Clears all three caches and resets the in-memory token, auth code and credentials to empty
     * objects. Used when a new login page opens, on logout, and when a stored auth code fails
     * verification.
     */
    private void reloadSessionState() {
        tokenStore.clear2();
        authCodeStore.clear2();
        userInfoStore.clear2();
        accessTokenData = AccessToken2.empty();
        authCodeData = AuthCode.empty();
        userInfo = Credentials.empty();
    }

    /**
     * Throws UnsupportedOperationException instead of returning null, so callers fail fast when no
     * session has been set.
     */
    public static final TWMSession getActiveSession() {
        synchronized (activeSessionLock) {
            if (activeSession == null) {
                throw new UnsupportedOperationException("TWMSession: ActiveSession is null - Must setActiveSession using 'TWMSession.setActiveSession(new TWMSession(context))' first.");
            }
            return activeSession;
        }
    }


    /**
     * The access token is restored first because the auth-code check reads
     * accessTokenData.isValid(). A cached auth code is dropped when it has expired or when no
     * valid token was restored, so an auth code is never kept without a usable token. User info is
     * kept whenever a user name is cached.
     */
    private void loadStores() {
        tokenStore = new AccessTokenCache(appContext);
        authCodeStore = new AuthCodeCache(appContext);
        userInfoStore = new UserInfoCache(appContext);

        Bundle tokenCache = tokenStore.load();
        Bundle authCodeCache = authCodeStore.load();
        Bundle userInfoCache = userInfoStore.load();

        if (AccessTokenCache.hasValidToken(tokenCache)) {
            if (isTokenExpired(tokenCache)) {
                tokenStore.clear2();
                accessTokenData = AccessToken2.empty();
            } else {
                accessTokenData = AccessToken2.fromBundle(tokenCache);
            }
        } else {
            accessTokenData = AccessToken2.empty();
        }

        if (AuthCodeCache.hasValidAuthCode(authCodeCache)) {
            if (isTokenExpired(authCodeCache) || !accessTokenData.isValid()) {
                authCodeStore.clear2();
                authCodeData = AuthCode.empty();
            } else {
                authCodeData = AuthCode.fromBundle(authCodeCache);
            }
        } else {
            authCodeData = AuthCode.empty();
        }

        userInfo = UserInfoCache.hasUserName(userInfoCache) ?
                Credentials.fromBundle(userInfoCache) : Credentials.empty();

    }

    /**
     * Each meta-data value overrides its default only when it is non-empty. serverUrl and appId
     * start on the production values. Debug logging is on only for the exact value "Y"; "y" or
     * "true" leaves it off.
     */
    private void loadServerConfig(){
        String productionServerUrl = (String)ExecutorUtils.getMetaDataValue(appContext, "com.solnonia.login.ProductionServerUrl", String.class);

        if (productionServerUrl != null && !productionServerUrl.isEmpty())
            this.productionServerUrl = productionServerUrl;

        String stagingServerUrl = (String)ExecutorUtils.getMetaDataValue(appContext, "com.solnonia.login.StagingServerUrl", String.class);

        if (stagingServerUrl != null && !stagingServerUrl.isEmpty())
            this.stagingServerUrl = stagingServerUrl;

        this.serverUrl = this.productionServerUrl;

        String isEnableDebug  = (String)ExecutorUtils.getMetaDataValue(appContext, "com.solnonia.login.isEnableDebug", String.class);
        Logger.setEnabled("Y".equals(isEnableDebug));

        String stagingAppId = (String)ExecutorUtils.getMetaDataValue(appContext, "com.solnonia.login.StagingAppId", String.class);

        if (stagingAppId != null && !stagingAppId.isEmpty())
            this.stagingAppId = stagingAppId;

        String productionAppId = (String)ExecutorUtils.getMetaDataValue(appContext, "com.solnonia.login.ProductionAppId", String.class);

        if (productionAppId != null && !productionAppId.isEmpty())
            this.productionAppId = productionAppId;

        this.appId = this.productionAppId;

    }

    public static String getVersion() {
        return "1.1.30";
    }


    /**
     * Wraps the activity and listener in a PageState and passes it to beginLogin, which may return
     * the result at once.
     */
    public LoginResult2 login(Activity activity, LoginListener listener){
        PageState pageState = new PageState(activity);
        pageState.setState(listener);

        return beginLogin(pageState);
    }

    /**
     * Exceptions from dismiss are logged and swallowed. The finally block always clears the field,
     * so the next START_LOGIN creates a fresh dialog.
     */
    public void dismissProgress(){
        try{
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

        }catch(NullPointerException e ){
            Logger.error(e.getMessage(),e);

        } catch(RuntimeException e){
            Logger.error(e.getMessage(),e);

        } catch(Exception e){
            Logger.error(e.getMessage(),e);

        }finally {
            progressDialog = null;
        }
    }

    /**
     * The logout code reaches the listener's onError through the ONLOGOUT branch of
     * dispatchResult.
     */
    void notifyLogout(int exception) {
        dispatchResult(LoginListener.ResultEvent.ONLOGOUT, null, exception, 0, null, null);
    }

    void notifyError(int fbErrorCode, String errorMsg, Throwable throwable) {
        dispatchResult(LoginListener.ResultEvent.ONERROR, null, 0, fbErrorCode, errorMsg, throwable);
    }

    /**
     * Logs the current account out. A LOG_OUT request with userId, authCode and token is sent only
     * when a provider is recorded, the token is valid, a userId exists and the step is not
     * VERIFY_AUTH_CODE. Local cleanup then depends on the provider: FB and NONE clear cookies and
     * state here, while TWM hands off to the SSO client.
     */
    final void executeStep(PageState pageState, ApiEndpoint step) {
        synchronized (stateLock) {
            pendingRequest = pageState;
            LoginProvider lastType = accessTokenData.getTokenType();

            // 網內登出和換帳號或直接登入
            if ((lastType != LoginProvider.NONE) && (step != ApiEndpoint.VERIFY_AUTH_CODE) && (accessTokenData.isValid() && userInfo.getUserId() != null && userInfo.getUserId().length() > 0) ) {
                // 登出
                Bundle bundle = new Bundle();
                bundle.putString("userId",userInfo.getUserId());
                bundle.putString("authCode",authCodeData.getToken());
                bundle.putString("token",getAccessToken());

                // The null callback means no reply to LOG_OUT is handled in this class.
                startRequest(ApiEndpoint.LOG_OUT, null, bundle);
            }

            switch (lastType) {
                // FB has no break, so it runs the same cookie clearing and state reset as NONE.
                case FB:
                // 處理防亂登入登出中的Cookies
                case NONE:
                    CommonUtils.clearCookies(pendingRequest.getActivity(), "facebook.com");
                    CommonUtils.clearCookies(pendingRequest.getActivity(), ".facebook.com");
                    CommonUtils.clearCookies(pendingRequest.getActivity(), "https://facebook.com");
                    CommonUtils.clearCookies(pendingRequest.getActivity(), "https://.facebook.com");

                    reloadSessionState();
                    // When advanceStep started this logout, the caller reports its own outcome, so
                    // the logout callback is skipped and the flag is reset.
                    if (!loggingOut) {
                        Logger.debug("closeAndClear - runLoginCallBackLogout - 登出");
                        notifyLogout(0);
                    }
                    loggingOut = false;
                    break;
                // A TWM logout is done by the SSO client on the UI thread; the result arrives in
                // TWMCallBack.onLogout, which clears the state.
                case TWM:
                    // The SSO logout result arrives in TWMCallBack.onLogout, which decides whether
                    // to clear the state.
                    pendingRequest.getActivity().runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        if (ssoClient == null) {
                                            // Looper.prepare throws if the thread already has a
                                            // Looper, hence the check before calling it.
                                            if (Looper.myLooper() == null) {
                                                Looper.prepare();
                                            }
                                            ssoClient = new SsoLoginClient(0);

                                            // The staging setting is applied only when the client
                                            // is created; a later change of stagingEnabled does
                                            // not reach an existing client.
                                            if (stagingEnabled.booleanValue()) {
                                                ssoClient.useStaging(pendingRequest.getActivity(), "Staging");
                                            }
                                        }

                                        ssoClient.logout2(pendingRequest.getActivity(), new TWMCallBack());
                                    }catch(NullPointerException e ){
                                        Logger.error(e.getMessage(),e);

                                    } catch(RuntimeException e){
                                        Logger.error(e.getMessage(),e);

                                    } catch(Exception e){
                                        Logger.error(e.getMessage(),e);
                                    }

                                }
                            }
                    );
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the request from the static active session, the current serverUrl and the staging
     * flag. Extras, when given, are added as request parameters before execution.
     */
    void startRequest(DisplayLabel label, ApiRequest.ResponseListener callback, Bundle extras){
        ApiRequest request = ApiRequest.create(TWMSession.activeSession, serverUrl, label, callback);
        request.setStagingEnabled(isStagingEnabled());

        if(extras != null){
            request.addParams(extras);
        }

        request.execute();
    }

    /**
     * Raises loggingOut before executeStep so the caller can report its own error without a second
     * logout callback reaching the listener.
     */
    final void advanceStep(ApiEndpoint step) {
        loggingOut = true;
        executeStep(this.pendingRequest, step);
    }

    void notifyComplete(LoginResult2 result){
        dispatchResult(LoginListener.ResultEvent.ONCOMPLETE, result, 0, 0, null, null);
    }

    void notifyFirstTime() {
        // Same content as notifySuccess plus a true first-time flag.
        notifyComplete(new LoginResult2(userInfo, authCodeData, accessTokenData, "0", Boolean.valueOf(true)));
    }

    /**
     * Receives SSO login, logout and error results and routes them into the session's flow.
     */
    class TWMCallBack implements LoginCallback {

        @Override
        public void onComplete(LoginData loginData) {
            String singoff_message = "SSOClient.jar VersionInfo = [" + "1.0.3L" + "]\n";
            singoff_message = singoff_message + "Login Data Info:\n";

            // Only retCode "0" is a successful login: the token is stored with provider TWM and no
            // dates, and START_LOGIN then fetches the user's status. Any other code completes with
            // result code "11", the same result as notifyCancelled.
            if("0".equals(loginData.getRetCode())) {
                String accessToken = loginData.getToken(ssoKey);

                saveAccessToken(accessToken, null, LoginProvider.TWM, null);
                Logger.debug("TWMSS 登入成功 準備進入START_LOGIN");
                launchStep(ApiEndpoint.START_LOGIN);

            } else {
                LoginResult2 result = new LoginResult2("11");
                Logger.debug("TWMCallBack - runLoginCallBackComplete - 取消登入");
                notifyComplete(result);

            }
            // The SSO fields are logged for debugging, with the token always masked.
            singoff_message = singoff_message + ": getCompanyId() = " + loginData.getCompanyId() + "\n";
            singoff_message = singoff_message + ": getHbgServiceStatus() = " + loginData.getHbgServiceStatus() + "\n";
            singoff_message = singoff_message + ": getHbgUserStatus() = " + loginData.getHbgUserStatus() + "\n";
            singoff_message = singoff_message + ": getIsAutoLogin() = " + loginData.getIsAutoLogin() + "\n";
            singoff_message = singoff_message + ": getOp() = " + loginData.getOp() + "\n";
            singoff_message = singoff_message + ": getPayMethod() = " + loginData.getPayMethod() + "\n";
            singoff_message = singoff_message + ": getRetCode() = " + loginData.getRetCode() + "\n";
            singoff_message = singoff_message + ": getServiceStatus() = " + loginData.getServiceStatus() + "\n";
            singoff_message = singoff_message + ": getStatus() = " + loginData.getStatus() + "\n";
            singoff_message = singoff_message + ": getSubscrId() = " + loginData.getSubscrId() + "\n";
            singoff_message = singoff_message + ": getSubscrNo() = " + loginData.getSubscrNo() + "\n";
            singoff_message = singoff_message + ": getUid() = " + loginData.getUid() + "\n";
            singoff_message = singoff_message + ": getUserKind() = " + loginData.getUserKind() + "\n";
            // the decrypted token is a secret and is not written to the log
            singoff_message = singoff_message + ": getToken() = ***\n";
            Logger.debug(singoff_message);
        }

        @Override
        public void onLogout(int code){
            // Only code 0 clears the cached session; for other codes the state is kept, but the
            // listener is still told unless advanceStep started this logout.
            if (code == 0) {
                reloadSessionState();
            }

            if (!loggingOut) {
                Logger.debug("TWMCallBack - runLoginCallBackLogout - 登出");
                notifyLogout(code);
            }
            loggingOut = false;
        }

        @Override
        public void onError(int code, String description, Throwable exception) {
            Logger.debug("TWMCallBack - runLoginCallBackError - 登入失敗");
            notifyError(code, description, exception);

        }

    }

    void notifyCancelled() {
        // Reported as a completion with code "11", not as an error.
        notifyComplete(new LoginResult2("11"));
    }

    void notifySuccess(){
        // Built from the current credentials, auth code and token with result code "0".
        notifyComplete(new LoginResult2(userInfo, authCodeData, accessTokenData, "0"));
    }

    public void setLoginSource(String loginSource){
        this.loginSource = loginSource;
    }
    /**
     * true switches serverUrl and appId to staging. false only records the flag; serverUrl and
     * appId keep their current values.
     */
    public void setStagingEnabled(boolean enabled) {
        stagingEnabled = enabled;
        if (stagingEnabled.booleanValue()) {
            this.serverUrl = stagingServerUrl;
            this.appId = stagingAppId;
        }
    }

    /**
     * Result code 0 only logs and returns true, leaving pendingRequest set and the listener
     * uncalled. LOGIN clears state and opens the login page again. FB_LOGIN and SSO_LOGIN go to
     * START_LOGIN, and ENTRY_PHONE goes to VERIFY_SMS. Any other request code returns false so the
     * caller can handle it.
     */
    final boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode == 0) {
            Logger.debug("Canceled!!!");
        } else {
            ApiEndpoint step;

            initAppContext(activity);
            if (requestCode == RequestCode.LOGIN.getCode()) {
                reloadSessionState();
                step = ApiEndpoint.PREPARE_LOGIN;
            } else if (requestCode == RequestCode.FB_LOGIN.getCode()) {
                step = ApiEndpoint.START_LOGIN;
            } else if (requestCode == RequestCode.ENTRY_PHONE.getCode()) {
                step = ApiEndpoint.VERIFY_SMS;
            } else if (requestCode == RequestCode.SSO_LOGIN.getCode()) {
                step = ApiEndpoint.START_LOGIN;
            } else {
                return false;
            }

            launchStep(step);
        }
        return true;
    }

    public final String getAccessToken() {
        synchronized (this.stateLock) {
            return accessTokenData == null? null:accessTokenData.getToken();
        }
    }

    /**
     * Verifies the stored auth code with the server. The session must not be busy. If the token or
     * the auth code is invalid, the full login flow runs instead. Calling login while holding
     * stateLock works because Java monitors are reentrant and beginLogin takes the same lock.
     */
    public void verifyCode(Activity activity, LoginListener listener){
        synchronized (stateLock) {
            if (!CommonUtils.hasPermission(Permission.INTERNET, activity)) {
                Logger.debug(" has NO INTERNET permission in verifyCode ");
                CommonUtils.showAlert(activity, "無使用網路權限", "請開啟應用程式網路權限!");
            }else{

                if (pendingRequest != null) {
                    Logger.debug("verifyCode - runLoginCallBackError");

                    notifyBusy(listener);
                }else if (!accessTokenData.isValid() || !authCodeData.isValid())
                    login(activity, listener);
                else {
                    PageState pageState = new PageState(activity);
                    pageState.setState(listener);
                    pendingRequest = pageState;
                    if (progressDialog == null) {
                        progressDialog = ProgressDialog.show(pendingRequest.getActivity(), "", "Wait", true);
                    }
                    // The reply is handled by the VERIFY_AUTH_CODE branch of loginCallback.
                    startRequest(ApiEndpoint.VERIFY_AUTH_CODE, loginCallback, null);
                }

            }
        }
    }

    public final String getAuthCode() {

        synchronized (stateLock) {
            return authCodeData == null? null:authCodeData.getToken();
        }
    }

    TokenCache getAuthCodeStore(){
        return this.authCodeStore;
    }

    public String getLoginSource(){
        return this.loginSource;
    }

    /**
     * Returns the credentials' phone value, or null if no credentials object exists.
     */
    public final String getIdentityId() {
        synchronized (stateLock) {
            return userInfo == null? null:userInfo.getPhone();
        }
    }

    public final LoginProvider getLoginType() {
        synchronized (this.stateLock) {
            return accessTokenData == null? null:accessTokenData.getTokenType();
        }
    }

    PageState getPendingRequest(){
        return this.pendingRequest;
    }

    String getServerUrl(){
        return this.serverUrl;
    }

    TokenCache getTokenStore(){
        return this.tokenStore;
    }

    public final String getUserId() {
        synchronized (this.stateLock) {
            return userInfo == null? null:userInfo.getUserId();
        }
    }

    TokenCache getUserInfoStore(){
        return this.userInfoStore;
    }

    /**
     * A pending request without a listener counts as none, so dispatchResult skips the callback
     * and only clears it.
     */
    boolean hasPendingRequest() {
        return (pendingRequest == null) ? false : (pendingRequest.getState() != null);
    }

    Boolean isStagingEnabled() {
        return this.stagingEnabled;
    }

    /**
     * These three restore methods rebuild the in-memory objects straight from their caches,
     * without the expiry checks that loadStores applies.
     */
    final void restoreAuthCode(){
        authCodeData = AuthCode.fromBundle(authCodeStore.load());
    }

    final void restoreAccessToken() {
        accessTokenData = AccessToken2.fromBundle(tokenStore.load());
    }

    final void restoreUserInfo(){
        userInfo = Credentials.fromBundle(userInfoStore.load());
    }


}
