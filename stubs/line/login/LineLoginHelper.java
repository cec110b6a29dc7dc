// Stand-in for the LINE login helper (line.login.LineLoginHelper) over the LINE SDK's sign-in screen.
package line.login;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.auth.LineAuthenticationActivity;
import com.linecorp.linesdk.auth.LineLoginApi;

public class LineLoginHelper {
    private LineLoginHelper() {
    }

    public static Intent createLoginIntentWithChannel(Context context, String channelId) {
        return LineLoginApi.getLoginIntent(context, channelId);
    }

    /** A user id means success; an error, or no result, a failure; otherwise the user cancelled. */
    public static LoginResult2 getLoginResultFromIntent(Intent data) {
        if (data == null) {
            return new LoginResult2(LoginResult2.ResponseCode.CANCEL, null, null, null);
        }
        String error = data.getStringExtra(LineAuthenticationActivity.EXTRA_ERROR);
        if (error != null) {
            return new LoginResult2(LoginResult2.ResponseCode.AUTHENTICATION_AGENT_ERROR, null, null, error);
        }
        String userId = data.getStringExtra(LineAuthenticationActivity.EXTRA_USER_ID);
        if (userId == null) {
            return new LoginResult2(LoginResult2.ResponseCode.CANCEL, null, null, null);
        }
        return new LoginResult2(LoginResult2.ResponseCode.SUCCESS, userId,
                data.getStringExtra(LineAuthenticationActivity.EXTRA_TOKEN), null);
    }
}
