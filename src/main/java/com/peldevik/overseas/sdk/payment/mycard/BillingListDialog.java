/*
 * Shows a non-cancelable list with one row per BillingInfoResult, labelled with its fee company
 * name, and starts a MyCardPayment order for the row the user picks. The constructor builds the
 * window, wires the bottom area and the row click listener, then attaches the inner adapter. The
 * adapter and the click listener index the same billingList array, so a row's position is its
 * array index.
 */
package com.peldevik.overseas.sdk.payment.mycard;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.common.entity.BillingInfoResult;
import com.peldevik.overseas.sdk.payment.common.entity.CpPaymentInfo;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class BillingListDialog extends Dialog implements View.OnClickListener {
	PayActivity context;
	BillingInfoResult[] billingList;
	CpPaymentInfo cppayment;
	ListView list;
	LinearLayout cancle;

	public BillingListDialog(PayActivity context, BillingInfoResult[] billingList, CpPaymentInfo cppayment) {
		super(context, ResUtil.getStyleId(context, "cmge_waiting_dialog_style"));
		setOwnerActivity(context);
		this.context = context;
		this.billingList = billingList;
		this.cppayment = cppayment;
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// Android requires window features to be requested before any content is added, so this
		// call must stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With cancellation off, the back key does not close the dialog; only the bottom area or a
		// row click dismisses it.
		setCancelable(false);
		setContentView(ResUtil.getLayoutId(this.context, "cmge_company_list_dialog"));
		cancle = (LinearLayout) findViewById(ResUtil.getId(this.context, "cmge_company_bottom"));
		cancle.setOnClickListener(this);
		list = (ListView) findViewById(ResUtil.getId(this.context, "cmge_company_list"));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final String serviceId = billingList[position].getServiceId();
				Logger.print_red("position: " + position + "   serviceId: " + serviceId);
				view.setBackgroundColor(0xfff4f4f4);
				MyCardPayment payment = new MyCardPayment(context, cppayment);
				// Passes 56 as the payment id with the localized billing label, which
				// getDataAndDoTrans forwards to WebViewActivity.start once an order URL comes
				// back.
				payment.getDataAndDoTrans(56,view.getContext().getText(ResUtil.getStringId(view.getContext(), "cmge_pay_billing")).toString(), serviceId);
				// The dialog closes at once, while the order request runs asynchronously behind
				// its own waiting dialog.
				dismiss();
			}
		});

		BillingAdapter adapter = new BillingAdapter();
		list.setAdapter(adapter);
	}

	public class BillingAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return billingList.length;
		}

		@Override
		public Object getItem(int position) {
			return billingList[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view;
			if (convertView == null) {
				// Rows are inflated only when no recycled view is offered; the TextView is cached
				// in the tag so reused rows skip the findViewById lookup.
				convertView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "cmge_billing_item_info"), null);
				view = (TextView) convertView.findViewById(ResUtil.getId(context, "cmge_billing_item"));
				convertView.setTag(view);
			} else {
				view = (TextView) convertView.getTag();
			}

			String feeCompanyName = billingList[position].getFeeCompanyName();
			Logger.print_red(billingList[position].getServiceId());
			view.setText(feeCompanyName);

			return convertView;
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getId(context, "cmge_company_bottom")) {
			dismiss();
		}
	}
}
