package com.obrelin.login.business

import com.obrelin.base.utils.UiUtils
import com.obrelin.login.R
import com.obrelin.login.business.ui.AccountUpgradeDialog
import com.obrelin.login.business.ui.EmailImageCodeDialog
import com.obrelin.login.business.ui.GuestUpgradeMailDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Guest upgrade by mail, in a JVM of its own (Surefire forks one per class): after a guest upgrade, Robolectric no
 * longer removes a dismissed loading dialog (UiUtils) from its window manager, so the next show in that JVM fails
 * with "already added to the window manager".
 */
class GuestUpgradeMailBTest : LoginJobsBDriver() {
    @Test
    fun guestUpgradeByMail() {
        start()
        guestToUpgrade()
        val mail = "guest.up@example.com"
        val form = shown<GuestUpgradeMailDialog>().view!!
        form.type(R.id.lyGuestUpgradeMail_mailInputEt, mail)
        form.tap(R.id.lyGuestUpgradeMail_SendCodeTv)
        val image = shown<EmailImageCodeDialog>()
        val token = EmailImageCodeDialog::class.java.getDeclaredField("verifyToken").apply { isAccessible = true }
        until("image code") { token.get(image) != null }
        image.view!!.apply { type(R.id.et_register_email_code, server.accounts.imageCodeFor(token.get(image) as String)!!); tap(R.id.tv_register_email) }
        until("mail code sent") { server.accounts.codeFor("UPGRADE_MAIL", mail) != null && !UiUtils.dialog.isShowing && !image.isAdded }
        form.type(R.id.lyGuestUpgradeMail_CodeEt, server.accounts.codeFor("UPGRADE_MAIL", mail)!!)
        form.tap(R.id.lyGuestUpgradeMail_nextTv)
        shown<AccountUpgradeDialog>().view!!.apply {
            type(R.id.ilong_reg_pwd, "mailpw12")
            type(R.id.ilong_reg_pwd_check, "mailpw12")
            tap(R.id.ilong_onkey_regist_finished)
        }
        loggedIn()
        server.accounts.find(mail)!!.apply { assertTrue(upgraded); assertEquals("mailpw12", password) }
    }
}
