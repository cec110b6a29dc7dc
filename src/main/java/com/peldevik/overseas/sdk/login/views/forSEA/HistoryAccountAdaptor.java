/*
 * Backs the history-account drop-down of LoginViewSEA, drawing each row with the account's user
 * name and a delete control. Deleting a row removes it from the list, which is the same list the
 * login view reads from. It also clears the login fields if they show that name, marks the account
 * invalid in DBHelper, updates the locally stored accounts, and closes the popup once the list is
 * empty.
 */
package com.peldevik.overseas.sdk.login.views.forSEA;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.entity.Account;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.login.utils.AccountHelper;
import com.peldevik.overseas.sdk.login.utils.DBHelper;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.jtly.jtlyanalytics.AnalyticsAgent;
import com.jtly.jtlyanalytics.data.model.event.EventInfo;

import java.util.ArrayList;

public class HistoryAccountAdaptor extends BaseAdapter {
	private Context mContext;
	/**
	 * Same ArrayList instance LoginViewSEA keeps, so removals here also change what its
	 * onItemClick finds at a given position.
	 */
	private ArrayList<Account> accountList;
	private LoginViewSEA seaView;
	
	HistoryAccountAdaptor(Context c, ArrayList<Account> accountList, LoginViewSEA seaView) {
		mContext = c;
		this.accountList = accountList ;
		this.seaView = seaView;
	}

	@Override
	public int getCount() {
		return accountList.size();
	}

	@Override
	public Object getItem(int position) {
		return accountList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids shift after a deletion.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mviewHolder = null;
		// A row view is inflated only when none is offered for reuse; a reused row brings its
		// ViewHolder in the tag, so the child lookups run once per row view.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					ResUtil.getLayoutId(mContext, "cmge_account_list_item"), null);
			mviewHolder = new ViewHolder();
			
			mviewHolder.account = (TextView) convertView
					.findViewById(ResUtil.getId(mContext, "cmge_account_name"));
			mviewHolder.delete = (RelativeLayout) convertView.findViewById(ResUtil
					.getId(mContext, "cmge_account_dele"));
			convertView.setTag(mviewHolder);
		} else {
			mviewHolder = (ViewHolder) convertView.getTag();
		}

		final Account account = accountList.get(position);

		mviewHolder.account.setText(account.user_name);
		// The listener is replaced on every bind, so a reused row's delete control acts on the
		// account it now shows.
		mviewHolder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteAccount( position, account.user_name, account.user_password);
				AnalyticsAgent.onEvent(mContext, new EventInfo("1_003_Click", Session.getUserId(mContext) + ""));
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView account;
		RelativeLayout delete;
	}
	
	private void deleteAccount(int position, String user_name, String user_password){
		// Carries the deleted name and password to AccountHelper.updateLocalAccounts once the
		// database entry has been marked invalid.
		AccountHelper.Local_Account tmp = new AccountHelper.Local_Account(user_name, user_password,0 ) ;
		accountList.remove(position);
		seaView.clearData(user_name);
		DBHelper.getDatabaseInstance(mContext).setAccountInvalid(user_name);
		AccountHelper.updateLocalAccounts( mContext, tmp  );
		// An empty list closes the popup and hides the expand arrow through dismissPopWin.
		if(accountList.size()==0){
			seaView.dismissPopWin();
		}
		this.notifyDataSetChanged();
	}

}
