/*
 * Dialog button listener that answers a WebView SSL error by cancelling the load, holding the
 * handler and the chrome client it was created with.
 */
package com.peldevik.overseas.sdk.login.views;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslCancelListener implements DialogInterface.OnClickListener {

    final SslErrorHandler handler;
    final BBSView.FileChooserClient fileChooserClient;

    SslCancelListener(BBSView.FileChooserClient fileChooserClient, SslErrorHandler handler) {
        this.fileChooserClient = fileChooserClient;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancelling stops the page load that hit the certificate error.
        handler.cancel();
    }
}
