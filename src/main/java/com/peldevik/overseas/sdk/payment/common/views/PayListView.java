/*
 * Shows the available payment methods in a grid and starts the matching purchase flow when one is
 * tapped. PayListAdapter draws each ChargeListsResult with an icon chosen by its payment id, its
 * name and an optional rebate label. The click listener dispatches on the same ids: a Google Play
 * purchase, a PurchaseManager order, or a MyCardPayment order for the other listed ids. Help text
 * from the PayListResponse is shown as HTML under the grid, or the help area is hidden when there
 * is none.
 */
package com.peldevik.overseas.sdk.payment.common.views;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.util.StringUtils;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.common.views.TriangleLabelView;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeListsResult;
import com.peldevik.overseas.sdk.payment.common.entity.PayAuthInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayListResponse;
import com.peldevik.overseas.sdk.payment.common.entity.PayOrderInfo;
import com.peldevik.overseas.sdk.payment.googleplay.PurchaseActivity;
import com.peldevik.overseas.sdk.payment.mycard.MyCardPayment;
import com.peldevik.overseas.sdk.payment.order.PurchaseManager;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class PayListView extends BaseView{
	Context context;
	private ChargeListsResult[] paymentItems;
	PayGridView gridView;
	TextView descView;
	LinearLayout helpLayout;
	PayActivity activity;
	private  PayListResponse payInfo;
	private PayOrderInfo userInfo;

	private PayAuthInfo[] channels;

	/**
	 * initViews runs right after the layout is set and dereferences paymentItems and payInfo, so
	 * both must be non-null here; an empty array gives an empty grid.
	 */
	public PayListView(Context context, PayActivity activity, PayListResponse payInfo,
			ChargeListsResult[] paymentItems, PayOrderInfo userInfo, PayAuthInfo[] channels) {
		super(context, ResUtil.getLayoutId(context, "cmge_pay_paylist_view"));
		this.context = context;
		this.activity = activity;
		this.payInfo = payInfo;
		this.userInfo = userInfo;
		this.paymentItems =  paymentItems;
		this.channels = channels;
		initViews();

	}

	private void initViews () {
		gridView = (PayGridView) findViewById(ResUtil.getId(context, "cmge_paylist"));
		gridView.setOnItemClickListener(itemClickListener);
		descView = (TextView) findViewById(ResUtil.getId(context, "cmge_paylist_des"));
		helpLayout = (LinearLayout) findViewById(ResUtil.getId(context, "cmge_pay_help"));
		Logger.logDebug("chargeLists = " + paymentItems.length);
		PayListAdapter adapter = new PayListAdapter(paymentItems);
		gridView.setAdapter(adapter);
		
		// Help text is converted to half-width characters before it is rendered as HTML. Null or
		// empty text hides the whole help layout instead of showing an empty label.
		if (payInfo.getHelpInfo() != null && !payInfo.getHelpInfo().equals("")) {
			descView.setText(Html.fromHtml(StringUtils.toHalfWidth(payInfo.getHelpInfo())));
		} else {
			helpLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {

	}
	/**
	 * Sizes the grid to fit all its items. Each item view is built and measured unconstrained, the
	 * heights are summed, and the fading edge length is added once per gap between items. For 3
	 * items of 100 px with a 10 px fading edge the height is 300 + 10 × 2 = 320. Nothing changes
	 * when the grid has no adapter.
	 */
	public void setListViewHeightBasedOnChildren(GridView listView) {
        PayListAdapter listAdapter = (PayListAdapter) listView.getAdapter();   
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();  
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight+ listView.getHorizontalFadingEdgeLength() * (listView.getCount() - 1);
        listView.setLayoutParams(params);
    }
	/**
	 * Adapter over a fixed array; each position also serves as the item's id.
	 */
	class PayListAdapter extends BaseAdapter{

		private ChargeListsResult[] items;
		public PayListAdapter (ChargeListsResult [] items) {
			this.items = items;
		}
		
		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when no recycled view is supplied.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "cmge_pay_paylist_adaper"), null);
			}
			ImageView img = (ImageView) convertView.findViewById(ResUtil.getId(context, "cmge_pay_paylist_iv"));
			TextView tv = (TextView) convertView.findViewById(ResUtil.getId(context, "cmge_pay_paylist_tv"));
			TriangleLabelView tlv = (TriangleLabelView) convertView.findViewById(ResUtil.getId(context, "cmge_pay_rebatetitle"));
			// The rebate label is hidden first and shown again only when the title has non-blank
			// text, so a recycled row does not keep the previous item's label.
			tlv.setVisibility(View.GONE);
			ChargeListsResult item = items[position];
			String rebateTitle = item.getRebateTitle();
			
			if (rebateTitle != null && !rebateTitle.trim().equals("")) {
				tlv.setPrimaryText(rebateTitle);
				tlv.setVisibility(View.VISIBLE);
			} else {
				tlv.setVisibility(View.GONE);
			}
			
			// Chooses the icon by payment id, and several ids share a drawable: 55, 56, 57, 105
			// and 121 all use the same icon. An id with no branch here gets no background set.
			if (item.getPaymentId() == 51) {
				
				img.setBackgroundResource(ResUtil.getDrawableId(context, "cmge_img_googleplay_icon"));
				
			} else if (item.getPaymentId() == 105 || item.getPaymentId() == 56 || item.getPaymentId() == 55 || item.getPaymentId() == 57) {
				
				img.setBackgroundResource(ResUtil.getDrawableId(context, "cmge_img_mycard_icon"));
				
			} else if (item.getPaymentId() == 61) {
				
				img.setBackgroundResource(ResUtil.getDrawableId(context, "cmge_dageda_icon"));
				
			} else if (item.getPaymentId() == 107) {
				
				img.setBackgroundResource(ResUtil.getDrawableId(context, "cmge_blue_pay"));
				
			} else if (item.getPaymentId() == 106 || item.getPaymentId() == 112) {
				
				img.setBackgroundResource(ResUtil.getDrawableId(context, "cmge_mol_pay"));
			} else if (item.getPaymentId() == 117) {
				
				img.setBackgroundResource(ResUtil.getDrawableId(context, "cmge_cherry_pay"));
				
			} else if (item.getPaymentId() == 111) {
				
				img.setBackgroundResource(ResUtil.getDrawableId(context, "cmge_gash_pay"));
				
			} else if (item.getPaymentId() == 110) {
				
				img.setBackgroundResource(ResUtil.getDrawableId(context, "cmge_img_paypal_icon"));
				
			} else if (item.getPaymentId() == 118) {
				
				img.setBackgroundResource(ResUtil.getDrawableId(context, "cmge_img_codapay_icon"));
				
			}else if (item.getPaymentId() == 119) {
				
				img.setBackgroundResource(ResUtil.getDrawableId(context, "cmge_img_upay_icon"));
			} else if (item.getPaymentId() == 121) {
				
				img.setBackgroundResource(ResUtil.getDrawableId(context, "cmge_img_mycard_icon"));
			}else if (item.getPaymentId() == 109) {
				// Id 109 is given an icon, but the image is then hidden, so only the name shows.
				img.setBackgroundResource(ResUtil.getDrawableId(context, "cmge_mol_pay"));
				img.setVisibility(View.GONE);
			}
			tv.setText(item.getPaymentName());
			return convertView;
		}

	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int postion, long id) {
			// The tapped item is read from the grid's adapter at the clicked position.
			ChargeListsResult item = (ChargeListsResult) parent.getAdapter().getItem(postion);
			
			Logger.logError("paymentId: " + item.getPaymentId());
			
			// Id 51 opens the Google Play purchase screen. Id 61 sets up a PurchaseManager's
			// cashflow and then starts its order. Each of the listed ids requests an order through
			// MyCardPayment with its payment id and name. Any other id does nothing, including 55,
			// 56, 57 and 109, which do have icons.
			switch (item.getPaymentId()) {
			
			case 51:
				
				PurchaseActivity.launchFromPay(activity, userInfo);
				break;
				
			case 61:
			
			PurchaseManager manager = new PurchaseManager(activity, userInfo);
				
			manager.initCashflow(activity);
			manager.startOrder();
			break;
				
			case 105:
			case 106:
			case 107:
			case 110:
			case 111:
			case 112:
			case 117:
			case 118:
			case 119:
			case 121:
				new MyCardPayment(activity, userInfo).requestOrder(item.getPaymentId(), item.getPaymentName(), "");
				break;
			
			default:
				break;
			}
			
		}
	};
	
}
