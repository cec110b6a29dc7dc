/*
 * Lets the signed-in user link an e-mail address to the account. The constructor reads the e-mail
 * and account name from Session. If an e-mail is already stored, it shows a message with both;
 * otherwise it shows an entry field and a commit button. A commit validates the address and the
 * account name, checks the network, then sends the bind request on a SdkAsyncTask with the stored
 * password. The result dialog's button pops back with updated content, and stopSyncTask lets the
 * host cancel a pending request and dismiss the waiting dialog.
 */
package com.peldevik.overseas.sdk.login.views.forSEA;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.entity.Account;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.NetworkImpl;
import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.common.utils.SdkAsyncTask;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.login.dialogs.DialogFactory;
import com.peldevik.overseas.sdk.login.results.BindRelatedResult;
import com.peldevik.overseas.sdk.login.utils.AccountHelper;
import com.peldevik.overseas.sdk.login.utils.Checker;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class BindAccountEmailSEA extends BaseView {
   private EditText bind_email;
   private Button bind_commit;
   private TextView bind_message;
   private LinearLayout bindedView;
   private LinearLayout unBindView;
   private BaseActivity activityMgr;

   /**
    * Read once from Session in the constructor; used both in the bound-state message and as the
    * request's account.
    */
   private String account;
   /**
    * True only when Session holds a non-empty e-mail; it chooses which panel initMainView shows.
    */
   private boolean isBinded;
   private ImageView title_back;
   private TextView title_text;
   private SdkAsyncTask<BindRelatedResult> syncTask;

   public BindAccountEmailSEA(BaseActivity activityMgr, int flag) {
      super(activityMgr, ResUtil.getLayoutId(activityMgr, "cmge_account_bind_email_sea"));
      this.activityMgr = activityMgr;
      String email = Session.getEmail(activityMgr);
      account = Session.getUserAccount(activityMgr);
      if (!TextUtils.isEmpty(email)) {
         isBinded = true;
      }

      initMainView(activityMgr, isBinded, account, email);

   }

   /**
    * Validates the account name first and shows Checker's message unless it returns IS_OK. Then it
    * validates the e-mail: 0 proceeds, 1 shows the cmge_input_email_null toast, 2 shows the
    * format-error dialog, and any other value does nothing.
    */
   private void doBind(final String email) {
      String result = Checker.checkUsername(account, getContext());
      if (!result.equals(Checker.IS_OK)) {
         activityMgr.showToastMsg(result);
         return;
      }

      int checkEmailRes = Checker.checkEmail(email);
      if (checkEmailRes == 0) {
         // The task is not started without a connection, so no waiting dialog is left open.
         if (!NetworkImpl.isNetworkConnected(getContext())) {
            activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(getContext(), "cmge_no_netwrok_connected")));
            return;
         }

         syncTask = new SdkAsyncTask<BindRelatedResult>() {
            public Activity getOwnerActivity() {
               return activityMgr;
            }

            protected void onCancelled() {

            }

            // Runs off the UI thread and sends the account name, the password from AccountHelper's
            // current account, and the e-mail.
            protected BindRelatedResult doInBackground() {
               Account userAccount = AccountHelper.initAccount(activityMgr);
               return Req.getInstance(getContext()).doAccountBindToEmail(account, userAccount.user_password, email);
            }

            // Always dismisses the waiting dialog first. A null result shows a network-error
            // toast, and code 0 shows the done dialog. Any other code shows its description, but
            // only if it is non-empty.
            protected void onPostExecute(BindRelatedResult result) {
               activityMgr.cancelWaitingDialog();
               if (null != result) {
                  if (result.resultCode == 0) {
                     DialogFactory.showEmailBindDoneDialogSEA(activityMgr, email, new OnClickListener() {
                        public void onClick(View v) {
                           // Closing the done dialog returns to the previous view with refreshed
                           // content, which then sees the new e-mail.
                           activityMgr.popViewFromStackWithUpdatedContent();
                        }
                     });
                  } else {
                     // 435: the e-mail is already bound to another account
                     if (result.resultCode == 435) {
                        DialogFactory.showAlreadyBindError(activityMgr, new String[]{
                              ResourceUtil.getStringFromRes(activityMgr.getBaseContext(),
                                                            ResUtil.getStringId(activityMgr.getBaseContext(), "cmge_email_used_error")
                              )
                        });
                     } else if (result.resultDesc != null && !"".equals(result.resultDesc)) {
                        activityMgr.showToastMsg(result.resultDesc);
                     }

                  }
               } else {
                  activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(getContext(), "cmge_netwrok_error")));
               }

            }
         };
         // The task starts before the waiting dialog appears; onPostExecute or stopSyncTask is
         // what dismisses it.
         syncTask.execute();
         activityMgr.showWaitingDialog();

      } else if (checkEmailRes == 1) {
         activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(getContext(), "cmge_input_email_null")));
      } else if (checkEmailRes == 2) {
         DialogFactory.showEmailFormatError(activityMgr);
      }

   }

   /**
    * Trims the input and stops on an empty or malformed address; doBind then runs the same e-mail
    * check again along with the account-name check.
    */
   private void findPassEmailCommit() {
      String email = bind_email.getText().toString().trim();
      int checkEmailRes = Checker.checkEmail(email);
      if (1 == checkEmailRes) {
         activityMgr.showToastMsg(ResourceUtil.getStringFromRes(activityMgr, ResUtil.getStringId(activityMgr, "cmge_input_email_null")));
         return;
      }

      if (2 == checkEmailRes) {
         DialogFactory.showEmailFormatError(activityMgr);
         return;
      }

      this.doBind(email);

   }

   /**
    * bind_email and bind_commit are set only in the unbound branch. In the bound state they stay
    * null, so onClick never matches a view.
    */
   private void initMainView(BaseActivity activityMgr, boolean isBinded, String uid, String email) {
      bindedView = (LinearLayout)findViewById(ResUtil.getId(activityMgr, "cmge_account_bind_email_binded"));
      unBindView = (LinearLayout)findViewById(ResUtil.getId(activityMgr, "bind_email_commit"));
      if (isBinded) {
         bindedView.setVisibility(VISIBLE);
         unBindView.setVisibility(GONE);
         bind_message = (TextView)findViewById(ResUtil.getId(activityMgr, "bind_email_binded_message"));
         // The format string receives the account name first, then the e-mail.
         String msg = activityMgr.getString(ResUtil.getStringId(activityMgr, "cmge_account_bind_text_bind_email"), uid, email);
         bind_message.setText(msg);
      } else {
         bindedView.setVisibility(GONE);
         unBindView.setVisibility(VISIBLE);
         bind_email = (EditText)findViewById(ResUtil.getId(activityMgr, "find_pass_email_text"));
         bind_commit = (Button)findViewById(ResUtil.getId(activityMgr, "find_pass_email_commit"));
         bind_commit.setOnClickListener(this);
         // Stops the keyboard from opening the full-screen extract editor in landscape.
         bind_email.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
      }

   }

   /**
    * Sets the host's shared header for this screen; the host must be a ManagementCenterActivity
    * for the casts to work.
    */
   private void initViewTitle(BaseActivity activityMgr) {
      ((ManagementCenterActivity)activityMgr).getBackImge().setVisibility(VISIBLE);
      ((ManagementCenterActivity)activityMgr).getCloseImge().setVisibility(INVISIBLE);
      ((ManagementCenterActivity)activityMgr).getLogoView().setVisibility(INVISIBLE);
      ((ManagementCenterActivity)activityMgr).getTitleTextView().setVisibility(VISIBLE);
      ((ManagementCenterActivity)activityMgr).getTitleTextView().setText(ResUtil.getStringId(activityMgr, "cmge_account_bind_text_1"));
   }



   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      this.initViewTitle(this.activityMgr);
   }

   public void onClick(View view) {
      if (bind_commit == view) {
         this.findPassEmailCommit();
         return;
      }

   }



   /**
    * Puts the header back to the account-management title when this view is removed.
    */
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      ((ManagementCenterActivity)activityMgr).getBackImge().setVisibility(VISIBLE);
      ((ManagementCenterActivity)activityMgr).getCloseImge().setVisibility(INVISIBLE);
      ((ManagementCenterActivity)activityMgr).getLogoView().setVisibility(GONE);
      ((ManagementCenterActivity)activityMgr).getTitleTextView().setVisibility(VISIBLE);
      ((ManagementCenterActivity)activityMgr).getTitleTextView().setText(ResUtil.getStringId(activityMgr, "cmge_dragon_acct"));
   }

   /**
    * Cancels the request if one was ever started, passing flag through to cancel, and dismisses
    * the waiting dialog either way.
    */
   public void stopSyncTask(boolean flag) {
      if (syncTask != null) {
         syncTask.cancel(flag);
      }

      activityMgr.cancelWaitingDialog();
   }


}
