/*
 * A TextView subclass whose only addition is setPrimaryText, which sets the displayed text.
 */
package com.peldevik.overseas.sdk.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The corner label on a pay-list item (its rebate title).
 */
public class TriangleLabelView extends TextView {

	public TriangleLabelView(Context context) {
		super(context);
	}

	public TriangleLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * No separate primary field is kept; this is just setText, so a later setText replaces it.
	 */
	public void setPrimaryText(String text) {
		setText(text);
	}
}
