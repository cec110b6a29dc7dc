// Stand-in for the SimpleCropView library (com.isseiaoki.simplecropview, not served): result of a save.
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback {
    void onSuccess(Uri uri);

    void onError(Throwable e);
}
