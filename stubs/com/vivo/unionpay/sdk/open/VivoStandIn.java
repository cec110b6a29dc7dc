// Stand-in for the vivo union SDK (com.vivo.unionpay.sdk.open): sign-in by setting, unpaid unless a test marks the order paid, see VivoStandIn.
package com.vivo.unionpay.sdk.open;

import java.util.HashSet;
import java.util.Set;

/**
 * The vivo account: signed in when the system properties standin.vivo.userId and
 * standin.vivo.token name one (a test or the start sets them); otherwise the sign-in is cancelled.
 * A payment is cancelled by the user unless a test's own call marks its order (transNo) paid.
 */
public final class VivoStandIn {
    public static final String USER_ID_SETTING = "standin.vivo.userId";
    public static final String TOKEN_SETTING = "standin.vivo.token";

    private static final Set<String> paid = new HashSet<>();

    private VivoStandIn() {
    }

    public static synchronized void markPaid(String transNo) {
        paid.add(transNo);
    }

    public static synchronized void reset() {
        paid.clear();
    }

    static synchronized boolean takePaid(String transNo) {
        return paid.remove(transNo);
    }
}
