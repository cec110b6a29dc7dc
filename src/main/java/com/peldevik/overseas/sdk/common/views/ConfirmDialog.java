/*
 * Shows a two-button confirmation dialog inside an Activity and reports the choice once through
 * ConfirmCallBackInterface as CONFIRM or CANCEL, dismissing itself right after. The constructor
 * prepares the window, then initView inflates the layout by resource name and wires both buttons
 * to onClick. Callers then set the title and content text and may hide either button. Each
 * visibility change re-runs checkSpaceButton, so the spacer between the buttons shows only while
 * both are present. If inflation fails, the callback receives CANCEL straight away.
 */
package com.peldevik.overseas.sdk.common.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Space;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class ConfirmDialog extends Dialog  implements View.OnClickListener {
	private Button okBtn;
	private Button cancelBtn;
	private Space space;
	private TextView title;
	private TextView content;
	private ConfirmCallBackInterface callBack;
	private Activity mActivity;
	
	public static enum Status{
		CONFIRM,
		CANCEL
	}
	
	public interface ConfirmCallBackInterface {
		public void call(Status status);
	}
	
	public ConfirmDialog(Activity activity,ConfirmCallBackInterface callBack) {
		super(activity);
		// ColorDrawable(0) is fully transparent, so the window frame behind the inflated layout
		// does not show.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0)); 
		// This must come before initView, because Android accepts window features only before
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The back key and outside taps cannot close it, so apart from a failed inflation the
		// dialog ends only through one of the two buttons and their callback.
		setCancelable(false);
		mActivity = activity;
		this.callBack = callBack;
		initView(mActivity);
	}
	
	private void checkSpaceButton(){
		// For example, ok VISIBLE and cancel GONE gives a GONE spacer. INVISIBLE is not GONE, so
		// an INVISIBLE button still counts as present and keeps the spacer.
		if (okBtn.getVisibility()!=View.GONE && cancelBtn.getVisibility()!=View.GONE) {
			space.setVisibility(View.VISIBLE);
		}else {
			space.setVisibility(View.GONE);
		}
	}

	private void initView(Context context){
			LayoutInflater inflater = LayoutInflater.from(context);
			View confirmview;
			try {
				confirmview = inflater.inflate(ResUtil.getLayoutId(context,  "cmge_confirm_dialog_view"), null);
				setContentView(confirmview);
				okBtn = (Button)confirmview.findViewById(ResUtil.getId(context,  "cmge_confirm_dialog_view_conform"));
				okBtn.setOnClickListener(this);
				cancelBtn = (Button)confirmview.findViewById(ResUtil.getId(context,  "cmge_confirm_dialog_view_cancel"));
				cancelBtn.setOnClickListener(this);
				space = (Space)confirmview.findViewById(ResUtil.getId(context,  "cmge_confirm_dialog_view_space"));
				title = (TextView)confirmview.findViewById(ResUtil.getId(context,  "cmge_confirm_dialog_view_title"));
				content = (TextView)confirmview.findViewById(ResUtil.getId(context,  "cmge_confirm_dialog_view_content"));
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e("UI hava a problem");
				// The caller is told CANCEL at once, so a failed layout reads the same as the user
				// declining.
				callBack.call(Status.CANCEL);
				dismiss();
			} 
	}

	@Override
	public void onClick(View v) {
		// Ids are looked up by name on each click, and a view matching neither id does nothing. In
		// both branches the callback runs before dismiss.
		if (v.getId() == ResUtil.getId(getContext(), "cmge_confirm_dialog_view_conform")) {
			callBack.call(Status.CONFIRM);
			dismiss();
		}else if(v.getId() == ResUtil.getId(getContext(), "cmge_confirm_dialog_view_cancel")){
			callBack.call(Status.CANCEL);
			dismiss();
		}
	}
	
	public void setContent(String content){
		this.content.setText(content);
	}
	
	public void setTitle(String title){
		this.title.setText(title);
	}
	
	/**
	 * Hidden means GONE, so the button takes no space and the spacer check below can collapse the
	 * gap.
	 */
	public void setOkBtnEnable(boolean enable){
		if (enable) {
			okBtn.setVisibility(View.VISIBLE);
		}else {
			okBtn.setVisibility(View.GONE);
		}
		checkSpaceButton();
	}
	
	public void setCancelBtnEnable(boolean enable){
		if (enable) {
			cancelBtn.setVisibility(View.VISIBLE);
		}else {
			cancelBtn.setVisibility(View.GONE);
		}
		checkSpaceButton();
	}
	
}
