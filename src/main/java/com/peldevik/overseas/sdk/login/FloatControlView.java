/*
 * Draws a draggable floating controller icon over the app's content. An outer AbsoluteLayout holds
 * an inner AbsoluteLayout, and that inner layout's x and y place the controller. Dragging the icon
 * moves the inner layout; a short press and release opens a ControllerMenu beside it; a release
 * after a drag snaps it to the nearer left or right edge. After each snap a five-second timer
 * swaps the icon for a side handle, and tapping the handle brings the icon back. The latest
 * constructed view is kept in a static field, and addToWindow shows it only when
 * AppSignature.signatureVerified is set.
 */
package com.peldevik.overseas.sdk.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class FloatControlView extends AbsoluteLayout {

    /**
     * Set to the most recently constructed view in init(); getInstance returns null until one has
     * been built.
     */
    private static FloatControlView instance;
    private LayoutInflater inflater;
    private AbsoluteLayout linearLayout;

    private ImageView hideImgView;
    /**
     * Position object shared by every path; most paths re-read it from linearLayout before writing
     * x and y.
     */
    AbsoluteLayout.LayoutParams layoutParams;
    private View controlView;
    private ControllerMenu menue;
    private ImageView imageView;
    private CountDownTimer countDownTimer;
    /**
     * Controller's Y offset in the window, read once at inflation and subtracted from raw touch Y
     * values.
     */
    private int topTitleHeight = 0;
    private int windowWidth = 0;
    private int windowHeight = 0;
    /**
     * Press point with the title offset removed; it is reset to 0 on release and compared against
     * the release point to tell a tap from a drag.
     */
    private int orignalX = 0;
    private int orignalY = 0;
    private int initX = 0;
    private int initY = 0;

    public FloatControlView(Context context) {
        super(context);
        init();
    }

    public FloatControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("NewApi")
    public FloatControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint("NewApi")
    public FloatControlView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public static FloatControlView getInstance() {
        return instance;
    }

    private void init() {

        instance = this;
        setVisibility(INVISIBLE);
        inflater = LayoutInflater.from(getContext());
        initWindowWidth();

        linearLayout = new AbsoluteLayout(getContext());

        layoutParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
        linearLayout.setLayoutParams(layoutParams);
        this.addView(linearLayout);
        initDragonControl();
        initControlMenue();

    }

    /**
     * Cancels any pending collapse timer so it cannot fire over the new menu, then creates a fresh
     * hidden ControllerMenu bound to this view.
     */
    private void initControlMenue() {

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        menue = new ControllerMenu(this, null);
        menue.setVisibility(INVISIBLE);
    }

    private void initDragonControl() {

        // The layout, view ids and drawables are fetched by passing their resource names to
        // ResUtil.
        controlView = inflater.inflate(ResUtil.getLayoutId(getContext(), "cmge_dragon_controller"), null);
        controlView.setVisibility(VISIBLE);

        int[] p = new int[2];
        controlView.getLocationInWindow(p);
        topTitleHeight = p[1];
        imageView = (ImageView) controlView.findViewById(ResUtil.getId(getContext(), "cmge_dragon_icon"));
        imageView.setBackgroundResource(ResUtil.getDrawableId(getContext(), "cmge_dragon_img"));
        imageView.setVisibility(VISIBLE);
        hideImgView = (ImageView) controlView.findViewById(ResUtil.getId(getContext(), "cmge_dragon_icon_hide"));
        hideImgView.setBackgroundResource(ResUtil.getDrawableId(getContext(), "cmge_dragon_img_hide_right"));

        // The side handle stays hidden until the collapse timer shows it.
        hideImgView.setVisibility(INVISIBLE);
        hideImgView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				int[] p = new int[2];
				controlView.getLocationInWindow(p);

				// The handle must be hidden before showhideDragon runs, because that method
				// returns at once while the handle is visible; it then re-snaps the icon and
				// restarts the five-second timer.
				imageView.setVisibility(VISIBLE);
				hideImgView.setVisibility(INVISIBLE);
				showhideDragon();
			}

		});

        imageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int rawX = (int) event.getRawX();
                int rawY = (int) (event.getRawY() - topTitleHeight);
                // Display size is refreshed on each event so edge checks use the current screen.
                initWindowWidth();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A pending collapse is cancelled so the icon does not turn into the
                        // handle in the middle of a gesture.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        orignalX = (int) event.getRawX();
                        orignalY = (int) (event.getRawY() - topTitleHeight);
                        layoutParams = (AbsoluteLayout.LayoutParams) linearLayout.getLayoutParams();
                        Logger.logErrorObject("postion is ================> x=" + layoutParams.x + "; y=" + layoutParams.y);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Dragging is ignored while the menu is open.
                        if (menue == null || menue.getVisibility() != VISIBLE) {
                            moveViewByLayout(linearLayout, (int) event.getRawX(), (int) event.getRawY());
                            layoutParams = (AbsoluteLayout.LayoutParams) linearLayout.getLayoutParams();
                            Logger.logErrorObject("postion is ================> x=" + layoutParams.x + "; y=" + layoutParams.y);
                        }
                        break;
                    // Example: a press at (100,200) and a release at (108,195) give differences of
                    // 8 and 5, both under 10, so the gesture counts as a tap.
                    case MotionEvent.ACTION_UP:
                        // a release close to the press point counts as a tap
                        if (Math.abs(orignalX - rawX) < 10 && Math.abs(orignalY - rawY) < 10) {
                            // show menu
                            if (menue == null || menue.getVisibility() != VISIBLE) {
                                // A new menu is built on each opening, which also cancels the
                                // collapse timer.
                                initControlMenue();
                                menue.setVisibility(VISIBLE);
                                int[] p = new int[2];
                                controlView.getLocationInWindow(p);
                                layoutParams = (AbsoluteLayout.LayoutParams) linearLayout.getLayoutParams();

                                // The direction the menu opens is chosen by which half of the
                                // screen the controller is in.
                                if (p[0] < windowWidth / 2) {
                                    menue.menuLayout.setBackgroundResource(ResUtil.getDrawableId(getContext(), "cmge_dragon_left"));
                                    // Left half: the menu starts two thirds of the way across the
                                    // icon, for example x = 60 for a 90-pixel icon, and the inner
                                    // layout stays where it is.
                                    AbsoluteLayout.LayoutParams mLayoutParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                            layoutParams.height, imageView.getWidth() * 2 / 3, 0);

                                    menue.setLayoutParams(mLayoutParams);
                                    linearLayout.addView(menue);
                                } else {
                                    menue.menuLayout.setBackgroundResource(ResUtil.getDrawableId(getContext(), "cmge_dragon_right"));
                                    AbsoluteLayout.LayoutParams mParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, layoutParams.height, 0, 0);
                                    linearLayout.addView(menue);
                                    // The menu must be added and measured before measuredWidth is
                                    // read below.
                                    menue.measureMenu();

                                    // the menu opens to the left, so the controller sits right of it
                                    mParams.x = menue.measuredWidth - imageView.getWidth() / 3;
                                    mParams.y = 0;
                                    linearLayout.updateViewLayout(controlView, mParams);
                                    LayoutParams mLayParams = (LayoutParams) linearLayout.getLayoutParams();
                                    int screenWidth = windowWidth;

                                    // The inner layout shifts left so the menu fits on screen.
                                    // With a 1080-pixel screen, a 400-pixel menu and a 90-pixel
                                    // icon, the controller offset is 400 - 30 = 370 and the layout
                                    // x is 1080 - 400 - 60 = 620.
                                    mLayParams.x = screenWidth - menue.measuredWidth - imageView.getWidth() * 2 / 3;
                                    linearLayout.setLayoutParams(mLayParams);

                                }
                            } else {
                                // remove menu
                                if (menue != null) {
                                    // Closing the menu returns the controller to an edge;
                                    // showhideDragon then re-snaps it and restarts the collapse
                                    // timer.
                                    removeMenu();
                                } else {
                                    moveViewByLayout(linearLayout, (int) event.getRawX(), (int) event.getRawY());
                                }
                                showhideDragon();

                            }
                        } else {
                            // dragged: dock the controller to the nearest side unless the menu is open
                            if (menue == null || menue.getVisibility() != VISIBLE) {

                                showhideDragon();
                            }

                        }

                        // The shared params are refreshed from the inner layout and the press
                        // point is cleared for the next gesture.
                        layoutParams = (AbsoluteLayout.LayoutParams) linearLayout.getLayoutParams();
                        orignalX = 0;
                        orignalY = 0;
                        break;
                    default:
                        break;
                }
                // Consumes every event so MOVE and UP keep arriving after DOWN.
                return true;
            }
        });
        linearLayout.addView(controlView);
    }

    /**
     * Caches the default display's pixel size; it is called from the touch, draw, attach and
     * placement paths so edge math uses current values.
     */
    private void initWindowWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        windowWidth = dm.widthPixels;
        windowHeight = dm.heightPixels;
    }

    /**
     * Centres the controller on the raw touch point, and moves only when the whole controller
     * stays on screen; otherwise the move is dropped. With a 1080x1920 screen and a 120x80
     * controller, a touch at x=50 gives 50 - 60 = -10, so nothing moves.
     */
    private void moveViewByLayout(View view, int rawx, int rawy) {
        if (controlView.getWidth() / 2 + rawx <= windowWidth && rawx - controlView.getWidth() / 2 >= 0 && controlView.getHeight() / 2 + rawy <= windowHeight && rawy - controlView.getHeight() / 2 >= 0) {
            // The handle drawable is chosen by which half of the screen the touch is in.
            if (rawx > windowWidth / 2) {
                hideImgView.setBackgroundResource(ResUtil.getDrawableId(getContext(), "cmge_dragon_img_hide_left"));
            } else {
                hideImgView.setBackgroundResource(ResUtil.getDrawableId(getContext(), "cmge_dragon_img_hide_right"));
            }
            linearLayout.invalidate();
            int x = rawx - controlView.getWidth() / 2;
            // topTitleHeight is removed here, so callers pass the raw Y unchanged.
            int y = rawy - topTitleHeight - controlView.getHeight() / 2;
            int w = view.getWidth();
            int h = view.getHeight();
            layoutParams.x = x;
            layoutParams.y = y;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Sets the view's bounds directly, centred on the icon's size and enlarged by delta on the
     * right and bottom.
     */
    private void moveViewByLayout(View view, int x, int y, int delta) {

        x = x - imageView.getWidth() / 2;
        y = y - topTitleHeight - imageView.getHeight() / 2;

        int rt = x + view.getWidth() + delta;
        int rb = y + view.getHeight() + delta;
        view.layout(x, y, rt, rb);

    }

    /**
     * Snaps the controller's horizontal position to the nearer screen edge and schedules its
     * collapse into the side handle. It does nothing while the handle is showing.
     */
    private void showhideDragon() {
        if (hideImgView != null && hideImgView.getVisibility() == VISIBLE) {
            return;
        }
        controlView.setVisibility(VISIBLE);
        imageView.setVisibility(VISIBLE);
        int[] p = new int[2];
        controlView.getLocationOnScreen(p);
        int[] origin = new int[2];
        getLocationOnScreen(origin);

        // Only X snaps to an edge; the current Y, relative to this view, is kept.
        final int t = p[1] - origin[1];
        initWindowWidth();
        int x = p[0];
        // Example: on a screen 1080 pixels wide with a 100-pixel icon, a controller at x=700 (over
        // 540) snaps right to x=980, and one at x=300 snaps to 0.
        if (x > windowWidth / 2) {
            hideImgView.setBackgroundResource(ResUtil.getDrawableId(getContext(), "cmge_dragon_img_hide_left"));
            x = windowWidth - imageView.getWidth();
        } else {
            hideImgView.setBackgroundResource(ResUtil.getDrawableId(getContext(), "cmge_dragon_img_hide_right"));
            x = 0;
        }
        // A new params object replaces the field, so later writes go to this object; the height is
        // carried over from the previous params.
        layoutParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, layoutParams.height, x, t);

        Logger.logErrorObject("postion is ================> x=" + layoutParams.x + "; y=" + layoutParams.y);

        updateViewLayout(linearLayout, layoutParams);

        final int finalX = x;
        // after five seconds the controller collapses into the side handle
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // move to side
                hideImgView.setVisibility(VISIBLE);
                imageView.setVisibility(INVISIBLE);
                // The right edge is recomputed from the handle's width rather than the icon's.
                int x = finalX;
                if (x > windowWidth / 2) {
                    x = windowWidth - hideImgView.getWidth();
                } else {
                    x = 0;
                }
                // Writes into whatever object the layoutParams field holds when the timer fires,
                // with t captured at snap time.
                layoutParams.x = x;
                layoutParams.y = t;
                linearLayout.setLayoutParams(layoutParams);
                Logger.logErrorObject("postion is ================> x=" + layoutParams.x + "; y=" + layoutParams.y);
                linearLayout.invalidate();

            }
        };
        countDownTimer.start();

    }

    /**
     * Places the inner layout at (x, y) and shows the whole view only when an instance exists and
     * the signature is verified. If the view was hidden, any old timer is cancelled; if the icon
     * rather than the handle is showing, the controller is snapped to an edge again.
     */
    public void addToWindow(int x, int y) {
        layoutParams = (AbsoluteLayout.LayoutParams) linearLayout.getLayoutParams();
        layoutParams.x = x;
        layoutParams.y = y;
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.invalidate();
        Logger.logErrorObject("postion is ================> x=" + layoutParams.x + "; y=" + layoutParams.y);
        initWindowWidth();
        if (instance != null && AppSignature.signatureVerified) {
            if (instance.getVisibility() != VISIBLE) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                if (imageView.getVisibility() == VISIBLE) {
                    showhideDragon();
                }
            }
            instance.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        initWindowWidth();
        super.dispatchDraw(canvas);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    protected void onAttachedToWindow() {
        initWindowWidth();
        super.onAttachedToWindow();
    }

    /**
     * Closes any open menu first, then hides the view with GONE; addToWindow can make it visible
     * again.
     */
    public void removeFromWindow() {
        if (instance != null) {
            if (menue != null) {
                removeMenu();
            }
            instance.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the menu, puts the controller back at the inner layout's origin, and moves the inner
     * layout to the edge nearer the controller's current screen position. Setting menue to null
     * makes the next tap build a new menu.
     */
    public void removeMenu() {
        if (menue == null || linearLayout == null) {
            return;
        }

        int[] p = new int[2];
        controlView.getLocationOnScreen(p);

        int x = p[0];
        int targetX;
        if (x > windowWidth / 2) {
            targetX = windowWidth - imageView.getWidth();
        } else {
            targetX = 0;
        }

        menue.setVisibility(View.GONE);
        linearLayout.removeView(menue);

        // Clears the controller offset that was set when the menu opened on the right.
        AbsoluteLayout.LayoutParams mParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, layoutParams.height, 0, 0);

        linearLayout.updateViewLayout(controlView, mParams);
        mParams = (LayoutParams) linearLayout.getLayoutParams();
        mParams.x = targetX;
        linearLayout.setLayoutParams(mParams);
        menue = null;
    }
}
