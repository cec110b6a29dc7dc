// Stand-in for the support-chat SDK's bridge (aihelp.bridge.AiHelpBridge): records each request instead of opening the chat.
package aihelp.bridge;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AiHelpBridge {

    private static AiHelpBridge instance;

    /** Each call made, in order, as "method json". */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static synchronized AiHelpBridge getInstance() {
        if (instance == null) {
            instance = new AiHelpBridge();
        }
        return instance;
    }

    public void init(Activity activity) {
        record("init", null);
    }

    public void setPlayerInfo(JSONObject info) {
        record("setPlayerInfo", info);
    }

    public void openConversation(JSONObject params) {
        record("openConversation", params);
    }

    public void showFaqByTag(JSONObject params) {
        record("showFaqByTag", params);
    }

    public void showHelpWithProfile(JSONObject params) {
        record("showHelpWithProfile", params);
    }

    private void record(String method, JSONObject params) {
        String call = params == null ? method : method + " " + params;
        Log.d("AiHelpBridge", call);
        calls.add(call);
    }
}
