package com.peldevik.overseas.sdk.login.model;

import com.peldevik.overseas.sdk.common.model.CommonResponse;

/**
 * Reply to MODIFY_PASSWORD: the status only.
 */
public class ModifyPasswordResult extends CommonResponse {
}
