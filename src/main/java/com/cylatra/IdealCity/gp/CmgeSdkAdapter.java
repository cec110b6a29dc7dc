/*
 * Connects the Unity game to a login and payment SDK, to the AiHelpBridge support screens, and to
 * the AppsFlyer and Firebase Analytics trackers. Unity calls the BridgeHandler methods on the
 * single instance, and those methods forward to CmgeHwSdkManager, CmgeSdkManager, GooglePayUtil,
 * AiHelpBridge or the trackers. Asynchronous results go back as JSON strings to the GameManager
 * object's OnGameSDKCallBack, tagged with a callBackHandle such as LoginResult, PayResult,
 * BindingResult or QueryGoodsPriceResult. initialize must run first: it stores the activity and
 * context and creates the appsFlyer and analytics fields that the event, payment and account
 * methods read. Every login path ends in handleLoginResult, which stores userId and answers
 * through LoginResultSender.
 */
package com.cylatra.IdealCity.gp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import app.unity.bridge.BridgeHandler;
import app.unity.bridge.NativeUtils;
import aihelp.bridge.AiHelpBridge;
import ui.exit.ExitDialog;

import com.appsflyer.AppsFlyerLib;
import com.cylatra.IdealCity.gp.fcm.MyFirebaseMessagingService;
import com.cylatra.simplecropview.MyCropView;
import com.peldevik.overseas.sdk.CmgeHwSdkManager;
import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.IBindThirdCallback;
import com.peldevik.overseas.sdk.ICallback;
import com.peldevik.overseas.sdk.IFeeInfoCallBack;
import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.IOperationThirdCallback;
import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.ProductInfo;
import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.googleplay.GooglePayUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;
import com.yuedong.app.codgp1.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmgeSdkAdapter implements BridgeHandler {
    private String TAG = "CMGESDKAdapter";
    private Activity activity = null;
    private String pushDeviceToken = "";
    private Context context = null;

    /**
     * Holds the account id from the last successful login. sendCallback reports this value as
     * "userId"; the bind callbacks carry no account id.
     */
    String userId = "";

    /**
     * A single shared adapter is created on the first getInstance call; the constructor is
     * private, so every caller shares the same activity, userId and tracker fields.
     */
    private static CmgeSdkAdapter instance = null;
    private CmgeSdkAdapter() {

    }

    public static CmgeSdkAdapter getInstance() {
        if(instance == null) {
            instance = new CmgeSdkAdapter();
        }
        return instance;
    }

    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public void getPushSdkConfig(String pkg) {
        JSONObject object = new JSONObject();
        try {
            // The token is read from the messaging service on each call and kept in
            // pushDeviceToken. The answer, tagged PushDeviceTokenCallback, goes through
            // NativeUtils.sendUnityMessage rather than straight to UnitySendMessage as the other
            // answers do.
            pushDeviceToken = MyFirebaseMessagingService.getPushToken(activity);
            object.put("callBackHandle","PushDeviceTokenCallback");
            object.put("PushDeviceToken",pushDeviceToken);
            NativeUtils.sendUnityMessage(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPushTag(String tag) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onBackPressed() {
        // Asks the player to confirm leaving, with localized text. Only the confirm path (exit
        // true) finishes the current Unity activity; cancel only dismisses the dialog.
        ExitDialog dialog = new ExitDialog(activity, R.style.dialog, NativeUtils.getStringResource(activity, R.string.IC_EXIT_CONTENT), new ExitDialog.ExitListener() {
            @Override
            public void onAction(Dialog dialog, boolean exit) {
                dialog.dismiss();
                if (exit) {
                    UnityPlayer.currentActivity.finish();
                }
            }
        });
        dialog.setSubmitText(NativeUtils.getStringResource(activity, R.string.IC_OK));
        dialog.setCancelText(NativeUtils.getStringResource(activity, R.string.IC_CANCEL));
        dialog.show();
    }

    @Override
    public void onBackKey() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Uses the context from setContext (initialize sets it to the game's activity).
     */
    @Override
    public void onDestroy() {
        CmgeHwSdkManager.getInstance().onGameQuit(context);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void share(JSONObject params) {

    }

    @Override
    public void giveALike(JSONObject params) {

    }

    @Override
    public void searchTakeOverCode(JSONObject params) {
        params.optString("password");
    }

    @Override
    public void generateTakeOverCode(JSONObject params) {
        params.optString("password");
    }

    @Override
    public void showAccountManager() {
        // Also relies on the context from setContext, which initialize sets to the activity.
        CmgeSdkManager.getInstance().openUserManagementCenter(this.context);
    }

    @Override
    public void payGoogleSuccess(JSONObject params) {

    }

    @Override
    public void payGoogleFailed(JSONObject params) {

    }

    @Override
    public void submitInfo(final JSONObject data) {

        // The work is posted to the UI thread, so submitInfo returns before anything is logged.
        // Any exception inside is caught and printed, so a malformed payload logs nothing and
        // sends nothing to Unity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (data == null) {
                        return;
                    }

                    // optString gives an empty string when the key is missing, and an empty string
                    // matches none of the branches below, so nothing is logged.
                    String subEventName = data.optString("subEventName");
                    Map<String, Object> params = new HashMap<>();
                    Bundle bundle = new Bundle();
                    //  收集当前角色信息
                    if ("LoginRole".equals(subEventName) ||
                        "CreateRole".equals(subEventName) ||
                        "BuyGrowthFund".equals(subEventName) ||
                        "BuyLimitedGift".equals(subEventName) ||
                        "Pillage".equals(subEventName) ||
                        "vipLvUp".equals(subEventName)) {
                        // The role payload is accepted either as a nested object or as a JSON
                        // string under "data". The string form is parsed here.
                        JSONObject subJson = data.optJSONObject("data");
                        if (subJson == null && data.optString("data") != null) {
                            try {
                                subJson = new JSONObject(data.optString("data"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The player attributes sit one level deeper, under data.data. Each one is
                        // copied as a string into both the AppsFlyer map and the Firebase bundle,
                        // so both trackers get the same keys; for example
                        // {"data":{"data":{"roleId":"7"}}} gives params {roleId=7}.
                        JSONObject playInfoJson = subJson.optJSONObject("data");
                        if (playInfoJson != null) {
                            Iterator<String> keys = playInfoJson.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                String value = playInfoJson.getString(key);
                                params.put(key, value);
                                bundle.putString(key, value);
                            }
                        }
                        // Each role event goes to both trackers under matching names, except that
                        // the Firebase names drop the spaces (Growth Fund becomes GrowthFund,
                        // Limited Gift becomes LimitedGift).
                        if("LoginRole".equals(subEventName)) {
                            appsFlyer.logEvent(activity, "login", params);
                            analytics.logEvent("login", bundle);
                            // Only LoginRole also hands the whole payload to the support bridge as
                            // the player's info.
                            AiHelpBridge.getInstance().setPlayerInfo(data);
                        }
                        else if("CreateRole".equals(subEventName)) {
                            appsFlyer.logEvent(activity, "Character", params); // 创建角色
                            analytics.logEvent("Character", bundle);
                        }
                        else if("BuyGrowthFund".equals(subEventName)) {
                            appsFlyer.logEvent(activity , "Growth Fund" , params); //  会员成长基金
                            analytics.logEvent("GrowthFund", bundle);
                        }
                        else if("BuyLimitedGift".equals(subEventName)) {
                            appsFlyer.logEvent(activity, "Limited Gift", params); // 购买限时礼包
                            analytics.logEvent("LimitedGift", bundle);
                        }
                        else if("Pillage".equals(subEventName)) {
                            appsFlyer.logEvent(activity, "Pillage", params); // 掠夺计数
                            analytics.logEvent("Pillage", bundle);
                        }
                        else if("vipLvUp".equals(subEventName)) {
                            //                  达到vip等级
                            String vipLevel = subJson.optString("vipLevel");
                            // vipLevel is read from subJson, one level above the player
                            // attributes. Only "1", "2" and "3" produce VIP1 to VIP3 events; any
                            // other value, including a missing one read as an empty string, logs
                            // nothing.
                            if (vipLevel == null)
                                return;
                            if ("1".equals(vipLevel)) {
                                appsFlyer.logEvent(activity, "VIP1", params); // vip等级1
                                analytics.logEvent("VIP1", bundle);
                            } else if ("2".equals(vipLevel)) {
                                appsFlyer.logEvent(activity, "VIP2", params);
                                analytics.logEvent("VIP2", bundle);
                            } else if ("3".equals(vipLevel)) {
                                appsFlyer.logEvent(activity, "VIP3", params);
                                analytics.logEvent("VIP3", bundle);
                            }
                        }
                    } else if ("CheckUpdate".equals(subEventName)) {
                        // The update-flow events carry no player attributes, so params and bundle
                        // are sent empty.
                        appsFlyer.logEvent(activity, "Askupdate", params);
                        analytics.logEvent("Askupdate", bundle);
                    } else if ("UpdateS".equals(subEventName)) {
                        // 点击热更新
                        params.put("result", "success");
                        bundle.putString("result", "success");
                        // UpdateS and UpdateF both log Clickupdate and differ only in the result
                        // parameter, success or fail.
                        appsFlyer.logEvent(activity, "Clickupdate", params);
                        analytics.logEvent("Clickupdate", bundle);
                    } else if ("UpdateF".equals(subEventName)) {
                        // 点击热更新
                        params.put("result", "fail");
                        bundle.putString("result", "fail");
                        appsFlyer.logEvent(activity, "Clickupdate", params);
                        analytics.logEvent("Clickupdate", bundle);
                    } else if ("EndUpdate".equals(subEventName)) {
                        appsFlyer.logEvent(activity, "Completupdate", params);
                        analytics.logEvent("Completupdate", bundle);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void openConversation(JSONObject params) {
        AiHelpBridge.getInstance().openConversation(params);
    }

    public void payGoogle(JSONObject params) {

    }

    public void payAppStore(JSONObject params) {

    }

    public void payWeixin(JSONObject params) {

    }

    public void payAliPay(JSONObject params) {

    }

    public void thirdPartPay(JSONObject params) {

    }

    @Override
    public void pay2(JSONObject data) {
        // Maps the game's order fields to the keys the SDK's pay call expects: zoneId becomes
        // serverId, zoneName becomes server, roleName becomes role, and productId becomes
        // feePointID. Missing fields become empty strings through optString.
        HashMap<String, String> payInfo = new HashMap<String, String>();
        String serverId = data.optString("zoneId");
        payInfo.put("serverId", serverId); // 服务器ID
        String serverName = data.optString("zoneName");
        payInfo.put("server", serverName); // 服务器名称
        String roleId = data.optString("roleId");
        payInfo.put("roleId", roleId); // 角色id
        String roleName = data.optString("roleName");
        payInfo.put("role", roleName); // 角色名称
        payInfo.put("goodsDes", "EXTRA_GOODSDES" + " unknown!!!!"); // 商品描述
        final String productName = data.optString("productName");
        payInfo.put("goodsName", productName); // 商品名称
        final String productId = data.optString("productId");
        payInfo.put("feePointID", productId); // 计费点id
        payInfo.put("title", ""); // 充值title
        // callBackInfo is passed to the SDK and is also echoed back unchanged in the PayResult
        // answer, so the game can match the answer to its order.
        final String callBackInfo = data.optString("callBackInfo");
        payInfo.put("callBackInfo", callBackInfo); // 透传的参数

        // The listener answers Unity with PayResult after the SDK reports the payment. Status code
        // 0 gives result 1; any other code gives result 0 with a fixed error text, and the SDK's
        // own status code is not forwarded.
        CmgeHwSdkManager.getInstance().pay(this.activity, payInfo, new CmgePayListener() {
            @Override
            public void onPayFinish(PayCallbackInfo payCallbackInfo) {
                int result = payCallbackInfo.statusCode;
                JSONObject js = new JSONObject();
                if (result == 0) {
                    try {
                        js.put("callBackHandle", "PayResult");
                        js.put("result", 1);
                        js.put("callbackInfo", callBackInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // money is divided by 100 to give the revenue, so 499 becomes 4.99. It is sent
                    // as the string "4.99" to AppsFlyer as af_revenue and to Firebase as price.
                    double amount = payCallbackInfo.money/100.0d;
                    String revenue = String.valueOf(amount);

                    Map<String, Object> params = new HashMap<>();
                    params.put("af_content_id", productId);
                    params.put("af_content_type", productName);
                    params.put("af_revenue", revenue);
                    params.put("af_currency", payCallbackInfo.currency);
                    params.put("af_param_1", "unit");
                    // Purchase tracking happens only on success and before the answer is sent to
                    // Unity.
                    appsFlyer.logEvent(activity, "af_purchase", params);
                    Bundle bundle = new Bundle();
                    bundle.putString("item_id", productId);
                    bundle.putString("item_name", productName);
                    bundle.putString("price", revenue);
                    bundle.putString("currency", payCallbackInfo.currency);
                    bundle.putString("ad_unit_name", "unit");
                    analytics.logEvent("purchase", bundle);
                } else {
                    String msg = "Unknown payment error";
                    try {
                        js.put("callBackHandle", "PayResult");
                        js.put("result", 0);
                        js.put("errMsg", msg);
                        js.put("callbackInfo", callBackInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Both branches end here, so Unity gets exactly one PayResult for each listener
                // call.
                UnityPlayer.UnitySendMessage("GameManager", "OnGameSDKCallBack", js.toString());
            }


        });
    }
    /**
     * Shared handler for every login path. On code 0 it stores the account id in userId and
     * reports success: timestamp and sign are packed as a JSON string into extParam, and the
     * Google and Facebook bind flags are added. Code -2 is treated as a logout and answers
     * LogoutResult instead of LoginResult. Any other code reports failure, and -511 is reported as
     * "Blacklist user" in place of the SDK's message. aLoginResult is read only on code 0, so
     * failure paths may pass null.
     */
    private void handleLoginResult(int result, String msg, LoginResult aLoginResult)
        {
            // 登录结果回调
            Log.e(TAG, msg);
            if (result == 0) {
                JSONObject extParam = new JSONObject();
                try {
                    extParam.put("timestamp", aLoginResult.timestamp);
                    extParam.put("sign", aLoginResult.sign);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                userId = aLoginResult.userId;
                LoginResultSender.getInstance().
                        sendLoginResult(1, aLoginResult.userId,
                                "",
                                extParam.toString(), aLoginResult.isBindGoogle, aLoginResult.isBindFacebook);

            } else if (result == -2) {
                logout();
            } else {
                String errorMsg = msg;
                if (result == -511) {
                    errorMsg = "Blacklist user";
                }
                LoginResultSender.getInstance().
                        sendLoginResult(0, "", errorMsg, "", false, false);
            }
        }

    @Override
    public void login(JSONObject params) {
        // The outcome arrives later through handleLoginResult, so Unity learns it only from the
        // LoginResult or LogoutResult message. newGame and switchAccount differ only in the SDK
        // call they make.
        CmgeHwSdkManager.getInstance().autoLogin(activity, new ILoginCallback() {
            @Override
            public void callback(int result, String msg, LoginResult aLoginResult) {
                handleLoginResult(result, msg, aLoginResult);
            }
        });
    }

    @Override
    public void newGame(JSONObject params) {
        CmgeHwSdkManager.getInstance().generateAccountLogin(activity, new ILoginCallback() {
            @Override
            public void callback(int result, String msg, LoginResult aLoginResult) {
                handleLoginResult(result, msg, aLoginResult);
            }
        });
    }

    /**
     * Builds the message named by obj (BindingResult or UnbindResult), with result true sent as 1
     * and false as 0. The platform string is echoed back as the game sent it.
     */
    private void sendCallback(boolean result, String code, String msg, String extra, String platform,
            String obj) {
        JSONObject js = new JSONObject();

        try {
            js.put("callBackHandle", obj);
            js.put("platform", platform);
            js.put("result", result?1:0);
            js.put("errorMsg", msg);
            js.put("userId", userId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        UnityPlayer.UnitySendMessage("GameManager", "OnGameSDKCallBack", js.toString());
    }

    /**
     * Maps the platform string to the SDK's third-party type value. Only "google" and "facebook"
     * are known, and anything else gives 0. platform must not be null; callers pass an optString
     * value, which is "" when the key is missing.
     */
    private int getThirdType(String platform) {
        if(platform.equals("google")) {
            return CmgeHwSdkManager.EnumThirdType.TGOOGLE.getValue();
        }
        else if(platform.equals("facebook")) {
            return CmgeHwSdkManager.EnumThirdType.TFACE_BOOK.getValue();
        }
        return 0;
    }

    @Override
    public void platformLogin(JSONObject params) {
        final String platform = params.optString("platform");
        // Looks up the accounts bound to that third-party identity and logs in with the first one
        // found. If the lookup reports false or returns no ids, code -3 goes to handleLoginResult,
        // which sends a failed LoginResult with the message SDK_LOGIN_FAILED.
        CmgeHwSdkManager.getInstance().getBindingUserIdsWithType(activity, getThirdType(platform), new IOperationThirdCallback() {
            @Override
            public void operationCallback(boolean bLoginOut, String msg,  String uid, List<String> aUserIdList, String zoneId) {
                // 取第一个绑定的用户id登录
                if (bLoginOut && aUserIdList.size() > 0) {
                    CmgeHwSdkManager.getInstance().loginWithUserId(activity, aUserIdList.get(0), new ILoginCallback() {
                        @Override
                        public void callback(int result, String resultMsg, LoginResult aLoginResult) {
                            handleLoginResult(result, resultMsg, aLoginResult);
                        }
                    });
                }
                else {
                    handleLoginResult(-3, "SDK_LOGIN_FAILED", null);
                }

            }
        });
    }

    @Override
    public void bindAccount(JSONObject params) {
        final String platform = params.optString("platform");
        // The callback's result flag becomes 1 or 0 in a BindingResult message tagged with the
        // same platform string.
        CmgeHwSdkManager.getInstance().bindingThirdPartyWithType(activity, getThirdType(platform), new IBindThirdCallback() {
            @Override
            public void call(boolean result, String code, String msg, String extra) {
                sendCallback(result, code, msg, extra, platform, "BindingResult");
            }
        });
    }

    @Override
    public void unbindAccount(JSONObject params) {
        final String platform = params.optString("platform");
        // Mirrors bindAccount, but answers UnbindResult.
        CmgeHwSdkManager.getInstance().unBindingThirdPartyWithType(activity, getThirdType(platform), new IBindThirdCallback() {
            @Override
            public void call(boolean result, String code, String msg, String extra) {
                sendCallback(result, code, msg, extra, platform, "UnbindResult");
            }
        });
    }

    @Override
    public void showSingleFaq(JSONObject data) {
        // The FAQ requests pass the game's JSON straight to the support bridge and send no answer
        // back to Unity.
        AiHelpBridge.getInstance().showFaqByTag(data);
    }

    @Override
    public void showFaqs(JSONObject data) {
        AiHelpBridge.getInstance().showHelpWithProfile(data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picked head image goes to the crop screen, which answers GetHeadImageResult.
        if (requestCode == PICK_HEAD_IMAGE) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                activity.startActivity(new Intent(activity, MyCropView.class).setData(data.getData()));
            }
            return;
        }
        // Every other request code is forwarded to the SDK. The head-image code returns early
        // above, so the SDK never sees it.
        CmgeHwSdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /** Request code of the image picker that getHeadImage opens. */
    private static final int PICK_HEAD_IMAGE = 0x4849;

    /**
     * Lets the player pick a picture; onActivityResult hands it to MyCropView, which crops, saves
     * and answers GetHeadImageResult with the file name.
     */
    @Override
    public void getHeadImage(JSONObject params) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(intent, PICK_HEAD_IMAGE);
    }

    /**
     * Opens the SDK's switch-account login; its result is answered as the other logins are.
     */
    @Override
    public void switchAccount(JSONObject params) {
        CmgeSdkManager.getInstance().switchLoginAccount(activity, new ILoginCallback() {
            @Override
            public void callback(int result, String msg, LoginResult aLoginResult) {
                handleLoginResult(result, msg, aLoginResult);
            }
        }, true);
    }

    /**
     * Asks the store for the prices of the fee points in "productIds" (the ids Pay sends as
     * productId) and answers QueryGoodsPriceResult with each one's price and currency.
     */
    @Override
    public void queryGoodsPrice(JSONObject params) {
        JSONArray ids = params.optJSONArray("productIds");
        List<Integer> feePointIds = new ArrayList<>();
        // Ids are read as ints. A missing array gives an empty request, and an entry that is not
        // numeric becomes 0 through optInt; for example [101,102] asks for fee points 101 and 102.
        for (int i = 0; ids != null && i < ids.length(); i++) {
            feePointIds.add(ids.optInt(i));
        }
        GooglePayUtil.getGoogleSku(activity, feePointIds, new IFeeInfoCallBack() {
            @Override
            public void callback(int code, List<ProductInfo> productInfos) {
                JSONObject js = new JSONObject();
                try {
                    JSONArray goods = new JSONArray();
                    // Each returned product becomes an object with productId, price and currency.
                    // Code 0 maps to result 1, and any other code maps to 0.
                    for (ProductInfo info : productInfos) {
                        JSONObject item = new JSONObject();
                        item.put("productId", info.getFeePointId());
                        item.put("price", info.getPrice());
                        item.put("currency", info.getPriceCurrencyCode());
                        goods.put(item);
                    }
                    js.put("callBackHandle", "QueryGoodsPriceResult");
                    js.put("result", code == 0 ? 1 : 0);
                    js.put("goods", goods);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage("GameManager", "OnGameSDKCallBack", js.toString());
            }
        });
    }

    @Override
    public void setLanguage(JSONObject params) {

    }

    @Override
    public void updateTakeOverCodePassword(JSONObject params) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Both trackers are created in initialize. submitInfo, trackEvent and pay2 read them, so those
     * calls must come after initialize.
     */
    private FirebaseAnalytics analytics;
    AppsFlyerLib appsFlyer;
    @Override
    public void initialize(Activity act)
    {
        // 初始化
        activity = act;
        setContext(act);
        // The support bridge and the trackers are set up synchronously, before the SDK init that
        // is posted to the UI thread.
        AiHelpBridge.getInstance().init(act);
        appsFlyer = AppsFlyerLib.getInstance();
        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The SDK's init result is only logged and is not reported to Unity.
                CmgeHwSdkManager.getInstance().init(activity, new ICallback() {
                    @Override
                    public void call(boolean result, String errorCode, String msg) {
                        if (result) {
                            Log.e(TAG, "初始化成功");
                        } else {
                            Log.e(TAG, "初始化失败");
                        }
                    }
                });
            }
        });

    }

    public void setContext(Context ctx) {
        context = ctx;
    }

    @Override
    public void trackEvent(final JSONObject data) {

        // As in submitInfo, the work runs later on the UI thread, and any exception inside it is
        // caught and printed.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (data == null) {
                        return;
                    }

                    String eventName = data.optString("eventName");
                    String subEventName = data.optString("subEventName");

                    Map<String, Object> params = new HashMap<>();
                    Bundle bundle = new Bundle();
                    // BIEventWithRole logs subEventName under its own name with the player
                    // attributes from data.data, read the same way as in submitInfo. BIEvent logs
                    // subEventName with no parameters, and newbieGuideFinished becomes
                    // Tutorials_completed. Any other event name logs nothing.
                    if ("BIEventWithRole".equals(eventName)) {
                        //  收集当前角色信息
                        JSONObject subJson = data.optJSONObject("data");
                        if (subJson == null && data.optString("data") != null) {
                            try {
                                subJson = new JSONObject(data.optString("data"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        JSONObject playInfoJson = subJson.optJSONObject("data");
                        if (playInfoJson != null) {
                            Iterator<String> keys = playInfoJson.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                String value = playInfoJson.getString(key);
                                params.put(key, value);
                                bundle.putString(key, value);
                            }
                        }
                        appsFlyer.logEvent(activity, subEventName, params);
                        analytics.logEvent(subEventName, bundle);
                    }
                    else if ("BIEvent".equals(eventName)) {
                        appsFlyer.logEvent(activity, subEventName, params);
                        analytics.logEvent(subEventName, bundle);
                    }
                    else if ("newbieGuideFinished".equals(eventName)) {
                        appsFlyer.logEvent(activity, "Tutorials_completed", params);
                        analytics.logEvent("Tutorials_completed", bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    public void logout() {
        // Reports LogoutResult with result 1 straight away without calling the SDK.
        // handleLoginResult also comes here when it gets code -2.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject js = new JSONObject();
                try {
                    js.put("callBackHandle", "LogoutResult");
                    js.put("result", 1); // 账户登出成功
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                UnityPlayer.UnitySendMessage("GameManager", "OnGameSDKCallBack", js.toString());
            }
        });
    }
}
