package com.obrelin.login.business

import android.widget.LinearLayout
import com.obrelin.base.utils.LYSDKUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.login.R
import com.obrelin.login.business.ui.EmailFirstLoginDialog
import com.obrelin.provider.common.getSdkString
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** The guest icon on the login page, in a JVM of its own (Surefire forks one per class), as the other B tests. */
class UpgradedGuestIconBTest : LoginJobsBDriver() {
    @Test
    fun guestIconForAnUpgradedGuestAsksForTheAccountAndClosesTheLoadingDialog() {
        start("guest_login" to 1)
        server.accounts.add(username = "up07", password = "secret77").apply { guestId = LYSDKUtils.guestId; upgraded = true }
        SdkManager.getInstance().login()
        shown<EmailFirstLoginDialog>().view!!.findViewById<LinearLayout>(R.id.ll_login_type).getChildAt(0).tap()
        until("asked to log in with the account") { ShadowToast.getTextOfLatestToast() == getSdkString(R.string.login_guest_login_with_account) }
        assertFalse(UiUtils.dialog.isShowing)
    }
}
