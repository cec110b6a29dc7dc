/*
 * Shows a one-button message screen, or skips it, and in both cases calls showDragonController on
 * CmgeSdkManager with 300, 300 before finishing. openActivity starts it with the text and a marker
 * extra, and onCreate reads the text back. Only when the marker is true does onCreate build the
 * message layout, whose button makes that call and finishes. Without the marker the call and
 * finish happen at once. openUrl is a separate helper that hands a link to a browser.
 */
package com.peldevik.overseas.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.common.utils.StringUtils;
import com.peldevik.overseas.sdk.common.utils.SystemUtil;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class MultifunctionalActivity extends Activity {
	/**
	 * These intent extra keys are shared by openActivity and onCreate, so renaming one side breaks
	 * the hand-off.
	 */
	public final static String MC_OPEN_FROM_DRAGONCONTROLVIEW = "open_by_dragon";
	public final static String SHOW_CONTENT_INFO = "show_info";
	private TextView tvTips = null;
	private Button btnComfirm = null;
	private String tips = null;
	
	
	private void dailogView(){
		// The theme is applied before setContentView so that the inflated views pick it up.
		setTheme(ResUtil.getStyleId(getBaseContext(), "cmge_login_activity"));
		setContentView(ResUtil.getLayoutId(getBaseContext(), "cmge_pay_success_dialog"));
		tvTips = (TextView)findViewById(ResUtil.getId(getBaseContext(), "cmge_paysuccess_des"));
		btnComfirm = (Button)findViewById(ResUtil.getId(getBaseContext(), "cmge_paysuccess_comfirm"));
		btnComfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CmgeSdkManager.getInstance().showDragonController(getBaseContext(), 300, 300);
				finish();				
			}
		});
		// tips can be null if the extra was missing, although openActivity itself never sends an
		// empty one.
		tvTips.setText(tips);
	}
	
	public static void openActivity(Context context,String info){
		// A null context or empty info ends here without starting anything.
		if(context == null || StringUtils.isEmpty(info)) return;
		try{
			Intent i = new Intent(context, MultifunctionalActivity.class);
			// NEW_TASK is needed because context may be an application or service context rather
			// than an Activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra(MC_OPEN_FROM_DRAGONCONTROLVIEW, true);
			i.putExtra(SHOW_CONTENT_INFO, info);
			// The availability check stops a missing handler from throwing. Any other exception is
			// swallowed below, so the caller gets no signal of failure.
			if (SystemUtil.isIntentAvailable(context, i)) {
				context.startActivity(i);
			}
		}catch (Exception e) {
		}
	}
	
	/**
	 * Opens the page in a browser. Does nothing for a null context, an empty url or no browser.
	 */
	public static void openUrl(Context context, String url) {
		if (context == null || StringUtils.isEmpty(url)) return;
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (SystemUtil.isIntentAvailable(context, i)) {
			context.startActivity(i);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		tips = i.getStringExtra(SHOW_CONTENT_INFO);
		// The extra defaults to false, so an intent without it skips the message screen.
		if (i.getBooleanExtra(MC_OPEN_FROM_DRAGONCONTROLVIEW, false)) {
			dailogView();
		}else {
			CmgeSdkManager.getInstance().showDragonController(getBaseContext(), 300, 300);
			finish();
		}		
	}
}
