/*
 * A one-button dialog whose content area holds either given text lines or any view, with button
 * clicks handled through a stack of listeners. The base constructor inflates the layout by name,
 * makes the dialog non-cancelable, and seeds the stack with a listener that cancels the dialog.
 * setBtnClickListener pushes more listeners on top. A click runs them newest first, popping each,
 * so the cancelling listener pushed first runs last. The String[] constructor adds one centered
 * TextView per line and widens the window to fit the widest line.
 */
package com.peldevik.overseas.sdk.login.dialogs;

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

import com.peldevik.overseas.sdk.common.utils.DimensionUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.Stack;

public class BaseDialog extends Dialog {
	private LinearLayout dialogContent;
	private Button dialogBt;
	/**
	 * This is the extra width in dip added around the measured text in setDialogWidth.
	 */
	public static int SPACE_IN_DIP = 40;
	/**
	 * On a click, listeners run last-in first-out, and the bottom one cancels the dialog.
	 */
	private Stack<View.OnClickListener> lisStack = new Stack<View.OnClickListener>();
	public View mainView;
	
	public int getViewWidth(View child){
		// UNSPECIFIED specs let the view take its natural width with no limit, and 5 px are added
		// on top.
		child.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return child.getMeasuredWidth()+5;
	}
	
	// 设置dialog宽度
	public void setDialogWidth(int width){
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		// For example, text 300 px wide at density 2 gives 300 + 80 = 380 px if dip2px scales by
		// density. On a 1080 px screen the cap below is 972 px, so 380 stays.
		params.width = width + DimensionUtil.dip2px(getContext(), SPACE_IN_DIP);
		int screenWidth = DimensionUtil.getScreenWidth(getContext());
		if(params.width > screenWidth*0.9){
			params.width = (int) (screenWidth*0.9);
		}
	}
	
	public BaseDialog(Context context){
		super(context,ResUtil.getStyleId(context, "cmge_base_dialog_style"));
		mainView =LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "cmge_base_dialog_view"), null);
		setContentView(mainView);
		
		setCancelable(false);
		
		dialogContent = (LinearLayout)findViewById(ResUtil.getId(context, "cmge_base_dialog_content"));
		dialogBt = (Button)findViewById(ResUtil.getId(context, "cmge_base_dialog_btn"));
		
		
		lisStack.push(new View.OnClickListener() {
			public void onClick(View v) {
				Logger.print_red("OnClicklistener in BaseDialog");
				BaseDialog.this.cancel();
			}
		});
		
		
		dialogBt.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// After one click the stack is empty, so later clicks run no listener.
				while(lisStack.size()>0){
					lisStack.peek().onClick(v);
					lisStack.pop();
				}
			}
		});
	}
	
	public BaseDialog(Context context, String [] params) {
		this(context);
		/**
		 * show the content
		 */
		if(params != null && params.length > 0){
			int textWidth = 0;
			for(String param : params){
				TextView content = new TextView(context);
				content.setText(param);
				content.setTextColor(Color.parseColor("#ff626262"));
				content.setTextSize(18);
				content.setGravity(Gravity.CENTER);
				int width = getViewWidth(content);
				// Only the widest line is kept, so every line fits in the width passed on.
				if(width > textWidth)
					textWidth = width;
				dialogContent.addView(content,new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			if(textWidth != 0){
				setDialogWidth(textWidth);
			}
		}
	}
	
	public void setBtnClickListener(View.OnClickListener btnListener){
		// A null listener is ignored, so the click still reaches the cancelling listener.
		if(btnListener != null)
			lisStack.push(btnListener);
	}

	public void setBtnText(String text){
		dialogBt.setText(text);
	}
	
	public void setBtnVisibility(int visibility){
		dialogBt.setVisibility(visibility);
	}
	
	public void setContent(View view) {
		// This replaces everything, including text lines from the constructor, but the window
		// width set from those lines stays.
		dialogContent.removeAllViews();
		dialogContent.addView(view,new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
