/*
 * Exercises transfer-code login behind the privacy prompt, real-name entry and minor play limits,
 * guest time limits, and the third-party login lists with customer service, each through
 * SdkManager and the shared driver. Outcomes are read from the game callbacks in events, the
 * analytics reports in reports, and the AccountServer's calls and account records. Tests run in
 * name order, so the guest play-time test comes last.
 */
package com.obrelin.login.business

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.config.LanguageType
import com.obrelin.base.utils.AppPrefsUtils
import com.obrelin.base.utils.LYSDKUtils
import com.obrelin.login.R
import com.obrelin.login.business.ui.CustomerServiceDialog
import com.obrelin.login.business.ui.EmailFirstLoginDialog
import com.obrelin.login.business.ui.ForgetPwdMainDialog
import com.obrelin.login.business.ui.GuestLimitDialog
import com.obrelin.login.business.ui.GuestTipDialog
import com.obrelin.login.business.ui.LoginHistoryDialog
import com.obrelin.login.business.ui.LoginTransferDialog
import com.obrelin.login.business.ui.PrivacyDialog
import com.obrelin.login.business.ui.ly_ds_login25
import com.obrelin.login.business.ui.ly_ds_login31
import com.obrelin.login.business.ui.ly_ds_login4
import com.obrelin.provider.common.deleteHistoryData
import com.obrelin.provider.common.getHistoryData
import java.time.LocalDate
import java.time.LocalTime
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters

/** More login jobs from SdkManager.getInstance() (as LyChannelImpl calls it): upgrade, transfer, restore, limits, third party. */
// by name: the guest play-time test (its timer shows dialogs) last
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class LoginMoreJobsBTest : LoginJobsBDriver() {
    @Test
    fun transferCodeLoginAfterPrivacyRefusedThenAgreed() {
        // The transfer code is set on the server account. The login form takes the account's uid
        // and that code.
        val acc = server.accounts.add(username = "tina03", password = "secret33").apply { transferCode = "TC1234" }
        // The language is global; it is saved here and restored in finally so the Japanese setting
        // does not reach later tests.
        val lang = BaseConstance.currentLanguage
        start("enable_transfer_code" to 1)
        try {
            SdkManager.getInstance().setLanguage(LanguageType.JAPANESE)
            SdkManager.getInstance().login()
            // icon 11 (transfer) is the only login type shown
            shown<EmailFirstLoginDialog>().view!!.findViewById<LinearLayout>(R.id.ll_login_type).getChildAt(0).tap()
            val form = shown<LoginTransferDialog>().view!!
            form.type(R.id.ds_login_account_input_account_et, acc.uid)
            form.type(R.id.ds_login_account_input_pwd_et, "TC1234")
            form.tap(R.id.ds_login_account_tv)
            val refused = shown<PrivacyDialog>()
            refused.view!!.tap(R.id.lyLogin_refuse_tv)
            // Refusing closes the prompt and sends no token request. Tapping login again shows the
            // prompt anew.
            until("privacy refused") { !refused.isAdded }
            assertTrue(server.calls.none { it.path == "/v2/oauth/token" })
            form.tap(R.id.ds_login_account_tv)
            shown<PrivacyDialog>().view!!.tap(R.id.lyLogin_agree_tv)
            loggedIn()
            val call = server.calls.last { it.path == "/v2/oauth/token" }
            assertEquals("TRANSFER_CODE", call.arg("type"))
            // The identity joins the code and the device's guest id with "#", giving "TC1234#"
            // followed by the guest id.
            assertEquals("TC1234#" + LYSDKUtils.guestId, call.arg("identity"))
        } finally {
            BaseConstance.currentLanguage = lang
        }
    }

    @Test
    fun realNameThenMinorTimeLimits() {
        val kid = server.accounts.add(username = "kid05", password = "secret55").apply { playDay = LocalDate.now(); playedToday = 100_000 }
        start("force_realname" to 1, "time_limit_minor" to 1)
        loginViaDialog("kid05", "secret55")
        shown<ly_ds_login25>().view!!.apply {
            type(R.id.lySDKRealName_nameEt, "张小明")
            type(R.id.lySDKRealName_IDEt, "110101201501011233")
            tap(R.id.lySDKRealName_confirmTv)
        }
        // no time left today: refused with 1009, reported; the game is not told
        until("minor refused") { reports.any { it.startsWith("LoginError") && "\"errorCode\":\"1009\"" in it } }
        shown<LoginHistoryDialog>() // the player stays on the login page
        assertFalse(events.any { it.startsWith("fail:") })
        assertEquals("110101201501011233", kid.idCard)

        // Second round with no play time counted. History is cleared so login() shows the account
        // dialog again.
        kid.playedToday = 0
        events.clear()
        getHistoryData()?.toList()?.forEach { deleteHistoryData(it) }
        loginViaDialog("kid05", "secret55")
        // Outside 8:00 to 22:00 local time the second login is refused with 1009 as well, so the
        // test only waits for the second such report and stops there.
        if (LocalTime.now().hour !in 8 until 22) {
            until("curfew") { reports.count { "\"errorCode\":\"1009\"" in it } == 2 }
            return
        }
        loggedIn()
        shown<ly_ds_login4>()
        // the day's time runs out: the countdown logs the minor out
        AppPrefsUtils.putLong("children_key_time" + kid.uid, 0)
        until("minor logged out", 20) { "logout:1202" in events }
    }

    @Test
    fun whenGuestTimeRunsOutTipCountdownLimitAndLogout() {
        start("time_limit_guest" to 1)
        // Created after start(), which clears the guest id, so the account is tied to the id read
        // now. guestLeft is the server's remaining guest time.
        val guest = server.accounts.add().apply { guestId = LYSDKUtils.guestId; username = "G$uid"; guestLeft = 10 }
        SdkManager.getInstance().loginDirectlyWithTourist()
        shown<GuestTipDialog>().view!!.tap(R.id.join_game)
        loggedIn()
        // First the warning instance (isLogout false), then, within 25 s, the instance that logs
        // out.
        shown<GuestLimitDialog> { !it.isLogout }
        val limit = shown<GuestLimitDialog>(25) { it.isLogout }
        // The server's guestLeft reaches 0 once the used-up time is reported.
        until("time used up reported") { guest.guestLeft == 0L }
        limit.view!!.tap(R.id.iv_guest_limit_close)
        until("guest logged out") { "logout:1201" in events }
    }

    @Test
    fun thirdPartyListsCustomerServiceAndFailuresReachTheGame() {
        start("channel_login_config" to JSONArray(listOf("google", "facebook", "x", "line", "google_play", "wx")), "config_enable_customer_service" to 1)
        SdkManager.getInstance().login()
        val login = shown<EmailFirstLoginDialog>()
        // X, LINE, Google Play Games and WeChat have no manager in this project: Google and Facebook only
        assertEquals(2, login.view!!.findViewById<LinearLayout>(R.id.ll_login_type).childCount)
        login.view!!.tap(R.id.ds_login_account_forget_tv)
        val forget = shown<ForgetPwdMainDialog>()
        (ForgetPwdMainDialog::class.java.getDeclaredField("serviceView").apply { isAccessible = true }.get(forget) as View).tap()
        val tel = shown<CustomerServiceDialog>().view!!.findViewById<TextView>(R.id.lyForgetPWDService_tel_tv).text
        assertEquals(activity.getString(R.string.login_forget_service_phone), tel.toString())

        SdkManager.getInstance().openThirdLogin()
        val list = shown<ly_ds_login31>().view!!.findViewById<RecyclerView>(R.id.rv_third_login)
        // Waits until three rows are laid out. The tap on row 1 must end in a LoginError report
        // with code 1014 and no game callback.
        until("rows laid out") { list.childCount == 3 }
        list.getChildAt(1).tap()
        until("google failed") { reports.any { it.startsWith("LoginError") && "\"errorCode\":\"1014\"" in it } }
        // (Facebook, row 2, ends in 1015 the same way; a second loading-dialog show in one test fails under Robolectric)
        assertFalse(events.any { it.startsWith("login:") || it.startsWith("fail:") })
        assertTrue(shown<ly_ds_login31>().isAdded) // the list stays open
    }
}
