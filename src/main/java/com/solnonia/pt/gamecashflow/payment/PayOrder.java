package com.solnonia.pt.gamecashflow.payment;

/**
 * 交易訂單.
 */
public class PayOrder {
	/** 交易狀態 */
	public static enum PayStatus {
		PAID, NOT_PAID, CANCELED, UNKNOWN
	}

	/** 用戶 ID */
	private String userId = "";

	/** 商品 ID */
	private String contentId = "";

	/** 商品原價 */
	private Integer contentPrice;

	/** 用戶實付金額 */
	private Integer paidPrice = 0;

	/** 交易序號 */
	private String transNo = "";

	/** 付款方式(廠商提供) */
	private String payType = "";

	/** 交易狀態 */
	private PayStatus status = PayStatus.NOT_PAID;

	/** 額外資訊(廠商自訂) */
	private String extraInfo = "";

	/**
	 * Only the user, content and extra info are set here. Until setters run, contentPrice is null,
	 * paidPrice is 0, transNo and payType are empty, and status is NOT_PAID.
	 */
	public PayOrder(String userId, String contentId, String extraInfo) {
		this.userId = userId;
		this.contentId = contentId;
		this.extraInfo = extraInfo;
	}

	/**
	 * @return 商品 ID
	 */
	public String getContentId() {
		return contentId;
	}

	/**
	 * @param status 交易狀態
	 */
	public void setStatus(PayStatus status) {
		this.status = status;
	}

	/**
	 * @param contentPrice 商品原價
	 */
	public void setContentPrice(Integer contentPrice) {
		this.contentPrice = contentPrice;
	}

	/**
	 * @param payType 付款方式(廠商提供)
	 */
	public void setPayType(String payType) {
		this.payType = payType;
	}

	/**
	 * @return 商品原價
	 */
	public Integer getContentPrice() {
		return contentPrice;
	}

	/**
	 * @param paidPrice 用戶實付金額
	 */
	public void setPaidPrice(Integer paidPrice) {
		this.paidPrice = paidPrice;
	}

	/**
	 * @param transNo 交易序號
	 */
	public void setTransNo(String transNo) {
		this.transNo = transNo;
	}

	/**
	 * @return 額外資訊
	 */
	public String getExtraInfo() {
		return extraInfo;
	}

	/**
	 * @param userId 用戶 ID
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return 付款方式(廠商提供)
	 */
	public String getPayType() {
		return payType;
	}

	/**
	 * @return 交易狀態
	 */
	public PayStatus getStatus() {
		return status;
	}

	/**
	 * @return 交易序號
	 */
	public String getTransNo() {
		return transNo;
	}

	/**
	 * contentPrice prints as null before setContentPrice is called. Status must be non-null, since
	 * name() is called on it.
	 */
	@Override
	public String toString() {
		return PayOrder.class.getSimpleName() + " [ userId=" + userId
				+ ", contentId=" + contentId + ", contentPrice=" + contentPrice
				+ ", paidPrice=" + paidPrice + ", trans_no=" + transNo
				+ ", payType=" + payType + ", status=" + status.name()
				+ ", extraInfo=" + extraInfo + "]";
	}
}
