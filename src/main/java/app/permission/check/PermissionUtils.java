/*
 * Filters a permission list down to those the context does not currently hold. Input order and any
 * duplicates are kept.
 */
package app.permission.check;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    public static List<String> getDeniedPermissions(Context context, String[] permissions) {

        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            int granted = ContextCompat.checkSelfPermission(context, permission);
            // Any result other than granted counts as missing.
            if (granted != PackageManager.PERMISSION_GRANTED)
                deniedPermissions.add(permission);
        }
        return deniedPermissions;
    }
}
