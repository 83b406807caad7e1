// Stand-in for Play Billing 8 (com.android.billingclient:billing), which cannot reach a Play Store service here:
// the BillingClientStateListener callback.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
