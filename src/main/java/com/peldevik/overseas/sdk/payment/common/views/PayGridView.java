/*
 * Lets a GridView be placed inside a ScrollView by measuring it at the full height of all its rows
 * instead of letting it scroll on its own.
 */
package com.peldevik.overseas.sdk.payment.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 
 * 使得gridview能够正常嵌在ScrollView中显示
 */
public class PayGridView extends GridView {

	public PayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PayGridView(Context context) {

		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// MeasureSpec keeps its mode in the top two bits, so the largest usable size is
		// Integer.MAX_VALUE shifted right by 2. AT_MOST with that size lets GridView report the
		// height of all its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);

	}
}
