package com.peldevik.overseas.sdk.payment;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class WebViewActivity$1$2 implements DialogInterface.OnClickListener {
    final WebViewActivity$1 this$1;
    final SslErrorHandler  val$handler;

    WebViewActivity$1$2(WebViewActivity$1 outer, SslErrorHandler handler) {
        this.this$1 = outer;
        this.val$handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.val$handler.cancel();
    }
}
