/*
 * Represents one payment channel entry, filled from a JSON object by parseJson and reported under
 * the short name "chargeLists". It is Serializable, so it can be passed whole between components.
 * setparams lets a caller set the id and name without any JSON.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import java.io.Serializable;

import org.json.JSONObject;

import com.peldevik.overseas.sdk.common.model.JsonConfigItem;

public class ChargeListsResult implements JsonConfigItem, Serializable {
    private static final String KEY_PAYMENT_ID = "a";
    private static final String KEY_PAYMENT_NAME = "b";
    private static final String KEY_HELP_INFO = "c";
    private static final String KEY_TYPE = "d";
    private static final String KEY_FEE_CODE = "e";
    // 计费点描述信息集合
    private static final String KEY_BILLING_INFO = "g";
    // 后台返回的返利标题
    private static final String KEY_REBATE_TITLE = "m";

    // 计费点描述信息集合
    private String billingInfoStr = "";
    // 后台返回的返利标题
    private String rebateTitle = "";
    /* 支付渠道编号 */
    private int paymentId;
    /* 支付渠道名称 */
    private String paymentName;
    /* 支付渠道帮助信息 */
    private String helpInfo;
    private int type;
    private String feeCode;

    public int getPaymentId() {
        return paymentId;
    }

    /**
     * Overwrites only the id and name; every other field keeps what parseJson or its default gave
     * it.
     */
    public void setparams(int paymentId, String paymentName) {
        this.paymentId = paymentId;
        this.paymentName = paymentName;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public String getHelpInfo() {
        return helpInfo;
    }

    public int getType() {
        return type;
    }

    public String getFeeCode() {
        return feeCode;
    }

    public String getBillingInfoStr() {
        return billingInfoStr;
    }

    public String getRebateTitle() {
        return rebateTitle;
    }


    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return "chargeLists";
    }

    @Override
    public void parseJson(JSONObject data) {
        // With null input the fields keep their defaults. These are the empty string for
        // billingInfoStr and rebateTitle, 0 for the two ints and null for the other strings.
        if (data == null) {
            return;
        }
        try {
            // Every read uses the opt methods, which return a default instead of throwing. A
            // missing key or a wrong type therefore yields 0 or the empty string per field; for
            // example, a KEY_TYPE value of "abc" gives type 0.
            paymentId = data.isNull(KEY_PAYMENT_ID) ? 0 : data.optInt(KEY_PAYMENT_ID);
            paymentName = data.isNull(KEY_PAYMENT_NAME) ? "" : data.optString(KEY_PAYMENT_NAME);
            helpInfo = data.isNull(KEY_HELP_INFO) ? "" : data.optString(KEY_HELP_INFO);
            type = data.isNull(KEY_TYPE) ? 0 : data.optInt(KEY_TYPE);
            feeCode = data.isNull(KEY_FEE_CODE) ? "" : data.optString(KEY_FEE_CODE);
            billingInfoStr = data.isNull(KEY_BILLING_INFO) ? "" : data.optString(KEY_BILLING_INFO);
            rebateTitle = data.isNull(KEY_REBATE_TITLE) ? "" : data.optString(KEY_REBATE_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "ChargeListsResult [paymentId=" + paymentId + ", paymentName="
                + paymentName + ", helpInfo=" + helpInfo + ", type=" + type + ", feeCode=" + feeCode + "]";
    }
}
