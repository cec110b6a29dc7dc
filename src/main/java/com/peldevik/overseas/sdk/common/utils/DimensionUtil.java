/*
 * Converts between dp and pixels, reports screen width, and decides whether the device is a
 * tablet, using the default display's metrics. There are two tablet tests: one computes the
 * physical diagonal in inches from pixels and dpi and compares it with 7, and the other reads the
 * configuration's screen-size class. getScreenDetails returns a debug string built from the same
 * metrics.
 */
package com.peldevik.overseas.sdk.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public class DimensionUtil
{

	/**
	 * 装换dip为px
	 *
	 * @param context
	 * @param dip
	 * @return
	 */
	public static int dip2px(Context context, int dip)
	{
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dip at density 2.75 gives
		// 27.5 + 0.5, which is 28.
		return (int) (dip * metrics.density + 0.5f);
	}

	public static String getScreenDetails(Context context)
	{
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		DisplayMetrics displayMetrics = new DisplayMetrics();

		display.getMetrics(displayMetrics);

		//宽、高英寸数的平方

		double x=Math.pow((displayMetrics.widthPixels+0.01)/displayMetrics.xdpi, 2);

		double y=Math.pow((displayMetrics.heightPixels+0.01)/displayMetrics.ydpi, 2);

		//开根号得到屏幕对角线英寸数

		double screenInches = Math.sqrt(x + y);

		// The diagonal is the square root of (width/xdpi)² + (height/ydpi)², and the x and y
		// fields hold squared inches; for example, 1200 px over 400 dpi and 1600 px over 400 dpi
		// give sqrt(9 + 16), which is 5 inches.
		return "screen size:" + screenInches + " inches\n widthPixels:"+ displayMetrics.widthPixels + " xdpi:" + displayMetrics.xdpi + "\n heightPixels:" + displayMetrics.heightPixels + " ydpi:"+ displayMetrics.ydpi + "\n density="+ displayMetrics.density + "\n x(inches)=" + x + " y(inches)=" + y;

	}

	public static int getScreenWidth(Context context)
	{
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	/**
	 * Test if the we are running on an Android tablet device.
	 *
	 * @return true if is tablet device, false otherwise
	 */
	private static boolean isTabletDevice1(Context context)
	{
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);

		//宽、高英寸数的平方

		double x = Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2);
		double y = Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2);

		double screenInches = Math.sqrt(x + y);

		Log.e("screen size:", "screen size:" + screenInches + " inches");

		// True when the diagonal is at least 7 inches; the 5-inch screen above returns false.
		return (DEFAULT_SCREEN_INCHES <= screenInches);
	}

	private static final double DEFAULT_SCREEN_INCHES = 7;

	public static boolean isTabletDevice2(Context context){
		// Masks out the size bits of screenLayout; the large and xlarge classes pass.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	/**
	 * 装换px为dip
	 *
	 * @param context
	 * @param px
	 * @return
	 */
	public static int px2dip(Context context, int px)
	{
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		// The same rounding in reverse: 28 px at density 2.75 gives 10.18 + 0.5, which is 10.
		return (int) (px / metrics.density + 0.5f);
	}


}
