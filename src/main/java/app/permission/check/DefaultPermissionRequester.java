/*
 * Asks Android only for the runtime permissions the activity does not yet hold, through one lazily
 * created shared instance. ensurePermissions returns true when nothing needs asking, and false
 * once a request has gone out; in that case the caller should wait for the permission result that
 * carries the same request code.
 */
package app.permission.check;

import android.app.Activity;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.util.List;

public class DefaultPermissionRequester implements PermissionRequester {

    private static DefaultPermissionRequester instance;

    public static DefaultPermissionRequester getInstance() {
        if (instance == null) {
            instance = new DefaultPermissionRequester();
        }
        return instance;
    }

    /**
     * Example: if two permissions are passed and one is already granted, only the other is
     * requested and false is returned.
     */
    private boolean requestMissing(Activity activity, String[] permissions, int requestCode) {
        List<String> deniedPermissions = PermissionUtils.getDeniedPermissions(activity, permissions);
        if (deniedPermissions.size() == 0)
            return true;

        ActivityCompat.requestPermissions(activity, deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
        return false;
    }

    @Override
    public boolean ensurePermissions(Activity activity, String[] permissions, int requestCode) {
        // Below API 23 permissions are granted at install time, so there is nothing to ask for at
        // run time.
        if (Build.VERSION.SDK_INT < 23)
            return true;

        return requestMissing(activity, permissions, requestCode);
    }
}
