/*
 * Shows a change-password form prefilled with a username and checks the inputs locally. It then
 * calls LoginApi.changePassword through a BackgroundTask and reports the outcome on the hosting
 * BaseActivity. submit stops at the first failed check with a toast, and only then starts the task
 * and shows progress. The task's result handler dismisses progress, stores the new credentials on
 * success and goes back. Attaching and detaching the view turn the activity's title bar and back
 * handling on and off.
 */
package com.peldevik.overseas.sdk.login.views;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.peldevik.overseas.sdk.common.model.DeviceInfo;
import com.peldevik.overseas.sdk.common.util.BackgroundTask;
import com.peldevik.overseas.sdk.common.util.ClickFilter;
import com.peldevik.overseas.sdk.common.util.NetworkUtil;
import com.peldevik.overseas.sdk.common.util.TextUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.model.ModifyPasswordResult;
import com.peldevik.overseas.sdk.login.request2.AccountDbHelper;
import com.peldevik.overseas.sdk.login.request2.GuestAccountStore;
import com.peldevik.overseas.sdk.login.request2.InputValidator;
import com.peldevik.overseas.sdk.login.request2.LoginApi;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class ModifyPasswordView extends BaseView {
   
    private ImageView userImage;
    private EditText usernameEdit;
    
    private ImageView oldPasswordImage;
    private EditText oldPasswordEdit;
    
    private ImageView newPasswordImage;
    private EditText newPasswordEdit;
    private ImageView eyeImage;
    
    private ImageView confirmPasswordImage;
    private EditText confirmPasswordEdit;
    
    private Button submitButton;
    private Button cancelButton;
    
    private BaseActivity activity;
    
    AccountDbHelper loginStore;
    
    
    /**
     * Null until a submit passes every check; each later passing submit replaces it with a new
     * task, and setEnabledFlag acts on the latest one.
     */
    BackgroundTask<ModifyPasswordResult> task;
    
    public ModifyPasswordView(BaseActivity activity, String username, boolean editable, boolean isVertical) {
        super(activity, ResUtil.getLayoutId(activity, "cmge_modify_password_view"));
        
        this.activity = activity;
        this.username=username;
        this.usernameEditable=editable;
        loginStore = AccountDbHelper.getInstance(getContext());
        
        // initViews must run after activity, username and usernameEditable are assigned, because
        // it reads them to resolve ids and fill the form.
        initViews();
    }
    /**
     * Field initializers run right after super(), before the rest of the constructor body, so
     * these defaults are always overwritten by the constructor's assignments.
     */
    private String username="";
    boolean usernameEditable=false;
    private void initViews(){
        
        userImage=(ImageView) findViewById(ResUtil.getId(activity, "cmge_modify_user_img"));
        usernameEdit =  (EditText) findViewById(ResUtil.getId(activity, "cmge_modify_username"));
        usernameEdit.setText(this.username);
        usernameEdit.setOnFocusChangeListener(new FocusHighlighter(userImage));
        // A fixed username disables the field and keeps its icon marked selected, so submit sends
        // the prefilled name after trimming.
        if(!usernameEditable){
        	usernameEdit.setEnabled(false);
            userImage.setSelected(true);
        }
        
        oldPasswordImage=(ImageView) findViewById(ResUtil.getId(activity, "cmge_modify_pass1_img"));
        oldPasswordEdit = (EditText)findViewById(ResUtil.getId(activity, "cmge_modify_old_password_et"));
        oldPasswordEdit.setOnFocusChangeListener(new FocusHighlighter(oldPasswordImage));
        
        newPasswordImage=(ImageView) findViewById(ResUtil.getId(activity, "cmge_modify_pass2_img"));
        newPasswordEdit = (EditText)findViewById(ResUtil.getId(activity, "cmge_modify_new_password_et"));
        newPasswordEdit.setOnFocusChangeListener(new FocusHighlighter(newPasswordImage));
        eyeImage=(ImageView) findViewById(ResUtil.getId(activity, "cmge_modify_eye_img"));
        // The new-password field starts hidden, matching the eye-off icon; the click handler flips
        // both together and uses the icon's selected state as the only record of visibility.
        eyeImage.setSelected(false);
        eyeImage.setBackgroundResource(ResUtil.getDrawableId(activity, "cmge_eye_off"));
        eyeImage.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				if(eyeImage.isSelected()){
					//关闭密码可见
					eyeImage.setSelected(false);
					eyeImage.setBackgroundResource(ResUtil.getDrawableId(activity, "cmge_eye_off"));
					
					// The two input-type values pair with the eye-off and eye-on icons; only the
					// new-password field is toggled, while the old and confirm fields keep their
					// layout input type.
					newPasswordEdit.setInputType(129);
				}else{
					//开启
					eyeImage.setSelected(true);
					eyeImage.setBackgroundResource(ResUtil.getDrawableId(activity, "cmge_eye_on"));
					
					newPasswordEdit.setInputType(144);
				}
			}

        });
        
        confirmPasswordImage=(ImageView) findViewById(ResUtil.getId(activity, "cmge_modify_pass3_img"));
        confirmPasswordEdit = (EditText)findViewById(ResUtil.getId(activity, "cmge_modify_confirm_password_et"));
        confirmPasswordEdit.setOnFocusChangeListener(new FocusHighlighter(confirmPasswordImage));
         
        
        submitButton=(Button)findViewById(ResUtil.getId(activity, "cmge_modify_submit_bt"));
        submitButton.setOnClickListener(this);
        cancelButton=(Button)findViewById(ResUtil.getId(activity, "cmge_modify_cancel_bt"));
        cancelButton.setOnClickListener(this);
    }
    
    /**
     * Checks run in a fixed order and the first failure wins: username, old password, new
     * password, confirmation match, then network. For example, an empty username plus a mismatched
     * confirmation shows only the username message. Trimming means surrounding spaces never become
     * part of a password.
     */
    private void submit() {
        final String username = usernameEdit.getText().toString().trim();
        final String oldPassword = oldPasswordEdit.getText().toString().trim();
        final String password = newPasswordEdit.getText().toString().trim();
        String passwordConfirm = confirmPasswordEdit.getText().toString().trim();        
         
        // The validator returns InputValidator.RESULT_OK or a ready-to-show message, which is
        // toasted as is.
        String result = InputValidator.validateUsernameNotEmpty(username, getContext());
        if (!result.equals(InputValidator.RESULT_OK)) {
            activity.showToast(result);
            return;
        }
        
        result = InputValidator.validatePassword(oldPassword, getContext());
        if (!result.equals(InputValidator.RESULT_OK)) {
            activity.showToast(result);
            return;
        }
        
        result = InputValidator.validatePassword(password, getContext());
        if (!result.equals(InputValidator.RESULT_OK)) {
            activity.showToast(result);
            return;
        }         
        
        // Compared after trimming, so "abc " and "abc" count as equal; equality with an already
        // validated new password is the only check the confirmation needs.
        if (!password.equals(passwordConfirm)) {
        	activity.showToast(TextUtil.getString(getContext(),ResUtil.getStringId(activity, "cmge_password_match_error")));
            return;
        }
        
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
        	activity.showToast(TextUtil.getString(getContext(),ResUtil.getStringId(activity, "cmge_no_netwrok_connected")));
            return;
        }
         
         // The captured values are final so the anonymous task can use them; doInBackground's
         // return is handed to onResult and from there to handleResult.
         task = new BackgroundTask<ModifyPasswordResult>() {

			@Override
			protected ModifyPasswordResult doInBackground() {
				ModifyPasswordResult result = LoginApi.getInstance(getContext())
                        .changePassword(username, oldPassword, password);				
				return result;
			}
        	 
             protected void handleResult(ModifyPasswordResult result){
                 
            	 activity.dismissProgress();
            	 // A null result shows the generic network error; a non-zero code shows the server
            	 // message only when it is non-empty, otherwise nothing is shown and the form
            	 // stays open.
            	 if(result != null) {
                     if(result.code == 0) {
                    	 // On code 0 the new password is stored with the current time in
                    	 // milliseconds before the success toast, and goBack then leaves this
                    	 // view.
                    	 GuestAccountStore.saveAccount(activity, username, password, DeviceInfo.getUserId(activity), System.currentTimeMillis());
                         activity.showToast(TextUtil.getString(getContext(),ResUtil.getStringId(activity, "cmge_modify_password_ok")));
                         
                         activity.goBack();
                     } else {
                     	String errorMsg = result.message;
                         if(errorMsg != null && !"".equals(errorMsg)) {
                        	 activity.showToast(result.message);
                         }
                     }
                 } else {
                	 activity.showToast(TextUtil.getString(getContext(),ResUtil.getStringId(activity, "cmge_netwrok_error")));
                 }
             }
			
			@Override
			protected void onResult(ModifyPasswordResult result) {
				handleResult((ModifyPasswordResult)result);
			}
			@Override
			public Activity getActivity() {
				return activity;
			}
			
			@Override
			protected void onCancelled() {
				
			}
			
        };
      
        // Progress is shown after the task starts and is dismissed only in handleResult.
        task.execute();
        activity.showProgress();
    }
    
    @Override
    public void setEnabledFlag(boolean enabled) {
    	if (task != null) {
    		task.setCancelled(enabled);
    	}
    }
    
    @Override
	protected void onAttachedToWindow() {
		
		// These title bar and back settings apply while the form is attached; onDetachedFromWindow
		// reverses each call.
		activity.setTitleBarVisibility(View.VISIBLE);
		activity.setBackEnabled(true);
		activity.setTitleText(0, TextUtil.getString(getContext(),ResUtil.getStringId(getContext(), "cmge_modify_password_title")));
		
		super.onAttachedToWindow();
	}
    
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Ids are resolved by resource name at run time, matching the names used in initViews;
        // submit runs only when ClickFilter.isClickAllowed returns true, while cancel always goes
        // back.
        if (id == ResUtil.getId(activity, "cmge_modify_submit_bt")) {        	
            if (ClickFilter.isClickAllowed()) {
                submit();
            }
        }else if (id == ResUtil.getId(activity, "cmge_modify_cancel_bt")) {
        	activity.goBack();
        }
    }
    
    @Override
	protected void onDetachedFromWindow() {
		
    	activity.setTitleBarVisibility(View.GONE);
		activity.setBackEnabled(false);
		activity.setTitleText(View.GONE, "");
		
		super.onDetachedFromWindow();
	}
}
