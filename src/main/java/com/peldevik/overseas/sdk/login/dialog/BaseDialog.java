/*
 * Shared dialog shell: a styled window that cannot be cancelled from outside, with a content area
 * and one button whose click runs a stack of listeners. Subclasses and helpers fill the content
 * through setContent or the string-array constructor, then label the button and push extra
 * listeners with addClickListener. A built-in listener at the bottom of the stack cancels the
 * dialog after the others have run.
 */
package com.peldevik.overseas.sdk.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.util.DensityUtil;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.Stack;

public class BaseDialog extends Dialog {
	
	/**
	 * Horizontal allowance in dp that setDialogWidth adds to the measured content width.
	 */
	public static int DEFAULT_PADDING_DP = 40;
	
	private Stack<View.OnClickListener> clickListeners = new Stack<>();

	public View contentView;
	private LinearLayout contentContainer;
	private Button confirmButton;


	public BaseDialog(Context context) {
		super(context, ResUtil.getStyleId(context, "cmge_base_dialog_style"));

		contentView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "cmge_base_dialog_view"), null);
		setContentView(contentView);
		// The back key and outside taps do not dismiss the dialog; the button is the way out.
		setCancelable(false);

		contentContainer = (LinearLayout) findViewById(ResUtil.getId(context, "cmge_base_dialog_content"));
		confirmButton = (Button) findViewById(ResUtil.getId(context, "cmge_base_dialog_btn"));
		
		clickListeners.push(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Logger.logError("OnClicklistener in BaseDialog");
					cancel();
				}
			});

		// 点击按钮时按后进先出顺序依次执行所有监听器
		confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Example: with a caller listener pushed after the built-in one, a click runs
					// the caller's listener first and then the cancel. Each listener is popped
					// after it runs, so a second click finds the stack empty and does nothing.
					while (clickListeners.size() > 0) {
						clickListeners.peek().onClick(v);
						clickListeners.pop();
					}
				}
		});

	}

	public BaseDialog(Context context, String[] warningStrings) {
		this(context); //在该构造函数里自动调用上边的有参数构造函数进行实例化


		// Each string becomes a centred grey 18sp line, and the dialog width follows the widest
		// line; a null or empty array leaves the content empty and the width unchanged.
		if (null != warningStrings && warningStrings.length > 0) {
			int i = 0;
			int contentMaxWidth = 0;
			for (String s : warningStrings) {

				TextView text = new TextView(context);
				text.setText(s);
				text.setTextColor(Color.parseColor("#ff626262"));
				text.setTextSize(18);
				text.setGravity(Gravity.CENTER);
				i = measureWidth(text);
				if (i > contentMaxWidth) {
					contentMaxWidth = i;
				}
				contentContainer.addView(text, new LinearLayout.LayoutParams(-2, -2));
			}
			if (contentMaxWidth != 0) {
				setDialogWidth(contentMaxWidth);
			}
		}


	}

	public void addClickListener(View.OnClickListener onClickListener) {
		if (onClickListener != null) {
			clickListeners.push(onClickListener);
		}
	}


	public void setContent(View contentView) {
		contentContainer.removeAllViews();
		// Clears the content area first, so the string lines from the other constructor are
		// replaced rather than added to.
		contentContainer.addView(contentView, new LinearLayout.LayoutParams(-2, -2));
	}


	public void setButtonText(String text) {
		confirmButton.setText(text);
	}
	
	public int measureWidth(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					 View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Natural width with no parent limits, plus 5 pixels of slack.
		int measuredWidth = view.getMeasuredWidth() + 5;
		
		return measuredWidth;
	}
	
	/**
	 * 调整Dialog的宽度，最大不超过屏幕宽度的90%
	 */
	public void setDialogWidth(int con) {
		WindowManager.LayoutParams am = this.getWindow().getAttributes();
		// Example: 300 px of content plus 40 dp at density 2 gives 380 px; on a 400 px wide screen
		// the 90% cap cuts this to 360 px.
		am.width = con + DensityUtil.dip2px(getContext(), DEFAULT_PADDING_DP);
		
		int screenWidth = DensityUtil.getScreenWidth(getContext());
		if (am.width > screenWidth * 0.9) {
			am.width = (int) (screenWidth * 0.9);
		}
	}

}
