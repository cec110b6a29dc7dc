/*
 * Implements a draggable floating icon that sits over the app in its own WindowManager window and
 * opens a ControllerMenu beside itself on a tap. getInstance keeps one instance; showController
 * attaches it once a user account exists and the app signature is verified, and detachFromWindow
 * removes both the icon and the menu. onTouchEvent moves the icon while it is dragged, snaps it to
 * the nearer side edge on release and toggles the menu on a tap. A five-second countdown collapses
 * an untouched icon into an edge image, and an optional accelerometer listener toggles the icon's
 * visibility when the device is shaken.
 */
package com.peldevik.overseas.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.model.DeviceInfo;
import com.peldevik.overseas.sdk.common.util.DensityUtil;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * 悬浮按钮
 */
public class DragonControllerView extends FrameLayout{
    Context context;
    WindowManager windowManager;
    private CountDownTimer hideTimer;
    /**
     * Icon and menu slot sizes in dp, converted to px wherever positions are computed.
     */
    private int iconSize = 40;
    private int menuSize = 40;
    /**
     * 状态栏高度.
     */
    private int statusBarHeight = 0;
    /**
     * 屏幕宽度，屏幕高度
     */
    private int screenWidth,screenHeight;

    /**
     * 用于控制拖动悬浮按钮
     */
    private WindowManager.LayoutParams wmParams = null;

    /**
     * 记录当前手指位置在窗口中的相对位置
     */
    private int touchOffsetX = 0;
    private int touchOffsetY = 0;

    /**
     * 描述手指按下和松开时的位置.
     */
    private int rawX,rawY;
    /**
     * Position at ACTION_DOWN, compared with the release position to tell a tap from a drag.
     */
    private int downRawX,downRawY;
    ImageView iconView,hideIconView;
    FrameLayout controllerLayout;
    ControllerMenu menu;
    /**
     * True while the menu window is up; it blocks dragging and the hide countdown.
     */
    private boolean menuShown = false;
    /**
     * Set by addToWindow2 and cleared in removeController. It guards showController,
     * detachFromWindow and the hide countdown.
     */
    private boolean attached = false;
    /**
     * False from ACTION_DOWN until ACTION_UP, so the countdown cannot collapse the icon while a
     * finger is on it.
     */
    private boolean idle = true;
    /**
     * Marks the collapsed edge state set by the countdown. While it is true, moves are ignored and
     * the next tap restores the full icon.
     */
    private boolean dragging = false;
    public Activity activity = null;
    private SensorManager sensorManager;
    /**
     * Process-wide single instance; the context passed on the first getInstance call stays in
     * this.context.
     */
    private static DragonControllerView instance = null;

    private DragonControllerView(Context context) {
        super(context);
        this.context = context;
        Logger.logError("DragonControllerView is Created.");
        // "window" is the value of Context.WINDOW_SERVICE.
        windowManager = (WindowManager)context.getSystemService("window");
        wmParams = new WindowManager.LayoutParams();
        // MIN_VALUE marks an unset position, so addToWindow2 uses its arguments only on the first
        // attach.
        wmParams.x =  Integer.MIN_VALUE;
        wmParams.y = Integer.MIN_VALUE;
        menu = new ControllerMenu(this,windowManager);
        Logger.logError("ControllerMenu instance is Created.");
        if(context instanceof Activity){
            activity = (Activity) context;
            menu.activity = activity;
        }
        initViews();

    }

    public static synchronized DragonControllerView getInstance(Context context) {
        if(instance == null) {
            instance =new DragonControllerView(context);
        }
        // Each call with an Activity refreshes the activity held by this view and by the menu, so
        // later windows attach to that activity's token.
        if(context instanceof Activity){
            instance.activity = (Activity) context ;
            instance.menu.activity = instance.activity;
        }
        return instance;
    }

    private void updateScreenSize(){
        DisplayMetrics metrics = new DisplayMetrics();
        // Reads the default display's metrics. The values are refreshed only at init and before
        // each menu placement.
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
    /**
     * 初始化视图，引入萌龙控制键布局
     */
    private void initViews() {
        updateScreenSize();

        controllerLayout = (FrameLayout)LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(context, "cmge_dragon_controller"),
                null);
        iconView = (ImageView)controllerLayout.findViewById(ResUtil.getId(context, "cmge_dragon_icon"));
        hideIconView = (ImageView)controllerLayout.findViewById(ResUtil.getId(context, "cmge_dragon_icon_hide"));
        this.addView(controllerLayout,new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Each call creates a new timer, and only the latest is kept in hideTimer, so ACTION_DOWN
     * cancels only that one.
     */
    private void startHideTimer() {
        if(menuShown){
            return;
        }
        // Fires once after 5000 ms; the 1000 ms tick does nothing.
        hideTimer=new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) { //计时过程显示
            }
            @Override
            public void onFinish() { //计时完毕时触发
                try {
                    // The conditions are checked again at finish, because a touch, a detach or an
                    // opened menu may have happened during the countdown.
                    if (idle && attached && !menuShown) {
                        dragging = true;
                        iconView.setVisibility(GONE);
                        hideIconView.setVisibility(VISIBLE);
                        // Collapses toward the nearer edge: with screenWidth 1080, x 700 is past
                        // 540 and moves to 1080, while x 300 moves to 0.
                        if (wmParams.x > screenWidth / 2) {
                            hideIconView.setBackgroundResource(ResUtil.getDrawableId(context, "cmge_dragon_img_hide_left"));
                            wmParams.x = screenWidth;
                        } else {
                            hideIconView.setBackgroundResource(ResUtil.getDrawableId(context, "cmge_dragon_img_hide_right"));
                            wmParams.x = 0;
                        }
                        windowManager.updateViewLayout(DragonControllerView.this, wmParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure here, such as the view no longer being attached, detaches the
                    // controller fully.
                    detachFromWindow();
                }
            }
        };
        hideTimer.start(); //开始倒计时
    }


    /**
     * Read only when showController attaches, so it must be set before that call to take effect.
     */
    public static void setIsshake(boolean b) {
        shakeEnabled = b;
    }

    private static boolean shakeEnabled = false;
    /**
     * Static, so the two-second gap between toggles is shared by all listener instances.
     */
    static long lastShakeTime = 0;
    public final SensorEventListener sensorListener = new SensorEventListener() {

        long currentTime = 0;
        long lastTime = 0;
        float lastX = 0,lastY = 0,lastZ = 0;
        float shakeValue = 0;

        public void onAccuracyChanged(Sensor sensor, int accuracyChanged) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
                return;
            }
            float x,y,z;

            x = event.values[0];
            y = event.values[1];
            z = event.values[2];
            currentTime = System.currentTimeMillis();
            // Samples at most once every 500 ms; readings in between are dropped, not accumulated.
            if(currentTime-lastTime>500){//限制500ms更新一次反馈

                // The first sample has no earlier reading, so it produces no shake value.
                if(lastX == 0 && lastY == 0 && lastZ == 0){
                    shakeValue = 0.0f;
                }else{
                    // Sum of absolute per-axis changes; for example, going from (0, 9.8, 0) to
                    // (10, 2, 3) gives 10 + 7.8 + 3 = 20.8, which is above the threshold of 15.
                    shakeValue = Math.abs((x-lastX))+Math.abs((y-lastY))+Math.abs((z-lastZ));
                }

                // 摇动时切换悬浮按钮的显示与隐藏，两次切换至少间隔2秒
                if(shakeValue>15.0f && (currentTime-lastShakeTime)>2000 && !menu.showing){
                    // Toggles only the view's visibility; the window stays attached.
                    if(DragonControllerView.getInstance(getContext()).getVisibility() == View.GONE){
                        DragonControllerView.getInstance(getContext()).setVisibility(View.VISIBLE);
                    }else{
                        DragonControllerView.getInstance(getContext()).setVisibility(View.GONE);
                    }
                    lastShakeTime = currentTime;
                }
                lastX = x;
                lastY = y;
                lastZ = z;
                lastTime = currentTime;
            }

        }

    };

    /**
     * Hides the menu first, then removes this view. removeView errors are ignored, and attached is
     * cleared either way.
     */
    public void removeController(){
        if(menuShown){
            Logger.logError("removeControllerView()- now remove menu");
            menu.hide();
            menuShown = false;
        }


        if(attached){
            Logger.logError("removeControllerView()- now remove dragon");
            try {
                windowManager.removeView(this);
            } catch (Exception e) {
            }
            attached = false;
        }

    }

    /**
     * Window type and flags follow the same rules as ControllerMenu.showAt, and an Activity token
     * switches the window to a panel of that activity.
     */
    public void addToWindow2(int x,int y){
        Logger.logError("DragonControllerView - addToWindow("+x+","+y+") called");
        wmParams.width = LayoutParams.WRAP_CONTENT;
        wmParams.height = LayoutParams.WRAP_CONTENT;
        Logger.logError("DragonControllerView - 1");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            wmParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1
                && ContextCompat.checkSelfPermission(getContext(), "android.permission.SYSTEM_ALERT_WINDOW")
                != PackageManager.PERMISSION_GRANTED) {
            wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // 设置参数
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        Logger.logError("DragonControllerView - 2");
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.format = PixelFormat.RGBA_8888;
        Logger.logError("DragonControllerView - 3");
        // Only the first attach takes x and y; later attaches keep the last dragged position.
        if(wmParams.x == Integer.MIN_VALUE) {
            wmParams.x = x;// 设置位置的 x
        }
        if(wmParams.y == Integer.MIN_VALUE) {
            wmParams.y = y;// 设置位置的 y
        }
        Logger.logError("DragonControllerView - 4");
        try {
            if (activity != null) {
                wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
                wmParams.token = activity.getWindow().getDecorView().getWindowToken();
            }
            windowManager.addView(this,wmParams);

            menu.setVisibility(GONE);
            addMenuView2(context);
            removeController();
            menu.setVisibility(VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        attached = true;
        Logger.logError("isExist is now equals to true");
        // Starts the five-second collapse countdown once the view is marked attached.
        startHideTimer();
    }
    /**
     * Keeps the point of the icon first touched under the finger: x is rawX minus touchOffsetX,
     * and y is found the same way.
     */
    public void updatePosition(){
        wmParams.x = rawX - touchOffsetX;
        wmParams.y = rawY - touchOffsetY;
        windowManager.updateViewLayout(this, wmParams);

    }

    public synchronized void showController(int x, int y){
        // The icon image is reset on every call, even when the view is already attached.
        iconView.setBackgroundResource(ResUtil.getDrawableId(context, "cmge_dragon_img"));

        String userAccount = DeviceInfo.getUserAccount(context);
        String returnValue;
        Logger.logError("check userAccount for show Dragon");
        if(userAccount != null && !"".equals(userAccount)) {
            // Attaches only with a non-empty user account, when not yet attached, and when
            // AppSignature.signatureVerified is set. A second call while attached does nothing.
            if(attached || !AppSignature.signatureVerified) return;
            Logger.logError("Dragon is going to be attached to window");
            addToWindow2(x, y);
            // Shake listening starts only if it was enabled before this attach; the registration
            // result is logged.
            if (!shakeEnabled) return;
            // start listen shake of the movement
            sensorManager = (SensorManager) this.getContext().getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            returnValue = "==================" + sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_FASTEST);
        } else {
            returnValue = "show Dragon fail because userAccount empty";
        }
        Logger.logError(returnValue);

    }

    /**
     * Opens the menu toward the wider side: from the right half it extends left of the icon, and
     * from the left half it extends right, shifting the icon when the menu would run off screen.
     */
    protected void addMenuView2(Context context){
        updateScreenSize();

        int offsetH,offsetV;
        WindowManager.LayoutParams wmParams = getWMParams();
        Logger.logError("addMenuView()- 1");
        offsetH = 0;
        // Right-half example with a 120 px icon, so 0.2 of it is 24 px, a 600 px menu and x 960:
        // 576 is not above 960, so offsetH = 960 - 600 + 24 = 384, and the menu's right end
        // overlaps the icon by 24 px.
        if (wmParams.x > this.getWindow_width()/2){
            menu.menuLayout.setBackgroundResource(ResUtil.getDrawableId(this.context, "cmge_dragon_right"));
            menu.measureMenu();
            if ((menu.measuredWidth - (int) (DensityUtil.dip2px(getContext(), iconSize) * 0.2)) > wmParams.x) {
                // The menu would otherwise start left of zero, so the icon is pushed right to the
                // menu width minus 24 px, but no further than one icon width from the right edge.
                wmParams.x = menu.measuredWidth - (int) (DensityUtil.dip2px(getContext(), iconSize) * 0.2);
                if(wmParams.x > (getWindow_width()-DensityUtil.dip2px(getContext(), iconSize))){
                    wmParams.x = getWindow_width()-DensityUtil.dip2px(getContext(), iconSize);
                }
            } else {
                offsetH = wmParams.x - menu.measuredWidth + (int) (DensityUtil.dip2px(getContext(), iconSize) * 0.2);
            }

        }else{
            menu.menuLayout.setBackgroundResource(ResUtil.getDrawableId(this.context, "cmge_dragon_left"));
            menu.measureMenu();
            wmParams.x = wmParams.x < 0 ? 0 : wmParams.x;
            // Left-half example with a 120 px icon, so 0.7 of it is 84 px, a 600 px menu and a
            // 1080 px screen: x 0 gives menuX 84, which is not above 480, so the menu starts at
            // 84; x 500 gives 584, which is above 480, so the icon moves to 1080 - 600 - 84 = 396.
            int menuX = wmParams.x + (int)(DensityUtil.dip2px(getContext(), iconSize) * 0.7);
            offsetH = getWindow_width() - menu.measuredWidth;
            if (menuX > offsetH) {
                wmParams.x = getWindow_width() - menu.measuredWidth - (int)(DensityUtil.dip2px(getContext(), iconSize) * 0.7);
                if (wmParams.x < 0){
                    wmParams.x = 0;
                    offsetH = (int)(DensityUtil.dip2px(getContext(), iconSize) * 0.7);
                }
            } else {
                offsetH = menuX;
            }
        }
        Logger.logError("addMenuView()- 2");
        // Moves this window before the menu is shown, so both use the adjusted x.
        setWMParams(wmParams);
        // Centers the menu row on the icon's slot; with both sizes at 40 dp the offset is 0, and
        // the menu shares the icon's y.
        offsetV = wmParams.y + (DensityUtil.dip2px(getContext(), menuSize) - DensityUtil.dip2px(getContext(), ControllerMenu.menuHeight))/2;
        Logger.logError("addMenuView()- 3");
        menu.showAt(offsetH, offsetV);
        Logger.logError("addMenuView()- 4");
        menuShown = true;
    }

    public synchronized void detachFromWindow(){
        if(attached) {
            Logger.logError("Dragon is going to be detached from window");

            if (sensorManager != null) {
                // Stops shake listening before removal, so a later shake cannot toggle a detached
                // view.
                sensorManager.unregisterListener(sensorListener);
            }
            removeController();
        }
    }
    /**
     * 菜单是否显示.
     *
     */
    public boolean isMenuShown()
    {
        return menuShown;
    }
    public void setShow(boolean show){
        // Overrides menuShown without showing or hiding the menu window.
        menuShown = show;
    }

    public WindowManager.LayoutParams getWMParams() {
        return wmParams;
    }
    public int getWindow_width(){
        // Width from the last updateScreenSize call, not a live display query.
        return screenWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // 获取相对屏幕的坐标，即以屏幕左上角为原点
        // 获得相对于悬浮按钮位置rawX,rawY
        Rect outRect = new Rect();
        getWindowVisibleDisplayFrame(outRect);
        statusBarHeight = outRect.top;
        // statusBarHeight是系统状态栏的高度
        rawX = (int) event.getRawX();
        // Both raw coordinates are recorded on every action, with Y measured from the bottom of
        // the status bar.
        rawY = (int) (event.getRawY() - statusBarHeight);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(hideTimer != null){
                    hideTimer.cancel();
                }
                idle = false;
                downRawX = (int) event.getRawX();
                downRawY = (int) (event.getRawY() - statusBarHeight);
                // Touch point inside the view, kept so that updatePosition can hold it under the
                // finger.
                touchOffsetX = (int) event.getX();
                touchOffsetY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if(!menuShown && !dragging){
                    updatePosition(); //跟随手指移动
                }
                break;
            case MotionEvent.ACTION_UP:
                // Less than 10 px of travel on both axes counts as a tap, which restores a
                // collapsed icon or else opens or closes the menu.
                if(Math.abs(downRawX-rawX) < 10 && Math.abs(downRawY-rawY) < 10) {
                    if(dragging) {
                        iconView.setVisibility(VISIBLE);
                        hideIconView.setVisibility(GONE);
                        windowManager.updateViewLayout(this, wmParams);
                        dragging = false;
                    }else if (!menuShown) {
                        menuShown = true;
                        // The window is refreshed before addMenuView2 repositions it and shows the
                        // menu.
                        windowManager.updateViewLayout(this, wmParams);
                        addMenuView2(getContext());
                    } else  {
                        menuShown = false;
                        menu.hide();
                    }
                    rawX = downRawX;
                    rawY = downRawY;
                } else if(!menuShown && !dragging) {
                    int offsetH,offsetV;
                    offsetV = rawY - touchOffsetY;
                    // A drag release snaps to the side where the finger ended: with screenWidth
                    // 1080 and a 120 px icon, rawX 700 gives x 960 and rawX 300 gives x 0, while y
                    // keeps the finger's offset.
                    offsetH = rawX < screenWidth/2 ? 0 : screenWidth - DensityUtil.dip2px(getContext(), iconSize);
                    wmParams.x = offsetH;
                    wmParams.y = offsetV;
                    windowManager.updateViewLayout(this, wmParams);
                }
                // Clears the touch state and restarts the countdown after every release, whether
                // it was a tap or a drag.
                downRawX = 0; downRawY = 0; touchOffsetY = 0; touchOffsetX = 0;
                idle = true;
                startHideTimer();
                break;
        }
        // Consuming every event keeps DOWN, MOVE and UP all routed to this view.
        return true;
    }


    public void setWMParams(WindowManager.LayoutParams wmParams) {
        // This view must be attached, since updateViewLayout fails otherwise.
        this.wmParams = wmParams;
        windowManager.updateViewLayout(this, this.wmParams);

    }
}
