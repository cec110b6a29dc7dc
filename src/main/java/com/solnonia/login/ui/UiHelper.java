/*
 * Builds Android views in code, with sizes given in density-independent or scaled pixels and
 * converted through the system display metrics. The drawable builders supply the bordered and
 * gradient backgrounds that the toolbar and button factories attach. The toolbar also wires its
 * back view to finish the hosting activity. Callers pass the view ids that are set on the toolbar
 * and the button.
 */
package com.solnonia.login.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solnonia.login.ChevronView;
import com.solnonia.login.util.Logger;

import java.lang.reflect.Field;

public class UiHelper {

    public static int dp(float dpIn)
    {
        // The cast truncates: at density 1.5, 4 dp gives 6 px but 1 dp gives 1 px.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpIn, Resources.getSystem().getDisplayMetrics());

    }
    public static int sp(float spIn)
    {
        // Scales by the user's font-size setting as well as by density, and truncates like dp.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,spIn, Resources.getSystem().getDisplayMetrics());
    }

    public static GradientDrawable createBorderDrawable(boolean hasRadius) {
        GradientDrawable drawable = new GradientDrawable();
        // Draws a 1 dp border of fixed color around a fixed fill; the radius is added only when
        // asked for.
        drawable.setStroke(dp(1), Color.parseColor("#A7A7A7"));
        drawable.setColor(Color.parseColor("#FFFFFF"));

        if (hasRadius) {
            drawable.setCornerRadius(dp(4));
        }

        return drawable;
    }
    public static GradientDrawable createGradientDrawable(boolean hasRadius,int gradient_start, int gradient_end)
    {
        // The two colors run from top to bottom, start color first.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {gradient_start, gradient_end});
        if(hasRadius)
        {
            gradientDrawable.setCornerRadius(dp(4));
        }
        return gradientDrawable;
    }
    /**
     * Reads the cursor drawable resource id and the editor object from private TextView fields,
     * tints two copies of that drawable and writes them into the editor's cursor field. Any
     * failure, such as a field missing on a given platform version, is caught and ignored, which
     * leaves the default cursor.
     */
    public static void setCursorColor(EditText editText, int color) {
        // Tints the cursor by replacing the editor's cursor drawables through reflection.
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            int mCursorDrawableRes = f.getInt(editText);

            Field fEditor = TextView.class.getDeclaredField("mEditor");
            fEditor.setAccessible(true);
            Object editor = fEditor.get(editText);

            Field fCursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
            fCursorDrawable.setAccessible(true);
            // Two drawables are built from the same resource id, and each is tinted on its own.
            Drawable[] drawables = {editText.getContext().getResources().getDrawable(mCursorDrawableRes), editText.getContext().getResources().getDrawable(mCursorDrawableRes)};
            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            fCursorDrawable.set(editor, drawables);
        } catch (final Throwable ignored) {
        }
    }

    public static View createToolBar(final Activity activity, String title, int viewId )
    {
            // The 56 dp height sizes both the bar and, through backParams, the back view.
            int height = 56;
            Logger.debug("toolBar height is " + dp(height));
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, dp(height));
            RelativeLayout toolBar = new RelativeLayout(activity);
            toolBar.setBackgroundDrawable(createGradientDrawable(false, Color.parseColor("#f7e235"),Color.parseColor("#eebd2c")));
            toolBar.setLayoutParams(params);

            LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            TextView titleText = new TextView(activity);
            titleText.setLayoutParams(titleParams);
            titleText.setTextColor(Color.parseColor("#363636"));
            titleText.setText(title);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
            titleText.setGravity(Gravity.CENTER);
            toolBar.addView(titleText);



            LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            backParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // The back view is a square 80% of the bar height in integer math: at density 2.0 the
            // bar is 112 px and the back view is 112*8/10 = 89 px.
            backParams.height = dp(height)*8/10;
            backParams.width = dp(height)*8/10;

            View backView = new ChevronView(activity,dp(height));

            backView.setLayoutParams(backParams);
            backView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the back view closes the activity the toolbar was built for.
                    activity.finish();
                }
            });
            toolBar.addView(backView);

            toolBar.setId(viewId);

            return toolBar;


    }
    public static Button createButton(final Activity activity, String title, ViewGroup.LayoutParams params, int viewId, int gradient_start, int gradient_end)
    {
        Button button = new Button(activity);
        button.setLayoutParams(params);
        button.setId(viewId);
        button.setText(title);
        button.setTextColor(Color.parseColor("#363636"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        // Clearing the transformation method shows the title exactly as passed, not through the
        // theme's button text transformation such as all caps.
        button.setTransformationMethod(null);
        GradientDrawable gradientDrawable = createGradientDrawable(true, gradient_start, gradient_end);

        button.setBackgroundDrawable(gradientDrawable);


        return button;
    }
    public static ScrollView createScrollView(final Activity activity)
    {
        ScrollView scrollView= new ScrollView(activity);
        // These are FrameLayout params, so the gravity applies only inside a FrameLayout parent;
        // FILL_PARENT has the same value as MATCH_PARENT.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        scrollView.setLayoutParams(params);
        scrollView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        scrollView.setForegroundGravity(Gravity.CENTER);



        return scrollView;
    }


}
