/*
 * Static helpers that build and show a spinning waiting dialog and later close it. Both
 * showWaitingDialog variants inflate the same waiting layout, start the animation on its image,
 * place the inner layout in a dialog styled by name, and show it before returning. The caller
 * keeps the returned Dialog and passes it to cancelDialog when the work ends. The two variants
 * differ only in whether the user may close the dialog.
 */
package com.peldevik.overseas.sdk.common.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peldevik.overseas.sdk.utils.ResUtil;

public class DialogView {
	
	/**
	 * A null dialog or one that is not showing is left alone; only a showing dialog is dismissed.
	 */
	public static void cancelDialog(Dialog d){
		if(null != d){
			if(d.isShowing()){
				d.dismiss();
			}
		}
	}
	
	/**
	 * The back key cancels this variant and runs the given listener, while taps outside are
	 * ignored.
	 */
	public static Dialog showWaitingDialog(Context context, DialogInterface.OnCancelListener cancel) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View pgbusy = inflater.inflate(ResUtil.getLayoutId(context, "cmge_waiting_dialog"), null);
		LinearLayout layout = (LinearLayout)pgbusy.findViewById(ResUtil.getId(context, "cmge_waiting_dialog_layout"));
		ImageView iv = (ImageView)pgbusy.findViewById(ResUtil.getId(context, "cmge_waiting_img")); 
		Animation anim = AnimationUtils.loadAnimation(context,ResUtil.getAnimId(context, "cmge_waiting_anim"));
		iv.startAnimation(anim);
		Dialog dialog = new Dialog(context,ResUtil.getStyleId(context, "cmge_waiting_dialog_style"));
		// FILL_PARENT lets the layout take the whole dialog window, as sized by the style.
		dialog.setContentView(layout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(cancel);
		dialog.show();
		return dialog;
	}
	

	/**
	 * Neither the back key nor outside taps close this variant, so the caller must end it with
	 * cancelDialog.
	 */
	public static Dialog showWaitingDialog(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		View pgbusy = inflater.inflate(ResUtil.getLayoutId(context, "cmge_waiting_dialog"), null);
		LinearLayout layout = (LinearLayout)pgbusy.findViewById(ResUtil.getId(context, "cmge_waiting_dialog_layout"));
		ImageView iv = (ImageView)pgbusy.findViewById(ResUtil.getId(context, "cmge_waiting_img")); 
		Animation anim = AnimationUtils.loadAnimation(context,ResUtil.getAnimId(context, "cmge_waiting_anim"));
		iv.startAnimation(anim);
		Dialog dialog = new Dialog(context,ResUtil.getStyleId(context, "cmge_waiting_dialog_style"));
		dialog.setContentView(layout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}
}
