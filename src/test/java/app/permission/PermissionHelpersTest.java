/*
 * Checks DefaultPermissionRequester and DefaultGrantChecker together on a Robolectric activity
 * where only RECORD_AUDIO is granted at first. ensurePermissions must return false and request
 * only the missing CAMERA, passing through the caller's request code 7. The checker must then
 * judge each result array on its own. Once CAMERA is granted too, ensurePermissions must return
 * true.
 */
package app.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import app.permission.check.DefaultPermissionRequester;
import app.permission.result.DefaultGrantChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelpersTest {

    @Test
    public void requesterAsksForTheMissingPermissionAndCheckerReadsTheAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // Granting one of the two permissions up front shows that the requester leaves out
        // permissions already held.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        assertFalse(DefaultPermissionRequester.getInstance().ensurePermissions(activity, permissions, 7));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);

        String[] asked = request.requestedPermissions;
        // The result array lines up with the permissions asked: one denied entry fails the check,
        // and one granted entry passes it.
        assertFalse(DefaultGrantChecker.getInstance().checkGranted(activity, asked, new int[] {PackageManager.PERMISSION_DENIED}));
        assertTrue(DefaultGrantChecker.getInstance().checkGranted(activity, asked, new int[] {PackageManager.PERMISSION_GRANTED}));

        // Once granted, nothing is left to ask.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(DefaultPermissionRequester.getInstance().ensurePermissions(activity, permissions, 7));
    }
}
