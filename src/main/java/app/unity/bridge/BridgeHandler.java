/*
 * Contract that BridgeManager forwards to. It covers the hosting activity's lifecycle and result
 * callbacks, and the game's requests, which mostly receive the parsed JSON of the event that named
 * them. BridgeManager.initialize calls initialize before storing nothing else, so an
 * implementation can set itself up there. getUserId is the only member that returns a value; every
 * other method reports nothing back through its return.
 */
package app.unity.bridge;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import org.json.JSONObject;

public interface BridgeHandler {
    void initialize(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration configuration);

    void bindAccount(JSONObject json);

    void unbindAccount(JSONObject json);

    void switchAccount(JSONObject json);

    void pay2(JSONObject json);

    void payGoogleFailed(JSONObject json);

    void payGoogleSuccess(JSONObject json);

    void showFaqs(JSONObject json);

    void showSingleFaq(JSONObject json);

    void queryGoodsPrice(JSONObject json);

    void trackEvent(JSONObject json);

    void platformLogin(JSONObject json);

    void giveALike(JSONObject json);

    void login(JSONObject json);

    void logout();

    void submitInfo(JSONObject json);

    void share(JSONObject json);

    /**
     * These two receive the raw JSON text instead of a parsed object.
     */
    void getPushSdkConfig(String msg);

    void setPushTag(String msg);

    void getHeadImage(JSONObject json);

    void setLanguage(JSONObject json);

    /**
     * onBackPressed is reached from the game's OnBackPressed event, while onBackKey is reached
     * from the activity's back press.
     */
    void onBackPressed();

    void onBackKey();

    void onDestroy();

    void onPause();

    void onResume();

    void onStart();

    void openConversation(JSONObject json);

    void showAccountManager();

    String getUserId();

    void generateTakeOverCode(JSONObject json);

    void updateTakeOverCodePassword(JSONObject json);

    void searchTakeOverCode(JSONObject json);

    void newGame(JSONObject json);
}
