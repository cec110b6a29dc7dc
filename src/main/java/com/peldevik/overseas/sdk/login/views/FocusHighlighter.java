/*
 * Mirrors an input field's focus onto an ImageView's selected state, so the icon shows as selected
 * exactly while the field holds focus.
 */
package com.peldevik.overseas.sdk.login.views;

import android.view.View;
import android.widget.ImageView;

/**
 * <p>输入框获焦的高亮处理.
 */
public class FocusHighlighter implements View.OnFocusChangeListener {

	ImageView imageView;
	
	public FocusHighlighter(ImageView imageView) {
		this.imageView = imageView;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			imageView.setSelected(true);
		} else {
			imageView.setSelected(false);
		}
	}
    
}
