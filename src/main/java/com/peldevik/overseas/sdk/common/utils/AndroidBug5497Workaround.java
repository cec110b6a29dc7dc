/*
 * Resizes an activity's content child so its height follows the part of the window left visible
 * above the soft keyboard. assistActivity creates an instance that registers a global layout
 * listener on the first child of the content FrameLayout. On each layout pass,
 * possiblyResizeChildOfContent compares the visible-frame height from computeUsableHeight with the
 * last value seen; when it changes, it writes a new layout height and requests layout. The content
 * view must already have a child when this is called, because getChildAt(0) is dereferenced at
 * once.
 */
package com.peldevik.overseas.sdk.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * <p>
 * Android KeyBoard软键盘把布局顶上去的问题
 */
public class AndroidBug5497Workaround {

    private View mChildOfContent;
    /**
     * Visible height recorded at the last change; it starts at 0, so the first non-zero
     * measurement triggers a resize.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity
                .findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        possiblyResizeChildOfContent();
                    }
                });
        // The cast holds because this child's parent is the content FrameLayout; every resize
        // changes this params object in place.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent
                .getLayoutParams();
    }

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    /**
     * [监听布局改变方法]
     */
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            // 根视图高度
            int usableHeightSansKeyboard = mChildOfContent.getRootView()
                    .getHeight();
            // 获取键盘高度
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: root height 2000 and visible height 1200 give a difference of 800, which is
            // over 500, so the height becomes 1200; visible height 1900 gives 100, so the height
            // goes back to 2000.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // 键盘高度大于屏幕的1/4时认为键盘弹出中
                frameLayoutParams.height = usableHeightSansKeyboard
                        - heightDifference;
            } else {
                // 键盘隐藏时恢复为根视图高度
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            // Recorded after requesting layout, so the layout pass this causes measures the same
            // height and changes nothing.
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * [计算mChildOfContent可见高度(屏幕高度减去键盘的高度)]
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The visible display frame shrinks by the keyboard's height while the keyboard is shown,
        // so this height excludes it.
        return (r.bottom - r.top);
    }
}
