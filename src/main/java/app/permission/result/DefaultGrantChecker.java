/*
 * Decides from a permission request's result codes whether every requested permission was granted,
 * using one lazily created shared instance. The activity and permission names are accepted but
 * never read.
 */
package app.permission.result;

import android.app.Activity;
import android.content.pm.PackageManager;

public class DefaultGrantChecker implements GrantChecker {

    private static DefaultGrantChecker instance;

    public static DefaultGrantChecker getInstance() {
        if (instance == null) {
            instance = new DefaultGrantChecker();
        }
        return instance;
    }

    @Override
    public boolean checkGranted(Activity activity, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;

        // An empty grantResults array leaves granted false, so it counts as not granted.
        for (int grantResult : grantResults) {
            // The first code that is not granted settles the answer, so the loop stops there.
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }

        return granted;
    }
}
