/*
 * A CustomerServicesView that always passes true to its parent's constructor and adds nothing
 * else.
 */
package com.peldevik.overseas.sdk.login.views.forSEA;

import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.login.views.CustomerServicesView;

/**
 * The SEA login screen's "contact us" page: CustomerServicesView with the contact-us title.
 */
public class ContractUsSEA extends CustomerServicesView {

	public ContractUsSEA(BaseActivity activity) {
		super(activity, true);
	}
}
