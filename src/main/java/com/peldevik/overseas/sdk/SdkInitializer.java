/*
 * Runs the login API's doGameLogin2 request and turns its response into an InitResult. A zero code
 * counts as success and also saves the primary, secondary and extra contacts through ClickFilter.
 * A non-zero code uses the server's message, and a null response uses the network-or-server-error
 * text.
 */
package com.peldevik.overseas.sdk;

import android.content.Context;

import com.peldevik.overseas.sdk.common.model.AccountUtil;
import com.peldevik.overseas.sdk.common.model.CommonResponse;
import com.peldevik.overseas.sdk.common.model.ContactInfo;
import com.peldevik.overseas.sdk.common.util.ClickFilter;

public class SdkInitializer {
    public static InitResult initialize(Context context) {
        InitResult initResult = null;
        // A null context gives null instead of an InitResult, so callers have to check for null.
        if(context == null){
            return initResult;
        }
        CommonResponse sdkResult = com.peldevik.overseas.sdk.login.request2.LoginApi.getInstance(context)
                .doGameLogin2();
        int resultCode;
        String resultMsg;
        if (sdkResult != null) {
            if (sdkResult.code == 0) {
                resultCode = InitResult.INIT_SUCCEEDED;
                resultMsg = InitResult.INIT_SUCCEEDED_DESC;
                // Contact info is saved only on success, after the request, so the values come
                // from AccountUtil at that moment.
                ClickFilter.saveContactInfo(context, new ContactInfo(AccountUtil.getPrimaryContact(context),
                        AccountUtil.getSecondaryContact(context), AccountUtil.getExtraContact(context)));
            } else {
                resultCode = InitResult.INTT_FAILED;
                resultMsg = sdkResult.message;
            }
        } else {
            // A null response means no usable reply arrived, so the fixed network-or-server-error
            // description is used.
            resultCode = InitResult.INTT_FAILED;
            resultMsg = InitResult.INIT_NETWORK_OR_SERVER_ERROR;
        }
        initResult = new InitResult(resultCode, resultMsg);
        return initResult;
    }
}
