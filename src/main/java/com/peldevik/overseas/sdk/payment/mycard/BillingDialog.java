/*
 * Shows a dialog that the back key cannot cancel, listing the given PayAuthInfo entries by their
 * token. Tapping a row starts an order request through PaymentHelper with trade type 56 and that
 * entry's nonce as trade code, then closes the dialog; tapping the bottom area only closes it. The
 * adapter and the row listener read the same services array, so list positions map straight to
 * array indexes.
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

import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.common.entity.PayAuthInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayOrderInfo;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * 显示可用的运营商列表的dialog
 */
public class BillingDialog extends Dialog implements View.OnClickListener {

	/**
	 * Indexed by list position in both the adapter and the row listener, so it must stay in step
	 * with what the list shows.
	 */
	PayAuthInfo[] services;
	PayActivity activity;
	PayOrderInfo callback;
	LinearLayout bottomLayout;
	ListView listView;

	/**
	 * 新建计费运营商界面
	 *
	 * @param activity
	 *            上下文环境
	 * @param infos
	 *            可用的运营商
	 * @param callBack
	 *            计费点信息
	 */
	public BillingDialog(PayActivity activity, PayAuthInfo[] infos,
                         PayOrderInfo callBack) {
		super(activity, ResUtil.getStyleId(activity,
				"cmge_waiting_dialog_style"));
		this.setOwnerActivity(activity);
		this.activity = activity;
		services = infos;
		this.callback = callBack;
		// Colour 0 is fully transparent, so only the layout itself is drawn.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// Window features must be requested before setContentView below, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With back-key cancel off, the bottom area is the way to close without choosing.
		this.setCancelable(false);
		this.setContentView(ResUtil.getLayoutId(this.activity,
				"cmge_company_list_dialog"));
		bottomLayout = (LinearLayout) findViewById(ResUtil.getId(this.activity,
				"cmge_company_bottom"));
		bottomLayout.setOnClickListener(this);
		listView = (ListView) findViewById(ResUtil.getId(this.activity,
				"cmge_company_list"));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The nonce becomes the trade code that PaymentHelper sends as the charge
				// request's extra field.
				String serviceId = services[position].getNonce();
				Logger.logError("position: " + position + "   serviceId: "
						+ serviceId);
				view.setBackgroundColor(0xfff4f4f4);
				PaymentHelper payService = new PaymentHelper(activity,callback);
				payService
						.requestOrder(56,
								view.getContext()
										.getText(
												ResUtil.getStringId(
														view.getContext(),
														"cmge_pay_billing"))
										.toString(), serviceId);
				// Closed right after the request starts; PaymentHelper shows its own loading
				// dialog on the activity.
				dismiss();
			}
		});

		BillingAdapter adapter = new BillingAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == ResUtil.getId(activity, "cmge_company_bottom")) {
			dismiss();
			return;
		}
	}

	public class BillingAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return services.length;
		}

		@Override
		public Object getItem(int position) {
			return services[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView itemView;
			// Rows are recycled: a new row stores its TextView as the tag, and a reused row reads
			// it back instead of searching again.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						ResUtil.getLayoutId(activity, "cmge_billing_item_info"),
						null);

				itemView = (TextView) convertView.findViewById(ResUtil.getId(
						activity, "cmge_billing_item")); // 运营商名称
				convertView.setTag(itemView);
			} else {
				itemView = (TextView) convertView.getTag();
			}

			String serviceName = services[position].getToken();

			Logger.logError(services[position].getNonce());
			itemView.setText(serviceName);
			return convertView;
		}
	}

}
