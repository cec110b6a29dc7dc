/*
 * Adds nothing of its own: the constructor hands the ad action and request id unchanged to
 * AdSplashPicRequest.
 */
package com.peldevik.overseas.sdk.login.entity;

import com.peldevik.overseas.sdk.login.request.AdSplashPicRequest;

/**
 * The older code line's name for AdSplashPicRequest ("AdSplashPic": a shown, b clicked).
 */
public class AdSplashPicReg extends AdSplashPicRequest {

	public AdSplashPicReg(String adAction, String adReqId) {
		super(adAction, adReqId);
	}
}
