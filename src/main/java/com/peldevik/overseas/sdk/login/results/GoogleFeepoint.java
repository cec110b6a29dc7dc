/*
 * Mutable holder that pairs a numeric fee point id and type with a Google in-app purchase id
 * string. The constructor sets all three, and each has a plain getter and setter. No value is
 * checked, so a null or empty id and any int are stored as given.
 */
package com.peldevik.overseas.sdk.login.results;

public class GoogleFeepoint {
	/**
	 * feePointId
	 */
	private int feePointId;
	/**
	 * googleIapId
	 */
	private String googleIapId;
	/**
	 * feePointType
	 */
	private int feePointType;
	/**
	 * construct
	 */
	public GoogleFeepoint(int feePointId,String googleIapId,int feePointType){
		this.feePointId = feePointId;
		this.googleIapId = googleIapId;
		this.feePointType = feePointType;
	}
	/**
	 * getFeePointId
	 */
	public int getFeePointId() {
		return feePointId;
	}
	/**
	 * getFeePointType
	 */
	public int getFeePointType() {
		return feePointType;
	}
	/**
	 * getGoogleIapId
	 */
	public String getGoogleIapId() {
		return googleIapId;
	}
	/**
	 * setFeePointId
	 */
	public void setFeePointId(int feePointId) {
		this.feePointId = feePointId;
	}
	/**
	 * setFeePointType
	 */
	public void setFeePointType(int feePointType) {
		this.feePointType = feePointType;
	}
	/**
	 * setGoogleIapId
	 */
	public void setGoogleIapId(String googleIapId) {
		this.googleIapId = googleIapId;
	}
}
