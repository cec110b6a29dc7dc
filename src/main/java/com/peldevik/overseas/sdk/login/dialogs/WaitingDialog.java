/*
 * A waiting dialog that spins an image while shown, driven by showIt and DismissIt rather than by
 * show and dismiss directly. The constructor applies the waiting style, inflates the layout by
 * name and finds the image. The back key cancels it and calls the given listener, while outside
 * taps do not. showIt loads and starts the animation and then shows the dialog, and DismissIt
 * clears the animation before dismissing.
 */
package com.peldevik.overseas.sdk.login.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peldevik.overseas.sdk.utils.ResUtil;

public class WaitingDialog extends Dialog{
	private LayoutInflater inflater;
	private LinearLayout dialogLayout;
	private ImageView iv;
	private Animation anim;
	
	public WaitingDialog(Context context, OnCancelListener cancelListener) {
		super(context,ResUtil.getStyleId(context, "cmge_waiting_dialog_style"));
		inflater = LayoutInflater.from(context);
		// With a null listener, the back key still cancels the dialog but nothing is called back.
		if(cancelListener != null){
			setOnCancelListener(cancelListener);
		}
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		try {
			dialogLayout = (LinearLayout)inflater.inflate(ResUtil.getLayoutId(context,
					"cmge_waiting_dialog"), null);
			setContentView(dialogLayout,new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			// If inflation throws, iv stays null, which the null checks in showIt and DismissIt
			// allow for.
			iv = (ImageView)findViewById(ResUtil.getId(context,
					"cmge_waiting_img"));
				
		} catch (Exception e) {
		}

	}
	
	public void DismissIt(){
		try {
			if(iv != null){
				iv.clearAnimation();
			}
			dismiss();
		} catch (Exception e) {
		}
	}

	public void showIt(){
		try {
			// The animation is loaded anew on each showIt, so every show cycle starts it from the
			// beginning.
			anim = AnimationUtils.loadAnimation(getContext(),
					ResUtil.getAnimId(getContext(), 
					"cmge_waiting_anim"));
			if(iv != null){
				iv.startAnimation(anim);
			}
			show();
		} catch (Exception e) {
		}

	}
}
