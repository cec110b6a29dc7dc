/*
 * Checks the two outcomes of the Huawei login tool through its callback. When an account is named
 * in system properties, the automatic login succeeds at once. Without one, the tool opens a
 * sign-in page for a result, and cancelling that page ends in a failed login. Each test makes a
 * new tool, initialises it on the application and registers the recording callback before logging
 * in.
 */
package com.peldevik.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.huawei.hms.support.account.AccountStandIn;
import com.peldevik.reflex.tools.ILoginCallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CmgeHwLoginUtilTest {
    private final List<List<Object>> results = new ArrayList<>();
    /**
     * Each callback becomes [success, userId, token]; extras are not recorded.
     */
    private final ILoginCallBack callBack = (success, userId, token, extras) ->
            results.add(Arrays.<Object>asList(success, userId, token));

    @After
    public void signOut() {
        // The account settings are system-wide properties, so they are cleared to keep one test's
        // account out of the next.
        System.clearProperty(AccountStandIn.USER_ID_SETTING);
        System.clearProperty(AccountStandIn.TOKEN_SETTING);
    }

    private CmgeHwLoginUtil preparedTool() {
        CmgeHwLoginUtil tool = new CmgeHwLoginUtil();
        // init must succeed on the application, and loginPrepare then registers the callback with
        // no extras.
        assertTrue(tool.init((Application) RuntimeEnvironment.getApplication()));
        tool.loginPrepare(callBack, null);
        return tool;
    }

    @Test
    public void signsInWithTheAccountThatTheSettingNames() {
        System.setProperty(AccountStandIn.USER_ID_SETTING, "hw-user-1");
        System.setProperty(AccountStandIn.TOKEN_SETTING, "hw-token-1");
        preparedTool().autoMaticallLogin(Robolectric.buildActivity(Activity.class).setup().get());

        assertEquals(Arrays.<List<Object>>asList(Arrays.<Object>asList(true, "hw-user-1", "hw-token-1")), results);
    }

    @Test
    public void signInPageCancelledEndsInFailedLogin() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CmgeHwLoginUtil tool = preparedTool();
        tool.autoMaticallLogin(activity);

        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        // The page is started with the tool's own request code; nothing is reported until its
        // result comes back through setActivityResult.
        assertEquals(tool.getRequestCode(), page.requestCode);
        assertTrue(results.isEmpty());
        tool.setActivityResult(page.requestCode, Activity.RESULT_CANCELED, page.intent);

        assertEquals(Arrays.<List<Object>>asList(Arrays.<Object>asList(false, null, null)), results);
    }
}
