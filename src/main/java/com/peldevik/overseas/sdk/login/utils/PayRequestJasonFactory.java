/*
 * A singleton that builds the JSON bodies for payment requests. Every builder puts the device-base
 * and runtime sections under their own short names and the last session under "Session", then adds
 * the optional payment objects passed in, each under its short name. The device objects are
 * created once in the constructor from the first Context and reused for every request. A
 * JSONException is printed, and the partly filled object is returned rather than null.
 */
package com.peldevik.overseas.sdk.login.utils;

import android.content.Context;

import com.peldevik.overseas.sdk.common.entity.DevBase;
import com.peldevik.overseas.sdk.common.entity.DevExt;
import com.peldevik.overseas.sdk.common.entity.DevRun;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.payment.common.entity.Charge;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResult;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeStyle;
import com.peldevik.overseas.sdk.payment.common.entity.MyCardIngameCharge;
import com.peldevik.overseas.sdk.payment.common.entity.Pay;

import org.json.JSONException;
import org.json.JSONObject;

public class PayRequestJasonFactory {
	
	private static PayRequestJasonFactory rqJsonFactory;
	
	private Context context;
	
	private DevBase devBase;
	private DevRun devRun;
	private DevExt devExt;
	
	
	/**
	 * Runs once per process; devBase, devRun and devExt are built here and shared by all later
	 * requests.
	 */
	private PayRequestJasonFactory(Context context) {	
		this.context =  context;		
		devBase = new DevBase(context);
		devRun =new DevRun();
		devExt = new DevExt(this.context);
	}

	/**
	 * 单例获取
	 */
	public static synchronized PayRequestJasonFactory getInstance(Context context)
	{
		// The Context from the first call is the one kept; contexts passed later are ignored.
		if(rqJsonFactory == null)
			rqJsonFactory = new PayRequestJasonFactory(context);
		return rqJsonFactory;
	}
	
	
	public JSONObject getChargeRequestJSON(Pay pay ,Charge charge  ){
		JSONObject req = null;
		try {
			req = new JSONObject();
			req.put(devBase.getShortName(), devBase.buildJson());
			req.put(devRun.getShortName(), devRun.buildJson());
			req.put("Session", Session.getLastSessionAsJason());
			
			// A null pay or charge simply leaves its key out of the request.
			if(pay!= null)
			{
				req.put(pay.getShortName(), pay.buildJson());
			}
			
			if(charge != null)
			{
				req.put(charge.getShortName(), charge.buildJson());
			}
			
		} catch (JSONException e) {
			// The keys added before the failure remain in req, which is still returned.
			e.printStackTrace();
		}
		
		return req;
	}
	
	public JSONObject getChargeResultJSON( Pay pay ,ChargeResult chargeResult  ){
		JSONObject req = null;
		try {
			req = new JSONObject();
			req.put(devBase.getShortName(), devBase.buildJson());
			req.put(devRun.getShortName(), devRun.buildJson());
			req.put("Session", Session.getLastSessionAsJason());
			
			if(pay!= null)
			{
				req.put(pay.getShortName(), pay.buildJson());
			}
			
			if(chargeResult != null)
			{
				req.put(chargeResult.getShortName(), chargeResult.buildJson());
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return req;
	}
	
	public JSONObject getMyCardIngameChargeRequestJSON( Pay pay ,MyCardIngameCharge ingameCharge  ){
		JSONObject req = null;
		try {
			req = new JSONObject();
			req.put(devBase.getShortName(), devBase.buildJson());
			req.put(devRun.getShortName(), devRun.buildJson());
			req.put("Session", Session.getLastSessionAsJason());
			
			if(pay != null)
			{
				req.put(pay.getShortName(), pay.buildJson());
			}
			
			if(ingameCharge != null)
			{
				// Uses the fixed key "MyCardIngameCharge" rather than a getShortName() value,
				// unlike the other optional sections.
				req.put("MyCardIngameCharge", ingameCharge.buildJson());
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return req;
	}
	
	public JSONObject getPaylistRequestJSON( ChargeStyle style ){
		JSONObject req = null;
		try {
			req = new JSONObject();
			req.put(devBase.getShortName(), devBase.buildJson());
			req.put(devRun.getShortName(), devRun.buildJson());
			req.put("Session", Session.getLastSessionAsJason());
			
			// A null style produces a request holding only the device and session sections.
			if(style != null)
			{
				req.put(style.getShortName(), style.buildJson());
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return req;
	}
}
