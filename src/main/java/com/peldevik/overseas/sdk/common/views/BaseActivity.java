/*
 * Base ActivityHost implementation whose display callbacks are empty. Toasts, loading indicators,
 * dialogs and progress requested through it, for example by SendCodeTask and VerifyCodeManager,
 * show nothing unless a subclass overrides them.
 */
package com.peldevik.overseas.sdk.common.views;

import android.app.Activity;

public class BaseActivity extends Activity implements ActivityHost {

    @Override
    public void switchView(BaseView baseView) {
    }

    @Override
    public void showToastRes(int resId) {
        
    }

    @Override
    public void showToast(String message) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
        // Delegates to dismissLoading instead of doing nothing like the other callbacks.
        dismissLoading();
    }

    @Override
    public void setLoadingCancelable(boolean cancelable) {
    }

    @Override
    public void showInfo(String message) {
    }

    @Override
    public void showError(String message) {
    }

    @Override
    public void showWarning(String message) {
    }

    @Override
    public void dismissDialog() {
    }

    @Override
    public void showProgress(int type, int total) {
    }

    @Override
    public void updateProgress(int finishCount, int failCount) {
    }

    @Override
    public void showMessage(int resourceId, String message) {
        
    }

    @Override
    public void resetState() {
        // The unbind's close: back to the screen that opened it.
        goBack();
    }

}
