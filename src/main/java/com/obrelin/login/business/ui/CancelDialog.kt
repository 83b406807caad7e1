/*
 * Suspending helper that cancels the shared dialog held by UiUtils.
 */
package com.obrelin.login.business.ui

import com.obrelin.base.utils.UiUtils

suspend fun cancelDialog() {
    UiUtils.dialog.cancel()
}
