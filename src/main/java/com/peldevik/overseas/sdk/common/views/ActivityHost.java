/*
 * Defines the screen operations a hosted view calls. The abstract methods must be implemented,
 * while each default either does nothing or forwards to another default, forming chains that end
 * in an empty method at the end of the chain. An implementer overrides that last method to make
 * every alias in the chain work; overriding a middle link instead cuts the aliases above it off
 * from the end.
 */
package com.peldevik.overseas.sdk.common.views;

import android.view.View;

/**
 * What a hosted view asks of its screen: view stack, loading, toasts, title bar, back button, tabs,
 * logo and steps. BaseActivity implements it; each activity overrides the names it implements, and
 * the other names of the same action lead to those here (a chain, so none loops).
 */
public interface ActivityHost {

    void switchView(BaseView baseView);

    void showToastRes(int resId);

    void showToast(String message);

    void showLoading();

    void hideLoading();

    void setLoadingCancelable(boolean cancelable);

    void showInfo(String message);

    void showError(String message);

    void showWarning(String message);

    void dismissDialog();

    void showProgress(int type, int total);

    void updateProgress(int finishCount, int failCount);

    void showMessage(int resourceId, String message);

    void resetState();

    // view stack: pushViewToStack -> showView -> pushView
    default void pushView(BaseView view) {
    }

    /**
     * Left alone, this and pushViewToStack end in the empty pushView, so a view pushed through any
     * of the three names appears only if pushView is overridden.
     */
    default void showView(BaseView view) {
        pushView(view);
    }

    default void pushViewToStack(BaseView view) {
        showView(view);
    }

    /**
     * popView has no chain; popViewFromStackWithUpdatedContent leads to goBack instead, so the two
     * back paths must be overridden separately.
     */
    default void popView() {
    }

    default void goBack() {
    }

    default void popViewFromStackWithUpdatedContent() {
        goBack();
    }

    // loading: showWaitingDialog / showProgress() -> showLoading;
    // cancelWaitingDialog / dismissProgress -> hideLoading -> dismissLoading (BaseActivity)
    default void showProgress() {
        // This no-argument showProgress is separate from the abstract showProgress(int, int); only
        // this one maps to showLoading.
        showLoading();
    }

    default void showWaitingDialog() {
        showLoading();
    }

    /**
     * Nothing here calls dismissLoading; hideLoading is abstract, so the dismissal chain goes on
     * only if the implementation's hideLoading calls it.
     */
    default void dismissLoading() {
    }

    default void dismissProgress() {
        hideLoading();
    }

    default void cancelWaitingDialog() {
        hideLoading();
    }

    default void setLoadingVisibility(int visibility) {
    }

    // toast: showToastMsg -> showMessage(String) -> showToast
    default void showMessage(String message) {
        showToast(message);
    }

    /**
     * Both toast aliases end at the abstract showToast, so they work as soon as an implementation
     * exists.
     */
    default void showToastMsg(String message) {
        showMessage(message);
    }

    // title text: setTitleText -> setTitleBar -> setTitleDesc
    default void setTitleDesc(int visibility, String text) {
    }

    default void setTitleBar(int visibility, String title) {
        setTitleDesc(visibility, title);
    }

    default void setTitleText(int visibility, String title) {
        setTitleBar(visibility, title);
    }

    // title bar: the int forms -> setTitleBarVisible
    default void setTitleBarVisible(boolean visible) {
    }

    default void setTitleBarVisibility(int visibility) {
        // Only View.VISIBLE maps to true; INVISIBLE and GONE both hide the bar, and the difference
        // between them is lost.
        setTitleBarVisible(visibility == View.VISIBLE);
    }

    default void setTopBarVisibility(int visibility) {
        setTitleBarVisibility(visibility);
    }

    default void setActionBarVisibility(int visibility) {
        setTitleBarVisibility(visibility);
    }

    // back button: the other forms -> setBackEnabled
    default void setBackEnabled(boolean enabled) {
    }

    default void setBackVisible(boolean visible) {
        setBackEnabled(visible);
    }

    default void setBackButtonShown(boolean shown) {
        setBackEnabled(shown);
    }

    default void setTitleButtonEnabled(boolean enabled) {
        setBackEnabled(enabled);
    }

    default void setTitleButtonVisibility(int visibility) {
        // Same mapping for the back button: any visibility other than VISIBLE disables it.
        setBackEnabled(visibility == View.VISIBLE);
    }

    // tabs: setTabBar -> setTabState -> setMenuState
    default void setMenuState(int visibility, int state) {
    }

    default void setTabState(int visibility, int state) {
        setMenuState(visibility, state);
    }

    default void setTabBar(int visibility, int state) {
        // setTabBar and setTabState pass visibility and state unchanged down to setMenuState.
        setTabState(visibility, state);
    }

    default void setSubPageMode(boolean subPage) {
    }

    default void setLeftButton(int visibility, int anim) {
    }

    default void setRightButton(int visibility, int anim) {
    }

    default void setLeftTitle(String title) {
    }

    default void setRightTitle(String title) {
    }

    default void setLeftTabTitle(String title) {
        setLeftTitle(title);
    }

    default void setRightTabTitle(String title) {
        setRightTitle(title);
    }

    // logo: setLogoTitle -> setLogoVisible -> setLogoVisibility
    default void setLogoVisibility(int visibility) {
    }

    default void setLogoVisible(int visibility) {
        setLogoVisibility(visibility);
    }

    default void setLogoTitle(int visibility, int type) {
        // The type argument is dropped; only visibility reaches setLogoVisibility.
        setLogoVisible(visibility);
    }

    // steps, progress and web page reports
    default void setStepState(int visibility, int step) {
    }

    /**
     * These reports and setStepState have no aliases; each stays a no-op until it is overridden.
     */
    default void setStep1Text(String text) {
    }

    default void setStep2Text(String text) {
    }

    default void setStep3Text(String text) {
    }

    default void onStepProgress(int current, int total) {
    }

    default void onProgress(int current, int total) {
    }

    default void onError(String message) {
    }

    default void onWebTitle(String title) {
    }

    default void setInputEnabled(boolean enabled) {
    }
}
