/*
 * Shows a three-row menu of account binding options in the management center. Tapping a row pushes
 * the matching binding view onto the activity's view stack. initData builds the rows from
 * resources named with suffixes 0 to 2, the adapter renders them, and onItemClick routes by
 * position. Attaching sets the management header title, and detaching hands the title reset to
 * ManagementCenterActivity.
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
import android.widget.Switch;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.ArrayList;

public class BindAccountSEA extends BaseView implements AdapterView.OnItemClickListener {
	private static final int ACCOUNT_BIND_TYPE_PHONE = 0;
	private static final int ACCOUNT_BIND_TYPE_EMAIL=1;
	private static final int ACCOUNT_BIND_TYPE_OTHER=2;

	private BaseActivity activityMgr;
	private ArrayList<Item> itemList = new ArrayList<Item>();
	private ImageView title_back;

	public BindAccountSEA(BaseActivity context, int pageType) {
		
		super(context, ResUtil.getLayoutId(context, "cmge_account_manage_view_sea"));
		this.activityMgr = context;
		// Rows must exist before initMainView, because the adapter wraps itemList itself rather
		// than a copy.
		initData(activityMgr);
		initMainView(activityMgr);
	}



	/**
	 * 根据个人中心position处理跳转功能
	 * 
	 * @param position
	 */
	private void goFuncInItem(int position) {

		// Positions map 0 to phone, 1 to email and 2 to other. The phone view gets a null
		// callback, which puts it in management-center mode, and any other position does nothing.
		if (position == 0) {
			activityMgr.pushViewToStack(new BindAccountPhoneSEA(activityMgr,null));
		}else if (1== position) {
			activityMgr.pushViewToStack(new BindAccountEmailSEA(activityMgr,0));
		}else if (2==position) {
			activityMgr.pushViewToStack(new BindAccountOtherSEA(activityMgr, 0));
		}
	}

	/**
	 * 初始化绑定项数据
	 * 
	 * @param context
	 */
	private void initData(BaseActivity context) {
		// Item i takes icon cmge_account_bind_ic_i and text cmge_account_bind_text_i, so both
		// resources must exist for i from 0 to 2. Every row uses the same right arrow icon.
		for (int i = 0; i < 3; i++) {
			Item item = new Item();
			item.setType(i);
			item.setLeftIcId(ResUtil.getDrawableId(context, "cmge_account_bind_ic_" + i));
			item.setText(context.getResources()
					.getText(ResUtil.getStringId(context, "cmge_account_bind_text_" + i)).toString());
			item.setRightIcId(ResUtil.getDrawableId(context, "cmge_account_manager_right_ic"));
			itemList.add(item);
		}
	}

	private void initMainView(BaseActivity context) {
		TextView textView = (TextView) findViewById(ResUtil.getId(context, "cmge_account_manager_head_text"));
		// Hides the header text of the shared layout.
		textView.setVisibility(View.GONE);
		ListView accountListView = (ListView) findViewById(ResUtil.getId(context, "cmge_account_manager_list"));
		accountListView
				.setDivider(getResources().getDrawable(ResUtil.getDrawableId(context, "cmge_img_line")));
		AccountBindAdapter adapter = new AccountBindAdapter(context, itemList);
		accountListView.setAdapter(adapter);
		accountListView.setOnItemClickListener(this);
	}

	/**
	 * 初始化个人中心标题
	 * 
	 * @param activityMgr
	 */
	private void initViewTitle(BaseActivity activityMgr) {
		((ManagementCenterActivity) activityMgr).getBackImge().setVisibility(View.VISIBLE);
		((ManagementCenterActivity) activityMgr).getCloseImge().setVisibility(View.INVISIBLE);
		((ManagementCenterActivity) activityMgr).getLogoView().setVisibility(View.GONE);
		((ManagementCenterActivity) activityMgr).getTitleTextView().setVisibility(TextView.VISIBLE);
		((ManagementCenterActivity) activityMgr).getTitleTextView()
				.setText(ResUtil.getStringId(activityMgr, "cmge_dragon_acct"));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		initViewTitle(activityMgr);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Title reset is left to the host activity.
		super.onDetachedFromWindow();
		((ManagementCenterActivity) activityMgr).initViewTitle(activityMgr);
	}

	private class AccountBindAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<Item> list;
		/**
		 * Overwritten on every getView call for a normal row; it holds no state between rows.
		 */
		AccountItem itemHolder = new AccountItem();

		AccountBindAdapter(Context context, ArrayList<Item> list) {
			this.mContext = context;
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
		public View getView(final int position, View view, ViewGroup parent) {
			// Row 1 is always inflated from the empty item layout and returned untagged, so the
			// email item's text and icons are not drawn. A tap on that row still reaches
			// goFuncInItem, which opens the email view.
			if (1 == position) {
				view = LayoutInflater.from(mContext).inflate(
						ResUtil.getLayoutId(mContext, "cmge_account_manage_view_sea_item_empty"), null);
				return view;
			}
			// The tag check stops the untagged empty row from being reused as a normal row; a
			// fresh one is inflated instead.
			if (view == null || view.getTag() == null) {
				view = LayoutInflater.from(mContext).inflate(
						ResUtil.getLayoutId(mContext, "cmge_account_manage_view_sea_item"), null);
				itemHolder = new AccountItem();
				itemHolder.itemText = (TextView) view
						.findViewById(ResUtil.getId(mContext, "cmge_account_manage_item_text"));
				itemHolder.itemSwitch = (Switch) view
						.findViewById(ResUtil.getId(mContext, "cmge_account_manage_item_switch"));

				view.setTag(itemHolder);
			} else {
				itemHolder = (AccountItem) view.getTag();
			}
			// The switch is hidden on every row.
			itemHolder.itemSwitch.setVisibility(View.GONE);
			Item item = list.get(position);
			Drawable  leftDrawable =mContext.getResources().getDrawable(item.getLeftIcId());
			Drawable  rightDrawable=mContext.getResources().getDrawable(item.getRightIcId());
			// setCompoundDrawables uses the drawables' bounds as given, so both are set here to
			// 20dp squares.
			leftDrawable.setBounds(0, 0, LoginViewUtils.dp2px(mContext, 20), LoginViewUtils.dp2px(mContext, 20));
			rightDrawable.setBounds(0, 0, LoginViewUtils.dp2px(mContext, 20), LoginViewUtils.dp2px(mContext, 20));
			itemHolder.itemText.setTextSize(13);
			itemHolder.itemText.setText(item.getText());
			itemHolder.itemText.setCompoundDrawablePadding(LoginViewUtils.dp2px(mContext, 10));
			itemHolder.itemText.setGravity(Gravity.CENTER_VERTICAL);
			itemHolder.itemText.setCompoundDrawables(leftDrawable, null,rightDrawable,null);
			return view;
		}
	}

	/**
	 * Data for one menu row: type index, icon resource ids and label text.
	 */
	private class Item {
		private int type;
		private int rightIcId;
		private int leftIcId;
		private String text;
		private boolean isSwitch;

		public int getLeftIcId() {
			return leftIcId;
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

		public boolean isSwitch() {
			return isSwitch;
		}

		public void setLeftIcId(int leftIcId) {
			this.leftIcId = leftIcId;
		}

		public void setRightIcId(int rightIcId) {
			this.rightIcId = rightIcId;
		}

		public void setSwitch(boolean isSwitch) {
			this.isSwitch = isSwitch;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setType(int type) {
			this.type = type;
		}
	}


	/**
	 * Holder stored in each normal row's tag.
	 */
	private class AccountItem {
		private TextView itemText;
		private Switch itemSwitch;
		private ImageView itemIcon;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position goes straight to goFuncInItem, so row order must match its position
		// mapping.
		goFuncInItem(position);
	}

	@Override
	public void onClick(View v) {}
}
