/*
 * Routes traffic between the hosting activity, the game and one BridgeHandler. The activity
 * forwards lifecycle and result callbacks here. The game sends JSON text to handleEvent, which
 * picks a handler method by the eventName field. Messages posted on the default EventBus are
 * relayed back to the game. Everything goes through one shared instance, whose activity and
 * handler fields are set by initialize. Callbacks that arrive before initialize are dropped by
 * null checks. handleEvent and copyToClipboard use the fields without checks, so initialize must
 * run before either of them.
 */
package app.unity.bridge;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.cylatra.simplecropview.CallbackMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeManager {

    /**
     * Package-visible, and set lazily by getInstance without locking.
     */
    static BridgeManager instance;
    private BridgeHandler handler = null;
    private Activity activity = null;

    public static BridgeManager getInstance() {
        if (instance == null)
            instance = new BridgeManager();
        return instance;
    }

    public String getUserId() {
        // Returns an empty string until a handler has been set.
        if (handler != null) {
            return handler.getUserId();
        }
        return "";
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (handler != null) {
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (handler != null) {
            handler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void initialize(Activity activity, BridgeHandler handler) {
        this.activity = activity;
        this.handler = handler;
        // The isRegistered check keeps repeated initialize calls from registering twice, which
        // EventBus would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // The handler is initialized only after the fields are set and the subscription exists. A
        // CallbackMessage it posts during initialize therefore already reaches onCallbackMessage.
        this.handler.initialize(activity);
    }

    /**
     * Sends the game the results that the native screens post on EventBus (MyCropView's
     * GetHeadImageResult), as the handler's own replies go.
     */
    @Subscribe
    public void onCallbackMessage(CallbackMessage message) {
        // With EventBus's default posting thread mode, this runs on whichever thread posted the
        // message.
        NativeUtils.sendUnityMessage(message.getCallbackMessage());
    }

    /**
     * 内部跳转接收通知
     */
    public void onNewIntent(Intent intent) {
        if (handler != null)
            handler.onNewIntent(intent);
    }

    /**
     * activity配置变更
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (handler != null) {
            handler.onConfigurationChanged(newConfig);
        }
    }

    public void handleEvent(final String jsonString) {
        try {
            // Invalid JSON or a missing eventName throws JSONException, which is printed and
            // otherwise ignored, so no handler method runs.
            final JSONObject jsonObject = new JSONObject(jsonString);
            final String eventName = jsonObject.getString("eventName");
            // Names are matched exactly and case-sensitively, including the lowercase
            // showAccountManager and newbieGuideFinished. A name that matches no branch does
            // nothing. Example: {"eventName":"Pay"} reaches pay2 with the whole object, so each
            // handler method reads its own fields from that object.
            if (eventName.equals("Binding")) {
                handler.bindAccount(jsonObject);
            } else if (eventName.equals("Unbind")) {
                handler.unbindAccount(jsonObject);
            } else if (eventName.equals("Pay")) {
                handler.pay2(jsonObject);
            } else if (eventName.equals("PayGoogleFailed")) {
                handler.payGoogleFailed(jsonObject);
            } else if (eventName.equals("PayGoogleSuccess")) {
                handler.payGoogleSuccess(jsonObject);
            } else if (eventName.equals("ShowFAQS")) {
                handler.showFaqs(jsonObject);
            } else if (eventName.equals("ShowSingleFAQ")) {
                handler.showSingleFaq(jsonObject);
            } else if (eventName.equals("Conversation")) {
                handler.openConversation(jsonObject);
            } else if (eventName.equals("SwitchAccount")) {
                handler.switchAccount(jsonObject);
            } else if (eventName.equals("QueryGoodsPrice")) {
                handler.queryGoodsPrice(jsonObject);
            } else if (eventName.equals("Shared")) {
                handler.share(jsonObject);
            } else if (eventName.equals("GetPushInfo") || eventName.equals("SetTags")) {
                // ignored
            } else if (eventName.equals("SubmitInfo")) {
                handler.submitInfo(jsonObject);
            } else if (eventName.equals("GiveALike")) {
                handler.giveALike(jsonObject);
            } else if (eventName.equals("Login")) {
                handler.login(jsonObject);
            } else if (eventName.equals("Logout")) {
                // Logout passes no data, and the rest of the JSON is dropped.
                handler.logout();
            } else if (eventName.equals("Switch")) {
                // Both Switch and SwitchAccount lead to switchAccount.
                handler.switchAccount(jsonObject);
            } else if (eventName.equals("SetPushTag")) {
                // These two pass on the original text, not the parsed object, to match
                // BridgeHandler's String parameters.
                handler.setPushTag(jsonString);
            } else if (eventName.equals("GetPushSdkConf")) {
                handler.getPushSdkConfig(jsonString);
            } else if (eventName.equals("OnBackPressed")) {
                handler.onBackPressed();
            } else if (eventName.equals("GetHeadImage")) {
                handler.getHeadImage(jsonObject);
            } else if (eventName.equals("SetLanguage")) {
                handler.setLanguage(jsonObject);
            } else if (eventName.equals("CopyToBoard")) {
                // Handled here instead of in the handler. optString yields an empty string when
                // param is absent, so the clipboard then gets empty text.
                copyToClipboard(jsonObject.optString("param"));
            } else if (eventName.equals("GenerateTakeOverCode")) {
                handler.generateTakeOverCode(jsonObject);
            } else if (eventName.equals("UpdateTakeOverCodePassWord")) {
                handler.updateTakeOverCodePassword(jsonObject);
            } else if (eventName.equals("SearchTakeOverCode")) {
                handler.searchTakeOverCode(jsonObject);
            } else if (eventName.equals("showAccountManager")) {
                handler.showAccountManager();
            } else if (eventName.equals("newbieGuideFinished") ||
                    eventName.equals("BIEvent") ||
                    eventName.equals("BIEventWithRole")) {
                handler.trackEvent(jsonObject);
            } else if (eventName.equals("NewGame")) {
                handler.newGame(jsonObject);
            } else if(eventName.equals("PlatformLogin")){
                handler.platformLogin(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        if (handler != null) {
            handler.onDestroy();
        }
    }

    public void copyToClipboard(String text) {
        // Uses the activity stored by initialize as the context for the clipboard service; the
        // clip is given no label.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public void onPause() {
        if (handler != null) {
            handler.onPause();
        }
    }

    /**
     * The activity's back press maps to onBackKey here, not to handler.onBackPressed.
     */
    public void onBackPressed() {
        if (handler != null) {
            handler.onBackKey();
        }
    }

    public void onResume() {
        if (handler != null) {
            handler.onResume();
        }
    }

    public void onStart() {
        if (handler != null) {
            handler.onStart();
        }
    }
}
