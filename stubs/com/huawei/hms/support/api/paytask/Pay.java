// Stand-in for HMS Core (com.huawei.hms): status of a call, with the page that resolves it.
package com.huawei.hms.support.api.paytask;

/** Only named as a field type by the code. */
public class Pay {
}
