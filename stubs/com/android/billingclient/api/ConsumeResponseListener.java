// Stand-in for Play Billing 8 (com.android.billingclient:billing), which cannot reach a Play Store service here:
// the ConsumeResponseListener callback.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
