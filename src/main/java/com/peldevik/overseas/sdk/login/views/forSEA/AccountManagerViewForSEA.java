/*
 * Builds the account-management screen as a list of rows and sends each tap to a sub-screen, a web
 * page or a toggle. initData picks which of four rows to show from the account type and whether a
 * delete URL is set, and records the skips in isThirdLogin. initMainView hands the same itemList
 * to AccountManagerAdapter. On a tap, goFuncInItem replays those skips to turn the list position
 * back into a row type. The delete row opens a WebViewActivity with the handler. A 1015 result
 * clears local account data and shows a dialog that ends the app.
 */
package com.peldevik.overseas.sdk.login.views.forSEA;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peldevik.overseas.sdk.common.entity.Account;
import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.common.utils.DevUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.common.views.ConfirmDialog;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.login.utils.AccountHelper;
import com.peldevik.overseas.sdk.login.utils.DBHelper;
import com.peldevik.overseas.sdk.login.utils.LoginUtils;
import com.peldevik.overseas.sdk.payment.WebViewActivity;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.ArrayList;

public class AccountManagerViewForSEA extends BaseView implements android.widget.AdapterView.OnItemClickListener {
   /**
    * Row types. Each value equals the loop index i in initData, which also picks the icon and text
    * resources by suffix, so rows appear in this numeric order.
    */
   private static final int ACCOUNT_MANAGER_TYPE_AUTO = 3;
   private static final int ACCOUNT_MANAGER_TYPE_BIND = 1;
   private static final int ACCOUNT_MANAGER_TYPE_DELETE = 2;
   private static final int ACCOUNT_MANAGER_TYPE_PSD = 0;
   private BaseActivity activityMgr;
   /**
    * Filled once by initData in the constructor and then shared by reference with the adapter, so
    * it must be complete before initMainView runs.
    */
   private ArrayList<Item> itemList = new ArrayList<>();
   /**
    * Set by initData when the account type is not 1 and the password row is skipped; goFuncInItem
    * reads it to shift positions.
    */
   private boolean isThirdLogin = false;
   /**
    * Handles results from the WebViewActivity that goFuncInItem starts with code 1015. On 1015 it
    * deletes the local record only when the last login type is 1, but resets the last login type
    * to -1 and shows the success dialog in every case. On 1016 it forwards the bundle's "msg"
    * value to the web page.
    */
   private Handler handler = new Handler() {
      public void handleMessage(Message msg) {
         Bundle msgBundle = msg.getData();
         int resultCode = msgBundle.getInt("resultCode");
         if (resultCode == 1015) {
            if (1 == SdkBaseInfo.getLastLoginType(AccountManagerViewForSEA.this.activityMgr)) {
               AccountManagerViewForSEA.this.delAccountLocal();
            }

            SdkBaseInfo.putLastLoginType(AccountManagerViewForSEA.this.activityMgr, -1);
            AccountManagerViewForSEA.this.showDelSuccessConfirmDalog();
         } else if (resultCode == 1016) {
            WebViewActivity.sendMsgToH5((String)msgBundle.get("msg"));
         }

      }
   };
   private ImageView title_back;

   /**
    * initData must run before initMainView, because the adapter is created there over itemList.
    */
   public AccountManagerViewForSEA(BaseActivity activityMgr) {
      super(activityMgr, ResUtil.getLayoutId(activityMgr, "cmge_account_manage_view_sea"));
      this.activityMgr = activityMgr;
      this.initData(activityMgr);
      this.initMainView(activityMgr);
   }

   /**
    * Marks the current account invalid both in the DBHelper database and through AccountHelper,
    * stamped with the current time, then clears the saved user id; the two log lines show the
    * valid accounts before and after.
    */
   private void delAccountLocal() {
      DBHelper dbHelper = DBHelper.getDatabaseInstance(this.activityMgr);
      Logger.d("  dbHelper.getAllValidAccounts() == " + dbHelper.getAllValidAccounts());
      Account account = AccountHelper.initAccount(this.activityMgr);
      Logger.d("accountName == " + account.user_name);
      dbHelper.setAccountInvalid(account.user_name);
      AccountHelper.updateAccount(this.getContext(), account.user_name, account.user_password, System.currentTimeMillis(), AccountHelper.ACCOUNT_INVALID);
      LoginUtils.saveUserIdToSp(this.activityMgr, "");
      Logger.d("  dbHelper.getAllValidAccounts() == " + dbHelper.getAllValidAccounts());
   }

   /**
    * Rebuilds the row type from a list position by undoing the rows initData skipped. Example: a
    * third-party login with no delete URL shows rows [bind, auto]. Position 0 becomes 1, which is
    * bind. Position 1 becomes 2, then 3, which is auto. No branch handles auto, so tapping that
    * row does nothing and only its switch acts.
    */
   private void goFuncInItem(int mode) {
      // third-party logins have no password item, so list positions are shifted by one
      if (this.isThirdLogin) {
         ++mode;
      }

      // without a delete URL there is no delete item, so later positions are shifted by one
      if (mode >= ACCOUNT_MANAGER_TYPE_DELETE && TextUtils.isEmpty(SdkBaseInfo.getDeleteUrl(this.activityMgr))) {
         ++mode;
      }

      if (mode == ACCOUNT_MANAGER_TYPE_PSD) {
         // Extra guard: the password row exists only when the account type is 1, so other types
         // return here.
         if (1 != SdkBaseInfo.getAccountType(this.activityMgr)) {
            return;
         }

         this.activityMgr.pushViewToStack(new ModifyPsdSEA(this.activityMgr, 0));
      } else if (ACCOUNT_MANAGER_TYPE_BIND == mode) {
         this.activityMgr.pushViewToStack(new BindAccountSEA(this.activityMgr, 0));
      } else if (ACCOUNT_MANAGER_TYPE_DELETE == mode) {
         // The web page title reuses the delete row's own text.
         String title = this.activityMgr.getResources().getText(ResUtil.getStringId(this.activityMgr, "cmge_account_manger_text_2")).toString();
         WebViewActivity.start(this.activityMgr, this.handler, 1015, SdkBaseInfo.getDeleteUrl(this.activityMgr), title);
      }

   }

   /**
    * Tries four candidate rows. Row 0 is added only when the account type is 1, row 2 only when a
    * delete URL is set, and only row 3 gets a switch. Example: account type 1 with a delete URL
    * gives all four rows, while type 2 with no URL gives rows 1 and 3 and sets isThirdLogin.
    */
   private void initData(BaseActivity activityMgr) {
      for (int i = 0; i < 4; ++i) {
         if (1 == SdkBaseInfo.getAccountType(activityMgr) || i != 0) {
            if (!TextUtils.isEmpty(SdkBaseInfo.getDeleteUrl(activityMgr)) || i != 2) {
               AccountManagerViewForSEA.Item item = new AccountManagerViewForSEA.Item();
               item.setType(i);
               item.setLeftIcId(ResUtil.getDrawableId(activityMgr, "cmge_account_manager_ic_" + i));
               item.setText(activityMgr.getResources().getText(ResUtil.getStringId(activityMgr, "cmge_account_manger_text_" + i)).toString());
               if (ACCOUNT_MANAGER_TYPE_AUTO == i) {
                  item.setSwitch(true);
               } else {
                  item.setSwitch(false);
               }

               item.setRightIcId(ResUtil.getDrawableId(activityMgr, "cmge_account_manager_right_ic"));
               this.itemList.add(item);
            }
         } else {
            this.isThirdLogin = true;
         }
      }

   }

   private void initMainView(BaseActivity activityMgr) {
      ((TextView)this.findViewById(ResUtil.getId(activityMgr, "cmge_account_manager_head_text"))).setVisibility(GONE);
      ListView listview = (ListView)this.findViewById(ResUtil.getId(activityMgr, "cmge_account_manager_list"));
      listview.setDivider(this.getResources().getDrawable(ResUtil.getDrawableId(activityMgr, "cmge_img_line")));
      // The adapter keeps the same list object, so later changes to itemList show up after a
      // refresh.
      listview.setAdapter(new AccountManagerViewForSEA.AccountManagerAdapter(activityMgr, this.itemList));
      listview.setOnItemClickListener(this);
   }

   /**
    * Sets the host activity's shared header for this screen; the casts mean the host must be a
    * ManagementCenterActivity, or a ClassCastException is thrown.
    */
   private void initViewTitle(BaseActivity activityMgr) {
      ((ManagementCenterActivity)activityMgr).getBackImge().setVisibility(VISIBLE);
      ((ManagementCenterActivity)activityMgr).getCloseImge().setVisibility(INVISIBLE);
      ((ManagementCenterActivity)activityMgr).getLogoView().setVisibility(INVISIBLE);
      ((ManagementCenterActivity)activityMgr).getTitleTextView().setVisibility(VISIBLE);
      ((ManagementCenterActivity)activityMgr).getTitleTextView().setText(ResUtil.getStringId(activityMgr, "cmge_dragon_acct"));
      View listview = this.findViewById(ResUtil.getId(activityMgr, "cmge_account_manager_list"));
      listview.invalidate();
   }

   /**
    * The dialog's title is the delete row's text and its body is the success message. Without a
    * cancel button, confirming is the only action handled.
    */
   private void showDelSuccessConfirmDalog() {
      final String title = ResourceUtil.getStringFromRes(this.activityMgr, ResUtil.getStringId(this.activityMgr, "cmge_delete_account_success"));
      String okText = ResourceUtil.getStringFromRes(this.activityMgr, ResUtil.getStringId(this.activityMgr, "cmge_account_manger_text_2"));
      ConfirmDialog confirmDlg = new ConfirmDialog(this.activityMgr, new ConfirmDialog.ConfirmCallBackInterface() {
         public void call(ConfirmDialog.Status btn) {
            if (btn == ConfirmDialog.Status.CONFIRM) {
               // Closes every activity in the task, then kills this package's background processes
               // if KILL_BACKGROUND_PROCESSES is granted; otherwise it ends the JVM with
               // System.exit(0).
               AccountManagerViewForSEA.this.activityMgr.finishAffinity();
               if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(AccountManagerViewForSEA.this.activityMgr, "android.permission.KILL_BACKGROUND_PROCESSES")) {
                  ((ActivityManager)AccountManagerViewForSEA.this.activityMgr.getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses(AccountManagerViewForSEA.this.activityMgr.getPackageName());
               } else {
                  System.exit(0);
               }
            }

         }
      });
      confirmDlg.setTitle(okText);
      confirmDlg.setCancelBtnEnable(false);
      confirmDlg.setContent(title);
      confirmDlg.show();
   }

   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      this.initViewTitle(this.activityMgr);
   }

   public void onClick(View param) {
   }

   /**
    * Resets the shared header when this view leaves the window; unlike initViewTitle, the logo is
    * set to GONE rather than INVISIBLE.
    */
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      ((ManagementCenterActivity)this.activityMgr).getBackImge().setVisibility(VISIBLE);
      ((ManagementCenterActivity)this.activityMgr).getCloseImge().setVisibility(INVISIBLE);
      ((ManagementCenterActivity)this.activityMgr).getLogoView().setVisibility(GONE);
      ((ManagementCenterActivity)this.activityMgr).getTitleTextView().setVisibility(VISIBLE);
      ((ManagementCenterActivity)this.activityMgr).getTitleTextView().setText(ResUtil.getStringId(this.activityMgr, "cmge_dragon_acct"));
   }

   /**
    * The raw position goes straight through; goFuncInItem maps it back to a row type.
    */
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      this.goFuncInItem(position);
   }

   /**
    * View holder for one row, stored as that row's tag so recycled rows skip findViewById.
    */
   private class AccountItem {
      private Switch itemSwitch;
      private TextView itemText;

   }

   private class AccountManagerAdapter extends BaseAdapter {
      private Context mContext;
      private ArrayList<AccountManagerViewForSEA.Item> list;
      /**
       * Reassigned on every getView call, so it points only at the row currently being bound.
       */
      AccountManagerViewForSEA.AccountItem itemHolder = new AccountManagerViewForSEA.AccountItem();

      AccountManagerAdapter(Context ctx, ArrayList<AccountManagerViewForSEA.Item> list) {
         this.mContext = ctx;
         this.list = list;
      }

      public int getCount() {
         return this.list.size();
      }

      public Object getItem(int position) {
         return this.list.get(position);
      }

      public long getItemId(int position) {
         return position;
      }

      public View getView(int position, View convertView, ViewGroup parent) {
         View itemView;

         // Inflates a new row only when the ListView has no recycled view to offer.
         if (convertView == null) {
            itemView = LayoutInflater.from(this.mContext).inflate(ResUtil.getLayoutId(this.mContext, "cmge_account_manage_view_sea_item"), null);
            // each row needs its own holder, since the holder is stored as the row's tag
            this.itemHolder = new AccountManagerViewForSEA.AccountItem();
            this.itemHolder.itemText = (TextView)itemView.findViewById(ResUtil.getId(this.mContext, "cmge_account_manage_item_text"));
            this.itemHolder.itemSwitch = (Switch)itemView.findViewById(ResUtil.getId(this.mContext, "cmge_account_manage_item_switch"));
            itemView.setTag(this.itemHolder);
         } else {
            this.itemHolder = (AccountManagerViewForSEA.AccountItem)convertView.getTag();
            itemView = convertView;
         }

         AccountManagerViewForSEA.Item item = this.list.get(position);
         Logger.d("item ======>" + item);
         Drawable leftDrawable = this.mContext.getResources().getDrawable(item.getLeftIcId());
         Drawable rightDrawable = this.mContext.getResources().getDrawable(item.getRightIcId());
         // Both side icons are sized to a 20dp square, because setCompoundDrawables draws a
         // drawable only within its bounds.
         leftDrawable.setBounds(0, 0, LoginViewUtils.dp2px(this.mContext, 20.0F), LoginViewUtils.dp2px(this.mContext, 20.0F));
         this.itemHolder.itemText.setTextSize(13.0F);
         this.itemHolder.itemText.setText(item.getText());
         this.itemHolder.itemText.setCompoundDrawablePadding(LoginViewUtils.dp2px(this.mContext, 10.0F));
         // 16 is Gravity.CENTER_VERTICAL.
         this.itemHolder.itemText.setGravity(16);
         // Switch rows show the auto-login setting read from DevUtil on each bind and drop the
         // right arrow; all other rows hide the switch and keep the arrow.
         if (item.isSwitch()) {
            this.itemHolder.itemSwitch.setVisibility(VISIBLE);
            boolean isAutoLogin = DevUtil.getIsAutoLogin(this.mContext);
            this.itemHolder.itemSwitch.setChecked(isAutoLogin);
            rightDrawable = null;
         } else {
            this.itemHolder.itemSwitch.setVisibility(GONE);
            rightDrawable.setBounds(0, 0, LoginViewUtils.dp2px(this.mContext, 20.0F), LoginViewUtils.dp2px(this.mContext, 20.0F));
         }

         this.itemHolder.itemText.setCompoundDrawables(leftDrawable, null, rightDrawable, null);
         // A new listener is attached on every bind, and each toggle writes straight to the
         // auto-login setting through DevUtil.
         this.itemHolder.itemSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               DevUtil.setIsAutoLogin(AccountManagerViewForSEA.this.activityMgr, isChecked);
            }
         });
         return itemView;
      }
   }

   /**
    * Data for one row: icon ids, label, whether it shows a switch, and its row type constant.
    */
   private class Item {
      private boolean isSwitch;
      private int leftIcId;
      private int rightIcId;
      private String text;
      private int type;

      public int getLeftIcId() {
         return this.leftIcId;
      }

      public int getRightIcId() {
         return this.rightIcId;
      }

      public String getText() {
         return this.text;
      }

      public int getType() {
         return this.type;
      }

      public boolean isSwitch() {
         return this.isSwitch;
      }

      public void setLeftIcId(int leftIcId) {
         this.leftIcId = leftIcId;
      }

      public void setRightIcId(int rightIcId) {
         this.rightIcId = rightIcId;
      }

      public void setSwitch(boolean aSwitch) {
         this.isSwitch = aSwitch;
      }

      public void setText(String text) {
         this.text = text;
      }

      public void setType(int type) {
         this.type = type;
      }

   }
}
