/*
 * Checks the vivo login tool through its callback, including the status code that the callback's
 * extras carry. One shared tool is initialised and given the recording callback in setUp, before
 * any login. A login succeeds on a phone made to look like vivo, with the account package
 * installed and an account named in system properties. Off such a phone it fails with no extras,
 * and on one without an account it fails with a status code. signOut clears the account properties
 * after each test.
 */
package com.peldevik.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;

import com.peldevik.reflex.tools.ILoginCallBack;
import com.vivo.unionpay.sdk.open.VivoStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class CmgeVivoLoginUtilTest {
    private final List<List<Object>> results = new ArrayList<>();
    private final ILoginCallBack callBack = (success, userId, token, extras) ->
            results.add(Arrays.<Object>asList(success, userId, extras == null ? null : extras.get("token"),
                    extras == null ? null : extras.get("statusCode")));
    private CmgeVivoLoginUtil tool;
    private Activity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        tool = new CmgeVivoLoginUtil();
        assertTrue(tool.init(app));
        tool.loginPrepare(callBack, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void signOut() {
        System.clearProperty(VivoStandIn.USER_ID_SETTING);
        System.clearProperty(VivoStandIn.TOKEN_SETTING);
    }

    private void onVivoPhoneWithAccountApp() {
        // Sets both the manufacturer and the installed package com.bbk.account that the successful
        // login relies on.
        ShadowBuild.setManufacturer("vivo");
        PackageInfo account = new PackageInfo();
        account.packageName = "com.bbk.account";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(account);
    }

    @Test
    public void signsInWithTheAccountThatTheSettingNames() {
        System.setProperty(VivoStandIn.USER_ID_SETTING, "vivo-open-1");
        System.setProperty(VivoStandIn.TOKEN_SETTING, "vivo-token-1");
        onVivoPhoneWithAccountApp();
        tool.autoMaticallLogin(activity);

        // The token is read from extras rather than from the token argument, and success comes
        // with statusCode 100.
        assertEquals(Arrays.<List<Object>>asList(Arrays.<Object>asList(true, "vivo-open-1", "vivo-token-1", 100)), results);
    }

    @Test
    public void failsOffVivoPhonesAndWhenTheSignInIsCancelled() {
        // The first call comes before the phone looks like vivo and fails with no extras; the
        // second, on a vivo phone with no account settings, fails with statusCode 102. The order
        // of the calls fixes the order of the results.
        tool.autoMaticallLogin(activity);
        onVivoPhoneWithAccountApp();
        tool.autoMaticallLogin(activity);

        assertEquals(Arrays.<List<Object>>asList(
                Arrays.<Object>asList(false, null, null, null),
                Arrays.<Object>asList(false, null, null, 102)), results);
    }
}
