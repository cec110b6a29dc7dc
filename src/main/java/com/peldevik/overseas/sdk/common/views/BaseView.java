/*
 * Base container for SDK screens: a LinearLayout holding one contentView, which is either inflated
 * from a layout resource or passed in, optionally placed under a header or used as a WebView with
 * a thin progress bar above it. Two constructors push the content down with top padding computed
 * from its unconstrained measured height and the display height, so it appears vertically centred.
 * Subclasses act as click listeners and may override isReady and setEnabledFlag, whose base forms
 * return false and do nothing.
 */
package com.peldevik.overseas.sdk.common.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.peldevik.overseas.sdk.common.util.DensityUtil;
import com.peldevik.overseas.sdk.common.util.Logger;

public abstract class BaseView extends LinearLayout implements View.OnClickListener {
    public View contentView;
    /**
     * Set only by the constructors that inflate a resource; the constructors that take ready-made
     * views leave it null.
     */
    LayoutInflater inflater;

    public BaseView(Context context) {
        super(context);
    }

    public boolean isReady() {
        return false;
    }

    public BaseView(Context context, int layoutResourceId) {
        super(context);

        inflater = LayoutInflater.from(context);

        // Inflated with no parent, so the root's own layout parameters are dropped and are
        // replaced below with MATCH_PARENT in both directions.
        contentView = inflater.inflate(layoutResourceId, null);
        contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 按布局的测量高度在屏幕中垂直居中（通过顶部padding）
     */
    public BaseView(Context context, int layoutResourceId, int mode) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        inflater = LayoutInflater.from(context);

        contentView = inflater.inflate(layoutResourceId, null);
        // UNSPECIFIED specs let the layout report its natural size without a limit from a parent.
        int h  = View.MeasureSpec.makeMeasureSpec(0,  View.MeasureSpec.UNSPECIFIED);
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(w, h);
        int height =contentView.getMeasuredHeight();
        int width =contentView.getMeasuredWidth();


        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        //获取屏幕信息
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        Log.e("measure data", width + "   :   " + height);
        // Top padding is half the spare height, e.g. a 1920 px screen and 800 px of content give
        // 560 px. Content as tall as the screen or taller gets no padding.
        if (screenHeight > height) {
            int t = (screenHeight - height) /2;
            setPadding(0, t, 0, 0);
        }

        Logger.logError("loginView - width=" + width + ",height=" + height);
        // Added without parameters, so LinearLayout gives it default WRAP_CONTENT ones.
        addView(contentView);
    }


    /**
     * mode 0: 按测量高度居中；mode 1: 按传入的高度居中
     */
    public BaseView(Context context, int layoutResourceId,int width,int height,int mode) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        inflater = LayoutInflater.from(context);

        contentView = inflater.inflate(layoutResourceId, null);
        contentView.setLayoutParams(new LayoutParams(width, height));
        int h  = View.MeasureSpec.makeMeasureSpec(0,  View.MeasureSpec.UNSPECIFIED);
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(w, h);
        int height2 =contentView.getMeasuredHeight();
        int width2 =contentView.getMeasuredWidth();


        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        //获取屏幕信息
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        Log.e("real view data", width + "   .....   " + height);
        Log.e("measure data", width2 + "   :   " + height2);
        // The guard uses the measured height in both modes, and modes other than 0 and 1 add no
        // padding. For example, in mode 1 a 1920 px screen and a height of 1000 give 460 px.
        if (screenHeight > height2) {
            if(mode == 0){
                int t = (screenHeight - height2) /2;
                setPadding(0, t, 0, 0);
            }else if(mode == 1){
                int t = (screenHeight - height) /2;
                setPadding(0, t, 0, 0);
            }

        }

        Logger.logError("loginView - width=" + width2 + ",height=" + height2);
        // Keeps the width and height parameters set on it above.
        addView(contentView);
    }

    /**
     * 直接赋值，不通过文件读取
     */
    public BaseView(Context context, View contentView) {
        super(context);

        this.contentView = contentView;
        // The given view's own layout parameters are replaced so that it fills this container.
        this.contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(this.contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BaseView(Context context, View headerView, View contentView) {
        super(context);

        this.setOrientation(VERTICAL);

        // Added before the content so it sits on top at its wrapped height, with the MATCH_PARENT
        // content below it.
        this.addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        this.contentView = contentView;
        this.contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.addView(this.contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addProgressAndWebView(ProgressBar progress, WebView webView) {
        setOrientation(VERTICAL);

        // Appended after any existing children: a 2 dp strip, converted to pixels, placed above
        // the WebView, which becomes contentView.
        addView(progress, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(getContext(), 2)));
        this.contentView = webView;
        addView(contentView);
    }

    public void setEnabledFlag(boolean flag) {
    }


    public void setMainViewAsWebView(WebView webView) {
        setOrientation(VERTICAL);

        // Replaces only the contentView reference; any view added earlier stays in the layout.
        this.contentView = webView;
        addView(contentView);
    }

}
