/*
 * A lazily created singleton. startForFirst turns a string map into a CpPaymentInfo and opens
 * PayProxyActivity with no method code, and getICmgeThirdPay fetches a channel plug-in from
 * CmgePayTool and wires its callback.
 */
package com.peldevik.overseas.sdk.payment.thirdpay;

import android.content.Context;

import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.common.entity.CpPaymentInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.peldevik.reflex.tools.CmgePayTool;
import com.peldevik.reflex.tools.ICmgeThirdPay;
import com.peldevik.reflex.tools.PayType;

import java.util.HashMap;

public class ThirdPayUtils {
	private static ThirdPayUtils instance ;
	
	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized ThirdPayUtils getInstance() {
		if(instance == null){
			instance = new ThirdPayUtils();
		}
		return instance;
	}
	
	private ThirdPayUtils(){};
	
	
	
			public static void payOnly(final int paymentId){

			};
			public static void startForFirst(final Context context, HashMap<String, String> payReqInfoMap, CmgePayListener gamePaylistener) {

		// A null map fails at once with statusCode -1 and an empty feePointId, without starting
		// the activity; the listener may be null.
		if(payReqInfoMap == null){
			PayCallbackInfo payCallbackInfo = new PayCallbackInfo();
			payCallbackInfo.statusCode = -1;
			payCallbackInfo.feePointId = "";
			payCallbackInfo.desc = context.getResources().getString(ResUtil.getStringId(context, "cmge_pay_fail"));
			if(gamePaylistener != null){
				gamePaylistener.onPayFinish(payCallbackInfo);
			}
			return;
		} 
		CpPaymentInfo paymentInfo = new CpPaymentInfo();
		// Keys are case-sensitive (note "feePointID"); a missing key sets null on the info.
		paymentInfo.setServerId(payReqInfoMap.get("serverId"));
		paymentInfo.setRoleId(payReqInfoMap.get("roleId"));
		paymentInfo.setFeePointId(payReqInfoMap.get("feePointID"));
		paymentInfo.setTitleStr(payReqInfoMap.get("title"));
		paymentInfo.setServer(payReqInfoMap.get("server"));
		paymentInfo.setRole(payReqInfoMap.get("role"));
		paymentInfo.setGoodsDes(payReqInfoMap.get("goodsDes"));
		paymentInfo.setGoodsName(payReqInfoMap.get("goodsName"));
		paymentInfo.setCallBackInfo(payReqInfoMap.get("callBackInfo"));
		paymentInfo.setArea(payReqInfoMap.get("area"));

		PayProxyActivity.startThirdPay(context, paymentInfo, gamePaylistener);
	}
	/**
	 * Attaches the callback so plug-in results reach the activity. Returns null when CmgePayTool
	 * has nothing for the type, which onCreate treats as unsupported.
	 */
	public ICmgeThirdPay getICmgeThirdPay(PayType payType,
											ICmgeThirdPay.ICmgeThirdPayCallBack callBack) {
			ICmgeThirdPay pay = CmgePayTool.getICmgeThirdPay(payType);
			if(pay != null){
				pay.setCallBack(callBack);
			}
		return pay;
	}


	
}
