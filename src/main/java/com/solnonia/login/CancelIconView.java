/*
 * Draws a round cancel badge centred on the view: a black disk, a white ring just inside it and a
 * white X. All three are sized from the size given to the constructor, not from the view's
 * measured bounds.
 */
package com.solnonia.login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.view.View;

public class CancelIconView extends View {
	
	private int size = 0;
	
	public CancelIconView(Context context,int size) {
		super(context);
		this.size = size;

	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = this.getWidth();
		int height = this.getHeight();
		int r = size / 2;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.TRANSPARENT);
		canvas.drawPaint(paint);
		paint.setStyle(Style.FILL);
		paint.setColor(Color.BLACK);
		canvas.drawCircle(width / 2, height / 2, r * 0.95f, paint);
		paint.setStyle(Style.STROKE);
		paint.setColor(Color.WHITE);
		// The ring radius is r less a tenth of r, in integer maths. For size 48, r is 24 and rr is
		// 22, so the ring stroke is 22/5 = 4 and the cross stroke is 22/3 = 7.
		int rr = r - r / 10;
		paint.setStrokeWidth(rr / 5);
		canvas.drawCircle(width / 2, height / 2, rr, paint);
		paint.setStrokeWidth(rr / 3);
		float t = 0.4f;
		canvas.drawLine(width / 2 - rr * t, width / 2 - rr * t, height / 2 + rr * t,
				height / 2 + rr * t, paint);
		canvas.drawLine(width / 2 - rr * t, width / 2 + rr * t, height / 2 + rr * t,
				height / 2 - rr * t, paint);
	}

}
