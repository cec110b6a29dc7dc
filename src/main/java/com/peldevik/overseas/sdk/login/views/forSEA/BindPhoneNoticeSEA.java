/*
 * Shows a notice view with a single bind button. Tapping it refreshes the login display for the
 * session account, pushes the phone-binding view onto the activity's view stack with the same
 * login callback, and records a click event keyed by the session user id.
 */
package com.peldevik.overseas.sdk.login.views.forSEA;

import android.view.View;
import android.widget.Button;

import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.jtly.jtlyanalytics.AnalyticsAgent;
import com.jtly.jtlyanalytics.data.core.event.CallbackEvent;

public class BindPhoneNoticeSEA extends BaseView {

    BaseActivity mBaseActivity;
    Button mBindBtn ;
    /**
     * Kept only so it can be handed to the pushed binding view.
     */
    ILoginCallback loginCallback ;

    public BindPhoneNoticeSEA(BaseActivity baseActivity  ,ILoginCallback callback) {
        super(baseActivity, ResUtil.getLayoutId(baseActivity, "cmge_bind_phone_notice"));
        mBaseActivity = baseActivity;
        loginCallback = callback ;
        mBindBtn = (Button) findViewById(ResUtil.getId(baseActivity,"cmge_bind_phone_notice_bind"));
        mBindBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if( v == mBindBtn){
            LoginViewUtils.updateShow((BaseActivity) mBaseActivity,Session.getUserAccount(mBaseActivity));
            mBaseActivity.pushViewToStack(new BindAccountPhoneSEA(mBaseActivity , loginCallback));
            // Prefixing an empty string turns whatever the session returns into text, so a null id
            // is sent as "null".
            AnalyticsAgent.trackCallback(mBaseActivity, new CallbackEvent("2_001_Click", "" + Session.getUserId(mBaseActivity)));
        }
    }
}
