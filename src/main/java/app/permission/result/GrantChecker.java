/*
 * Contract for judging whether a permission request result was fully granted.
 */
package app.permission.result;

import android.app.Activity;

public interface GrantChecker {
    boolean checkGranted(Activity activity, String[] permissions, int[] grantResults);
}
