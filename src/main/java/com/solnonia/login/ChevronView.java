/*
 * Draws a left-pointing chevron outline in black with a 2 dp stroke. Its two arms start right of
 * the centre, one above and one below, and meet at the centre.
 */
package com.solnonia.login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.view.View;

import com.solnonia.login.ui.UiHelper;

public class ChevronView extends View {

	private int size = 0;
	
	public ChevronView(Context context,int size) {
		super(context);
		this.size = size;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int r = size / 2;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.TRANSPARENT);
		canvas.drawPaint(paint);
		paint.setColor(Color.BLACK);
		double t = 0.4;
		// Arm ends sit 0.4 r from the centre on each axis. For size 40, r is 20, so in a 60 by 60
		// view p1 is (38, 38), p2 is (30, 30) and p3 is (38, 22).
		Point p1 = new Point((int) ((height / 2) + r * t), (int) ((height / 2) + r * t));
		Point p2 = new Point((width / 2), (width / 2));
		Point p3 = new Point((int) ((height / 2) + r * t), (int) ((height / 2) - r * t));
		Path path = new Path();
		path.moveTo(p1.x, p1.y);
		path.lineTo(p1.x, p1.y);
		path.lineTo(p2.x, p2.y);
		path.lineTo(p3.x, p3.y);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(UiHelper.dp(2));
		canvas.drawPath(path, paint);

	}
}
