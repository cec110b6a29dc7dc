// Stand-in for Google Play Billing (com.android.billingclient): an unpaid store, see BillingStandIn.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
