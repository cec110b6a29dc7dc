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
        boolean granted = true;

        // An empty grantResults array leaves granted true, so it counts as all granted.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }

        return granted;
    }
}
