/*
 * Card top-up form: it checks the card number, password and network, then sends the order info and
 * card data to LoginApi on a background task while a loading dialog runs, and cancelling that
 * dialog flags the task. A result with code 0 and a detail whose resultType equals successType
 * calls the activity's goBack and posts resultCode SUCCESS to the caller's handler under
 * messageWhat. Other results show the server message in a dialog, and a null result shows a
 * network error toast. notifyCancel posts OPERAT_CANCEL on the same handler, and the activity
 * title is set while the view is attached and reset when it leaves.
 */
package com.peldevik.overseas.sdk.payment.mycard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.peldevik.overseas.sdk.common.util.BackgroundTask;
import com.peldevik.overseas.sdk.common.util.ClickFilter;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.util.NetworkUtil;
import com.peldevik.overseas.sdk.common.util.TextUtil;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.common.views.DialogHelper;
import com.peldevik.overseas.sdk.login.request2.LoginApi;
import com.peldevik.overseas.sdk.login.views.FocusHighlighter;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.common.entity.CardInfo;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResult2;
import com.peldevik.overseas.sdk.payment.common.entity.OrderInfo;
import com.peldevik.overseas.sdk.payment.common.views.PaySuccessDialog;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * IngameView : 密冠点充值界面。<br>
 * 注意, 这是一个实体的自定义的View
 */
public class IngameView extends BaseView {
	/**
	 * 支付成功返回结果
	 */
	public static int successType = 3;
	/**
	 * 输入卡号框
	 */
	private EditText cardNoEdit;
	/**
	 * 输入卡片密码框
	 */
	private EditText cardPassEdit;
	/**
	 * 确定支付按钮
	 */
	private Button submitButton;
	/**
	 * 取消支付按钮
	 */
	private Button cancelButton;
	/**
	 * 卡号左侧图标
	 */
	private ImageView cardNoIcon;
	/**
	 * 卡密左侧图标
	 */
	private ImageView cardPassIcon;
	/**
	 * 卡密眼睛图标
	 */
	private ImageView eyeIcon;

	/**
	 * Kept in a field so the dialog's own button listener can reach and dismiss it.
	 */
	PaySuccessDialog errorDialog = null;
	/**
	 * 订单信息
	 */
	OrderInfo payParams = null;
	/**
	 * 密冠点充值请求信息
	 */
	CardInfo ingameRequest = null;

	/**
	 * Overwritten from the inputs, trimmed, on each submit.
	 */
	String cardNumber = "";
	String cardPassword = "";
	String productName = "";
	String productDesc = "";
	String callbackInfo = "";
	Dialog loadingDialog = null;

	/**
	 * Held in a field so the loading dialog's cancel listener flags the task of the latest submit.
	 */
	private BackgroundTask<ChargeResult2> queryTask = null;
	private PayActivity payActivity;
	Handler handler;
	/**
	 * Stamped on every message this view posts so the handler's owner can tell them apart.
	 */
	int messageWhat;
	Context context;

	/**
	 * @param handler
	 *            进行异步回调的Handler
	 * @param messageWhat
	 *            进行异步回调信息的标志, 便于区分
	 * @param payParams
	 *            订单信息
	 */
	public IngameView(Context context, PayActivity activity, Handler handler,
					  int messageWhat, OrderInfo payParams, String productName,
					  String productDesc, String callbackInfo) {
		super(context, ResUtil.getLayoutId(context, "cmge_ingame_view"));
		this.context = context;
		this.payActivity = activity;
		this.handler = handler;
		this.messageWhat = messageWhat;
		this.payParams = payParams;
		this.productName = productName;
		this.productDesc = productDesc;
		this.callbackInfo = callbackInfo;
		// initViews looks up views by id, so it depends on the layout id passed to super.
		initViews();
	}

	private void initViews() {
		// 获取ViewID
		cardNoIcon = (ImageView) findViewById(ResUtil.getId(context,
				"cmge_ingame_pay_card_no_img"));
		cardNoEdit = (EditText) findViewById(ResUtil.getId(context,
				"cmge_ingame_pay_card_no"));
		cardNoEdit.setOnFocusChangeListener(new FocusHighlighter(cardNoIcon));

		cardPassIcon = (ImageView) findViewById(ResUtil.getId(context,
				"cmge_ingame_pay_card_pass_img"));
		cardPassEdit = (EditText) findViewById(ResUtil.getId(context,
				"cmge_ingame_pay_card_pass"));
		cardPassEdit.setOnFocusChangeListener(new FocusHighlighter(
				cardPassIcon));

		eyeIcon = (ImageView) findViewById(ResUtil.getId(context,
				"cmge_modify_eye_img"));
		eyeIcon.setSelected(false);
		eyeIcon.setBackgroundResource(ResUtil.getDrawableId(context,
				"cmge_eye_off"));
		// Toggles the eye: selected shows the password as visible text with the on drawable,
		// unselected masks it again with the off drawable.
		eyeIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (eyeIcon.isSelected()) {
					eyeIcon.setSelected(false);
					eyeIcon.setBackgroundResource(ResUtil.getDrawableId(
							context, "cmge_eye_off"));
					cardPassEdit
							.setInputType(
									InputType.TYPE_TEXT_VARIATION_PASSWORD |
													InputType.TYPE_CLASS_TEXT);
				} else {
					eyeIcon.setSelected(true);
					eyeIcon.setBackgroundResource(ResUtil.getDrawableId(
							context, "cmge_eye_on"));

					cardPassEdit
							.setInputType(
									InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
			}

		});

		submitButton = (Button) findViewById(ResUtil.getId(context,
				"cmge_ingame_pay_submit_bt"));
		// Both buttons share this view as listener; onClick tells them apart by resource id.
		submitButton.setOnClickListener(this);

		cancelButton = (Button) findViewById(ResUtil.getId(context,
				"cmge_ingame_pay_cancel_bt"));
		cancelButton.setOnClickListener(this);

	}

	/**
	 * 使用密冠点进行充值
	 */
	@SuppressWarnings("null")
	private void submitPayment() {
		// 确定输入框中内容不能为空
		cardNumber = cardNoEdit.getText().toString().trim();
		// Trimming makes whitespace-only input count as empty in the checks below.
		cardPassword = cardPassEdit.getText().toString().trim();
		// 输入内容校验
		if (cardNumber == null || "".equals(cardNumber)) {
			payActivity.showToast(TextUtil.getText(getContext(), ResUtil
					.getStringId(context,
							"cmge_pay_ingame_card_number_empty")));
			return;
		}

		if (cardPassword == null || "".equals(cardPassword)) {
			payActivity.showToast(TextUtil.getText(getContext(), ResUtil
					.getStringId(context,
							"cmge_pay_ingame_card_pass_empty")));
			return;
		}

		// Checked after the fields, so an empty field is reported before a missing network.
		if (!NetworkUtil.isNetworkAvailable(getContext())) {
			payActivity.showToast(TextUtil.getText(getContext(),
					ResUtil.getStringId(context, "cmge_no_netwrok_connected")));
			return;
		}
		// 准备需要传的结构体数据
		ingameRequest = new CardInfo(cardNumber,cardPassword, productName,
				productDesc);

		//获得密冠点支付结果
		queryTask = new BackgroundTask<ChargeResult2>() {
			protected ChargeResult2 requestCharge() {
				LoginApi loginApi = LoginApi.getInstance(context);
				return loginApi.doMyCardIngameCharge2(payParams, ingameRequest);
			}

			@Override
			public Activity getActivity() {
				return payActivity;
			}

			@Override
			protected void onResult(ChargeResult2 result) {
				// The loading dialog is closed first, whatever the outcome.
				if (null != loadingDialog) {
					loadingDialog.cancel();
				}
				if (null != result) {
					//成功支付
					if (result.code == 0 && result.detail != null
							&& result.detail.resultType == successType) {
						// goBack runs before the handler hears of success.
						payActivity.goBack();
						Logger.logError("IngameChargePay is successfull");
						Message msg = handler.obtainMessage();
						msg.what = messageWhat;// 汇报操作方式, 充值成功
						Bundle bundle = new Bundle();
						bundle.putString("resultCode", "SUCCESS");
						bundle.putString("resultDes", "");
						msg.setData(bundle);
						handler.sendMessage(msg);
					} else {
						// A failed result with a null or empty message shows nothing at all.
						if (null != result.message && !"".equals(result.message)) {
							errorDialog = new PaySuccessDialog(payActivity,
									result.message,
									new OnClickListener() {
										public void onClick(View v) {
											errorDialog.dismiss();
										}
									});
							errorDialog.show();
						}
					}
				} else {
					// A null result is treated as a network failure.
					payActivity.showToast(TextUtil.getText(getContext(),
							ResUtil.getStringId(context,
									"cmge_netwrok_error")));
				}
			}
			@Override
			protected void onCancelled() {

			}

			@Override
			protected ChargeResult2 doInBackground() {
				return requestCharge();
			}
		};
		// The task starts before the loading dialog appears; the dialog's cancel listener only
		// reaches the task through the queryTask field.
		queryTask.execute();
		loadingDialog = DialogHelper.showLoading(payActivity,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (queryTask != null) {
							queryTask.setCancelled(true);
						}
					}
				});
	}

	/**
	 * 通知调用方取消充值
	 */
	public void notifyCancel() {
		// Without a handler the cancel goes unreported.
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = messageWhat;// 汇报操作方式, 取消充值
			Bundle bundle = new Bundle();
			// PaymentHelper's handler compares this exact code, ignoring case, and sends no pay
			// callback for it.
			bundle.putString("resultCode", "OPERAT_CANCEL");
			bundle.putString("resultDes", TextUtil.getText(context,
					ResUtil.getStringId(context, "cmge_operate_cancelled")));
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

	}

	/**
	 * Enabled state is ignored by this view.
	 */
	@Override
	public void setEnabledFlag(boolean enabled) {

	}

	@Override
	protected void onAttachedToWindow() {
		// The title shows callbackInfo only while attached; onDetachedFromWindow restores it.
		payActivity.setTitle(callbackInfo);
		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == ResUtil
				.getId(context, "cmge_ingame_pay_submit_bt")) {
			// A click refused by ClickFilter is dropped, not queued.
			if (ClickFilter.isAllowed()) {
				submitPayment();
			}
		} else if (id == ResUtil.getId(context,
				"cmge_ingame_pay_cancel_bt")) {
			if (ClickFilter.isAllowed()) {
				// Cancel goes through the activity's back handling rather than closing this view
				// directly.
				payActivity.onBackPressed();
			}
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		payActivity.resetTitle();
		super.onDetachedFromWindow();
	}

}
