package com.obrelin.login.business

import com.obrelin.login.R
import com.obrelin.login.business.ui.AccountUpgradeDialog
import com.obrelin.login.business.ui.GuestUpgradePhoneDialog
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Guest upgrade by phone, in a JVM of its own (Surefire forks one per class): after a guest upgrade, Robolectric no
 * longer removes a dismissed loading dialog (UiUtils) from its window manager, so the next show in that JVM fails
 * with "already added to the window manager".
 */
class GuestUpgradePhoneBTest : LoginJobsBDriver() {
    @Test
    fun byPhoneGuestUpgrade() {
        start("config_register_type" to 1)
        guestToUpgrade()
        val phone = "13800001111"
        shown<GuestUpgradePhoneDialog>().view!!.apply { type(R.id.lyGuestUpgradePhone_inputPhoneEt, phone); tap(R.id.lyGuestUpgradePhone_nextTv) }
        shown<AccountUpgradeDialog>().view!!.apply {
            type(R.id.v_edittext, server.accounts.codeFor("UPGRADE_PHONE", phone)!!)
            type(R.id.ilong_reg_pwd, "upgrade1")
            type(R.id.ilong_reg_pwd_check, "upgrade1")
            tap(R.id.ilong_onkey_regist_finished)
        }
        loggedIn()
        // sign = RSA pieces under the client's public key: '|'-joined Base64 of 128-byte blocks
        val sign = server.calls.last { it.path == "/api/user/bindPhone" }.arg("sign")!!
        assertTrue(sign.split("|").all { java.util.Base64.getMimeDecoder().decode(it).size % 128 == 0 })
        assertTrue(server.accounts.find(phone)!!.upgraded)
    }
}
