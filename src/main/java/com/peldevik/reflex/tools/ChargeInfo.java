/*
 * Plain holder for one charge's result: the server and third-party order ids, amount, currency,
 * payment id, status and result codes, and a description. Each field is read and written only
 * through its getter and setter.
 */
package com.peldevik.reflex.tools;

/**
 * 充值数据结构
 *
*/
public class ChargeInfo {
	  //支付参数
		private String orderId;         //服务器计费返回的id
		private int money;                          //支付金额
		private String currency;                    //货币类型
	    private int paymentId; 
		private String thirdOrderId;               //第三方平台产生的订单号
	    private String statusCode;            //0表示成功，其他表示失败
	    private String desc;        //描述
	    private String resultCode; // 返回码


		public String getCurrency() {
			return currency;
		}
		public String getDesc() {
			return desc;
		}
		
		
		
		
		public void setCurrency(String currency) {
			this.currency = currency;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
		
		/**
		 * Accepts any string, including null, without checks; nothing here enforces that "0" means
		 * success.
		 */
		public void setStatusCode(String statusCode) {
			this.statusCode = statusCode;
		}
		public int getMoney() {
			return money;
		}
		public void setMoney(int money) {
			this.money = money;
		}
		public String getOrderId() {
			return orderId;
		}
		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}
		public String getResultCode() {
			return resultCode;
		}
		public void setResultCode(String resultCode) {
			this.resultCode = resultCode;
		}
		public String getStatusCode() {
			return statusCode;
		}
		public String getThirdOrderId() {
			return thirdOrderId;
		}
		public void setThirdOrderId(String thirdOrderId) {
			this.thirdOrderId = thirdOrderId;
		}
		public int getPaymentId() {
			return paymentId;
		}
		public void setPaymentId(int paymentId) {
			this.paymentId = paymentId;
		}
}
