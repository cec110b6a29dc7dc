/*
 * Declares what a client working with a BillingManager exposes: the manager, connection and
 * subscription support, and purchase flow state.
 */
package com.peldevik.overseas.sdk.payment.googleplay.billing;

/**
 * Describes a client which works with a {@link BillingManager}.
 */
public interface BillingStatus {
    /**
     * Returns a reference to {@link BillingManager}.
     */
    BillingManager getBillingManager();

    boolean isConnected();

    boolean isSubscriptionSupported();

    boolean hasPendingPurchases();

    boolean isPurchaseFlowRunning();
}
