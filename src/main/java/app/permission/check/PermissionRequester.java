/*
 * Contract for checking permissions and requesting the ones still denied.
 */
package app.permission.check;

import android.app.Activity;

public interface PermissionRequester {
    boolean ensurePermissions(Activity activity, String[] permissions, int requestCode);
}
