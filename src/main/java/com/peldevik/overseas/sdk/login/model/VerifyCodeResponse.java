package com.peldevik.overseas.sdk.login.model;

import com.peldevik.overseas.sdk.common.model.CommonResponse;

/**
 * Reply to GET_VERIFY_CODE: the status only.
 */
public class VerifyCodeResponse extends CommonResponse {
}
