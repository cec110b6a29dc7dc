package com.peldevik.overseas.sdk.common.util;

import com.peldevik.overseas.sdk.common.utils.SystemUtil;

/**
 * SystemUtil under the name the floating menu uses (isIntentAvailable).
 */
public class IntentUtil extends SystemUtil {
}
