/*
 * Handles Play Billing connection events for GoogleChannelCore. A dropped connection or a failed
 * setup schedules a backoff reconnect. A successful setup resets the delay, reports init success
 * once and re-queries purchases when a session exists.
 */
package com.obrelin.googlepay

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.obrelin.payframework.utils.isNull

class BillingStateListener(private val core: GoogleChannelCore) : BillingClientStateListener {
    override fun onBillingServiceDisconnected() {
        core.scheduleReconnect()
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            core.apply {
                // Resetting to 1000 ms means the next drop starts the backoff again from the
                // shortest delay.
                reconnectDelayMilliseconds = 1000L
                if (needInitCallback)  initState?.succeed()
                needInitCallback = false
                if (session.isNull()) {
                    return
                }
                queryPurchases()
            }
        } else {
            core.scheduleReconnect()
        }
    }
}
