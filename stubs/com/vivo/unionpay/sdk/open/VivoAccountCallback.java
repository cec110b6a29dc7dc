// Stand-in for the vivo union SDK (com.vivo.unionpay.sdk.open): sign-in by setting, unpaid unless a test marks the order paid, see VivoStandIn.
package com.vivo.unionpay.sdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(int resultCode, String authToken, String openId);
}
