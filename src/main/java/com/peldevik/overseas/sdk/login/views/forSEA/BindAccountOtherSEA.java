/*
 * Builds a list screen for linking or unlinking other third-party accounts to the signed-in user,
 * leaving out the account type used to log in. The constructor fills itemList from ThirdLoginUtils
 * types and Session bind flags, then attaches it to a ListView through OtherBindAdapter. A row
 * click or its bind-text click goes to goFuncInItem, which calls CmgeHwSdkManager to bind or
 * unbind. On success it updates the matching Session flag, and in either case it shows a result
 * dialog whose button pops this view. The attach and detach hooks cast the host to
 * ManagementCenterActivity to set its title bar, so the host must be that activity.
 */
package com.peldevik.overseas.sdk.login.views.forSEA;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldevik.overseas.sdk.CmgeHwSdkManager;
import com.peldevik.overseas.sdk.IBindThirdCallback;
import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.login.dialogs.DialogFactory;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.ArrayList;

public class BindAccountOtherSEA extends BaseView implements AdapterView.OnItemClickListener {

    private ImageView title_back;
    private BaseActivity activityMgr;
    private ArrayList<Item> itemList = new ArrayList<Item>();
    private OtherBindAdapter managerAdapter;
    /**
     * Scratch value used only inside initData; each loop pass overwrites it before copying it into
     * that row's Item.
     */
    boolean isBinded;
    private static final int ACCOUNT_BIND_TYPE_GOOGLE = 0;
    private static final int ACCOUNT_BIND_TYPE_FACEBOOK = 1;


    /**
     * initData runs before initMainView so the adapter starts with the full itemList; both share
     * the same list instance.
     */
    public BindAccountOtherSEA(BaseActivity activityMgr, int type) {
        super(activityMgr, ResUtil
                .getLayoutId(activityMgr, "cmge_account_manage_view_sea"));
        this.activityMgr = activityMgr;
        initData(activityMgr);
        initMainView(activityMgr);
        TextView othertextview = (TextView) findViewById(ResUtil.getId(activityMgr, "cmge_account_manager_head_text"));
        othertextview.setVisibility(View.VISIBLE);
        String userAccount = Session.getUserAccount(activityMgr);
        // The localized header string takes the session's user account as its format argument.
        String string = activityMgr.getString(ResUtil.getStringId(activityMgr, "cmge_account_bind_other_account_text"), userAccount);
        othertextview.setText(string);
    }

    /**
     * Chooses the action from the bind state stored in the Item when it was built: a bound row is
     * unbound and an unbound row is bound, with the SDK reporting through the callback.
     */
    private void goFuncInItem(final Item item) {
        if (item.isBinded()) {
            CmgeHwSdkManager.getInstance().unBindingThirdPartyWithType(activityMgr, item.getType(), new IBindThirdCallback() {
                @Override
                public void call(boolean returnState, String userdata, String loginPlatformInfo, String extraInfo) {
                    if (returnState) {
                        // Only types 4, 6, 13, 21 and 22 touch Session, and 6 and 21 share the
                        // Google flag, so unbinding either clears it for both. Any other type
                        // changes no flag but still gets the dialog.
                        if (4 == item.getType()) {
                            Session.setIsFaceBookBind(activityMgr, false);
                        } else if (6 == item.getType()) {
                            Session.setIsGoogleBind(activityMgr, false);
                        } else if (21 == item.getType()) {
                            Session.setIsGoogleBind(activityMgr, false);
                        } else if (13 == item.getType()) {
                            Session.setIsLineBind(activityMgr, false);
                        } else if (22 == item.getType()) {
                            Session.setIsVivoBind(activityMgr, false);
                        }
                    }
                    // The dialog shows on success and on failure; 2 marks unbind success and 3
                    // unbind failure. Its button pops this view from the activity's stack.
                    DialogFactory.otherBindStateDialog(activityMgr, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activityMgr.popViewFromStackWithUpdatedContent();
                        }
                    }, returnState ? 2 : 3);

                }
            });
        } else {
            CmgeHwSdkManager.getInstance().bindingThirdPartyWithType(activityMgr, item.getType(), new IBindThirdCallback() {
                @Override
                public void call(boolean returnState, String userdata, String loginPlatformInfo, String extraInfo) {
                    if (returnState) {
                        // Same type-to-flag mapping as the unbind branch, but here the flag is set
                        // to true.
                        if (4 == item.getType()) {
                            Session.setIsFaceBookBind(activityMgr, true);
                        } else if (6 == item.getType()) {
                            Session.setIsGoogleBind(activityMgr, true);
                        } else if (21 == item.getType()) {
                            Session.setIsGoogleBind(activityMgr, true);
                        } else if (13 == item.getType()) {
                            Session.setIsLineBind(activityMgr, true);
                        } else if (22 == item.getType()) {
                            Session.setIsVivoBind(activityMgr, true);
                        }
                        // After a successful bind, the row's action label becomes the unbind text
                        // and the adapter redraws at once, before the dialog appears.
                        String animName = activityMgr.getResources().getText(ResUtil
                                .getStringId(activityMgr, "cmge_account_bind_other_unbind")).toString();

                        item.setOtherText(animName);
                        managerAdapter.notifyDataSetChanged();
                    }
                    // The codes for the bind result are 0 for success and 1 for failure, kept
                    // apart from the unbind codes 2 and 3.
                    DialogFactory.otherBindStateDialog(activityMgr, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activityMgr.popViewFromStackWithUpdatedContent();
                        }
                    }, returnState ? 0 : 1);

                }
            });
        }
    }

    /**
     * Makes one Item per supported third-party type from ThirdLoginUtils, leaving out the current
     * login type. For example, login type 6 with types [4, 6, 21, 13] gives rows for 4 and 13
     * only. Types other than 4, 6, 13, 21 and 22 reach the continue and get no row.
     */
    private void initData(BaseActivity activity) {
        ArrayList<Integer> thridLoginType = ThirdLoginUtils.getInstance(activity)
                .getThridLoginType();
        for (int i = 0; i < thridLoginType.size(); i++) {
            // Read on every pass, but it returns the same account type each time.
            int type = SdkBaseInfo.getAccountType(activity);
            // Skip the current login type, and the Google SDK entry when logged in with Google
            if (type != thridLoginType.get(i) && !(type == 6 && 21 == thridLoginType.get(i))) {
                Item item = new Item();
                item.setType(thridLoginType.get(i));
                // Resource names end in the type number; for type 13 they are
                // cmge_account_other_ic_13 for the icon and cmge_account_bind_other_13 for the
                // label.
                item.setLeftIcId(ResUtil.getDrawableId(activity, "cmge_account_other_ic_" + thridLoginType.get(i)));
                item.setText(activity.getResources().getText(ResUtil
                        .getStringId(activity, "cmge_account_bind_other_" + thridLoginType.get(i))).toString());
                if (6 == thridLoginType.get(i)) {

                    isBinded = Session.isGoogleBind(activity);
                } else if (4 == thridLoginType.get(i)) {
                    isBinded = Session.isFaceBookBind(activity);

                } else if (13 == thridLoginType.get(i)) {
                    isBinded = Session.isLineBind(activity);

                } else if (21 == thridLoginType.get(i)) {
                    isBinded = Session.isGoogleBind(activity);
                } else if (22 == thridLoginType.get(i)) {
                    isBinded = Session.isVivoBind(activity);
                } else {
                    continue;
                }
                String BindStateText;
                // The label names the action the row will do: the unbind text if already bound,
                // otherwise the bind text.
                if (isBinded) {
                    BindStateText = activity.getResources().getText(ResUtil
                            .getStringId(activity, "cmge_account_bind_other_unbind")).toString();
                } else {
                    BindStateText = activity.getResources().getText(ResUtil
                            .getStringId(activity, "cmge_account_bind_other_bind")).toString();
                }
                item.setOtherText(BindStateText);
                // Assigns the field directly; setBinded would store the same value.
                item.isBinded = isBinded;
                item.setRightIcId(ResUtil.getDrawableId(activity, "cmge_account_manager_right_ic"));
                itemList.add(item);
            }
        }

        // Writes the built row list to the log for debugging.
        Logger.print_red("itemList" + itemList);
    }

    private void initMainView(BaseActivity activity) {
        ListView listView = (ListView) findViewById(ResUtil.getId(activity, "cmge_account_manager_list"));
        // Uses the cmge_img_line drawable as the line between rows.
        listView.setDivider(getResources().getDrawable(ResUtil.getDrawableId(activity, "cmge_img_line")));
        //将适配器设置到ListView
        managerAdapter = new OtherBindAdapter(activity, itemList);
        listView.setAdapter(managerAdapter);
        // Whole-row taps go to onItemClick; taps on the bind text go through the listener set in
        // getView. Both lead to goFuncInItem.
        listView.setOnItemClickListener(this);

    }

    /**
     * Throws ClassCastException if the host is not a ManagementCenterActivity. Shows back and
     * title, hides close and logo but keeps their space, and sets the title from a string resource
     * id.
     */
    private void initViewTitle(BaseActivity activity) {
        ManagementCenterActivity mActivity = (ManagementCenterActivity) activity;
        ImageView back = mActivity.getBackImge();
        back.setVisibility(View.VISIBLE);
        mActivity.getCloseImge().setVisibility(View.INVISIBLE);
        mActivity.getLogoView().setVisibility(View.INVISIBLE);
        mActivity.getTitleTextView().setVisibility(View.VISIBLE);
        mActivity.getTitleTextView().setText(ResUtil.getStringId(activity, "cmge_dragon_acct"));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initViewTitle(activityMgr);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Runs before super and restores almost the same header as on attach, except the logo
        // becomes GONE instead of INVISIBLE, so it takes no space afterward.
        ManagementCenterActivity mActivity = (ManagementCenterActivity) activityMgr;
        mActivity.getBackImge().setVisibility(View.VISIBLE);
        mActivity.getCloseImge().setVisibility(View.INVISIBLE);
        mActivity.getLogoView().setVisibility(View.GONE);
        mActivity.getTitleTextView().setVisibility(View.VISIBLE);
        mActivity.getTitleTextView().setText(ResUtil.getStringId(activityMgr, "cmge_dragon_acct"));
        super.onDetachedFromWindow();
    }

    /**
     * Row actions arrive through onItemClick and the adapter's bind-text listener, so this handler
     * does nothing.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // pos indexes itemList directly because the adapter draws that same list in order and this
        // code adds no header rows.
        Item item = itemList.get(pos);
        goFuncInItem(item);
    }

    /**
     * Draws each Item as a row, keeps the row's TextViews in a holder stored in the view tag, and
     * lets the bind text start the same action as a row tap.
     */
    private class OtherBindAdapter extends BaseAdapter {
        private ArrayList<Item> list;
        private Context mContext;
        /**
         * A single shared holder that getView replaces on every call; it only points at the row
         * being drawn right now.
         */
        AccountItem itemHolder = new AccountItem();

        OtherBindAdapter(Context context, ArrayList<Item> list) {
            mContext = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and its TextViews are looked up once. A recycled row gets them
            // back from its tag without another findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext)
                        .inflate(ResUtil.getLayoutId(mContext, "cmge_account_bind_view_item_sea"), null);
                itemHolder = new AccountItem();
                itemHolder.itemText = (TextView) convertView.findViewById(ResUtil.getId(mContext, "cmge_account_manage_item_text"));
                itemHolder.bindText = (TextView) convertView.findViewById(ResUtil.getId(mContext, "cmge_account_manage_item_bind_text"));
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (AccountItem) convertView.getTag();
            }
            final Item item = list.get(position);
            // Both drawables are sized to 20dp squares because setCompoundDrawables uses the given
            // bounds and does not size them. The left one is the platform icon and the right one
            // is the row arrow.
            Drawable rightBunimg = mContext.getResources().getDrawable(item.getLeftIcId());
            Drawable rightImageDrawable = mContext.getResources().getDrawable(item.getRightIcId());
            rightBunimg.setBounds(0, 0, LoginViewUtils.dp2px(mContext, 20),
                    LoginViewUtils.dp2px(mContext, 20));
            rightImageDrawable.setBounds(0, 0, LoginViewUtils.dp2px(mContext, 20),
                    LoginViewUtils.dp2px(mContext, 20));
            itemHolder.itemText.setText(item.getText());
            //设置图标和图标到标题的距离
            itemHolder.itemText.setCompoundDrawablePadding(LoginViewUtils.dp2px(mContext, 10));
            itemHolder.itemText.setGravity(Gravity.CENTER_VERTICAL);
            itemHolder.itemText.setCompoundDrawables(rightBunimg, null, null, null);
            //设置图标和图标到标题的距离
            itemHolder.bindText.setCompoundDrawablePadding(LoginViewUtils.dp2px(mContext, 10));
            itemHolder.bindText.setCompoundDrawables(null, null, rightImageDrawable, null);
            itemHolder.bindText.setGravity(Gravity.CENTER_VERTICAL);
            itemHolder.bindText.setText(item.getOtherText());

            // A new listener is set on every bind so a recycled row always acts on the Item it now
            // shows, not on its earlier one.
            itemHolder.bindText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goFuncInItem(item);
                }
            });
            return convertView;
        }
    }

    /**
     * View holder; getView only sets itemText and bindText, and the two ImageViews stay null.
     */
    private class AccountItem {
        ImageView itemIcon;
        ImageView itemRight;
        TextView itemText;
        TextView bindText;
    }

    /**
     * One row's model: type is the third-party code sent to the SDK, text the platform label,
     * otherText the bind or unbind action label, and isBinded the state read from Session when the
     * list was built.
     */
    private class Item {
        private int leftIcId;
        private int rightIcId;
        private String otherText;
        private String text;
        private boolean isSwitch;
        private boolean isBinded;
        private int type;

        public int getLeftIcId() {
            return leftIcId;
        }

        public String getOtherText() {
            return otherText;
        }

        public int getRightIcId() {
            return rightIcId;
        }

        public String getText() {
            return text;
        }

        public int getType() {
            return type;
        }

        public boolean isBinded() {
            return isBinded;
        }

        public boolean isSwitch() {
            return isSwitch;
        }

        public void setBinded(boolean binded) {
            isBinded = binded;
        }

        public void setLeftIcId(int leftIcId) {
            this.leftIcId = leftIcId;
        }

        public void setOtherText(String otherText) {
            this.otherText = otherText;
        }

        public void setRightIcId(int rightIcId) {
            this.rightIcId = rightIcId;
        }

        public void setSwitch(boolean aSwitch) {
            isSwitch = aSwitch;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
