/*
 * Drives e-mail registration with an image code, SMS login, password reset by mail, phone and
 * security question, and phone binding through SdkManager's login dialogs against a shared
 * AccountServer. Each test builds its own activity and calls loginWith(), which dismisses leftover
 * dialogs, writes config flags, re-inits and opens login. The test then finds dialogs by class
 * name, types into their fields, taps, and reads verification codes straight from the server's
 * account records. until() steps the paused main looper while requests run, so every wait has a
 * ten-second wall-clock limit and a failure message listing events, calls, the latest toast and
 * fragments.
 */
package com.obrelin.login.business

import android.app.Activity
import android.app.DialogFragment
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.obrelin.base.utils.ButtonUtils
import com.obrelin.login.R
import com.obrelin.login.business.common.LoginState
import com.obrelin.login.business.ui.BindPhoneDialog
import com.obrelin.login.business.ui.EmailFirstLoginDialog
import com.obrelin.login.business.ui.EmailImageCodeDialog
import com.obrelin.login.business.ui.EmailRegisterDialog
import com.obrelin.login.business.ui.ForgetPasswordQuestionDialog
import com.obrelin.login.business.ui.ForgetPwdSetDialog
import com.obrelin.login.business.ui.LoginHistoryDialog
import com.obrelin.login.business.ui.SetEmailPasswordDialog
import com.obrelin.login.business.ui.ly_ds_login29
import com.obrelin.provider.common.deleteHistoryData
import com.obrelin.provider.common.getHistoryData
import com.obrelin.resource.ServerConfig
import com.obrelin.stub.AccountServer
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Register, SMS login, forgot password and bind phone, each from the login dialogs SdkManager.login opens. */
@RunWith(RobolectricTestRunner::class)
class LoginMoreJobsATest {
    /**
     * Started on first access, once per JVM, and shared by all tests here. Its accounts and config
     * persist from test to test.
     */
    companion object {
        val server: AccountServer by lazy { AccountServer().start().also { ServerConfig.releaseURL = it.url } }
    }

    /**
     * New for each test instance. loginWith() also empties it after init, so assertions see only
     * what the current login produced.
     */
    private val events = mutableListOf<String>()
    // a new activity per test: Robolectric gives each test a new window manager, and a window added through an
    // older activity's one is never taken off again
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Each round steps the main looper 100 ms of virtual time and sleeps 5 ms of real time. The
     * limit is ten wall-clock seconds.
     */
    private fun until(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            assertTrue("timed out: $what; events $events calls ${server.calls.map { it.path }} toast ${ShadowToast.getTextOfLatestToast()} frags ${activity.fragmentManager.fragments}", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    /**
     * Matches by simple class name so a dialog can be found from a string alone. It also waits
     * until the fragment has a view, because callers use view!! at once. The last match wins, so
     * after a dialog is reopened the newest instance is returned.
     */
    private fun shownNamed(name: String): DialogFragment {
        var dialog: DialogFragment? = null
        until("$name shown") {
            activity.fragmentManager.executePendingTransactions()
            dialog = activity.fragmentManager.fragments.filterIsInstance<DialogFragment>()
                .lastOrNull { it.javaClass.simpleName == name && it.isAdded && it.view != null }
            dialog != null
        }
        return dialog!!
    }

    /**
     * Returns the dialog's view rather than the fragment, so type and tap apply to it directly.
     */
    private inline fun <reified T : DialogFragment> shown(): View = shownNamed(T::class.java.simpleName).view!!

    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** A tap; the double-tap guard keeps its last tap time in a static and the test clock restarts per test. */
    private fun View.tap(id: Int) {
        ButtonUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        findViewById<View>(id).performClick()
    }

    /**
     * True once a request with this path was recorded since the last clear in loginWith().
     */
    private fun path(p: String) = server.calls.any { it.path == p }

    /** Init with these common_config values (fresh dialogs, history and events), then SdkManager.login(). */
    private fun loginWith(vararg config: Pair<String, Int>) {
        // Dialogs a previous login left open in this activity are dismissed so shown() cannot pick
        // them up. This matters for tests that call loginWith() more than once.
        activity.fragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismissAllowingStateLoss() }
        server.calls.clear()
        val common = server.accounts.config.getJSONObject("common_config")
        // Only these two defaults are written before the given pairs. Any other flag keeps the
        // last value put on the shared config, such as config_enable_security_question after the
        // reset test.
        common.put("config_register_type", 2).put("need_bind_phone", 0)
        config.forEach { (k, v) -> common.put(k, v) }
        LoginState.loginState = -2
        SdkManager.getInstance().apply { isQA(false); isShowLog(false) }
        SdkManager.getInstance().init(activity, "app-7", "pack-7")
        SdkManager.getInstance().setCallback {
            initSuccess { _, _ -> events += "init" }
            loginSuccess { _, session -> events += "login:$session" }
            loginFail { code, _ -> events += "fail:$code" }
        }
        // Init counts as done on the callback plus both /dict/client and /server/ts. History is
        // wiped and events emptied only after that, so login() opens the login page afresh and
        // events holds only this login's outcome.
        until("init") { "init" in events && path("/dict/client") && path("/server/ts") }
        getHistoryData()?.toList()?.forEach { deleteHistoryData(it) }
        events.clear()
        SdkManager.getInstance().login()
    }

    private fun loggedIn() = until("login success") { events.any { it.startsWith("login:") } }

    @Test
    fun emailRegisterWithImageCodeThenMailCodeThenPassword() {
        loginWith()
        shown<EmailFirstLoginDialog>().tap(R.id.ds_login_account_register_tv)
        val reg = shown<EmailRegisterDialog>()
        reg.type(R.id.et_register_email, "cat@mail.test")
        reg.findViewById<CheckBox>(R.id.cb_sdk_register_email_agreement).isChecked = true
        reg.tap(R.id.view_verify_code)
        val dialog = shownNamed("EmailImageCodeDialog")
        val img = dialog.view!!
        // verifyToken is private. It is read by reflection because the server issues image codes
        // per token, and imageCodeFor needs that token to look the code up.
        val tokenField = EmailImageCodeDialog::class.java.getDeclaredField("verifyToken").apply { isAccessible = true }
        until("image code") { tokenField.get(dialog) != null }
        // A BitmapDrawable in the image view means the image request finished and was decoded.
        until("image shown") { img.findViewById<ImageView>(R.id.iv_register_email_imageCode).drawable is BitmapDrawable }
        // a wrong image code is refused: a new image and token come, the input is cleared
        val first = tokenField.get(dialog) as String
        // The right code reversed plus "9" is one character longer than the right code, so it can
        // never match; if the code were "4821", "12849" is typed.
        img.type(R.id.et_register_email_code, server.accounts.imageCodeFor(first)!!.reversed() + "9")
        img.tap(R.id.tv_register_email)
        // The refusal is seen as a token different from the first one.
        until("new image") { tokenField.get(dialog).let { it != null && it != first } }
        assertEquals("", img.findViewById<EditText>(R.id.et_register_email_code).text.toString())
        img.type(R.id.et_register_email_code, server.accounts.imageCodeFor(tokenField.get(dialog) as String)!!)
        img.tap(R.id.tv_register_email)
        // Once the image code is accepted, a REGISTER_MAIL code exists on the server. It goes into
        // the register dialog, not the image dialog.
        until("mail code sent") { server.accounts.codeFor("REGISTER_MAIL", "cat@mail.test") != null }
        reg.type(R.id.et_register_email_code, server.accounts.codeFor("REGISTER_MAIL", "cat@mail.test")!!)
        reg.tap(R.id.tv_register_email)
        val pwd = shown<SetEmailPasswordDialog>()
        pwd.type(R.id.et_register_email_password, "meow1234")
        pwd.type(R.id.et_register_email_password_check, "meow1234")
        pwd.tap(R.id.tv_register_email_password)
        loggedIn()
        // The password is checked on the server record, and the new account must be the latest
        // history record.
        assertEquals("meow1234", server.accounts.find("cat@mail.test")!!.password)
        assertEquals("cat@mail.test", getHistoryData()!![0].username)
    }

    @Test
    fun smsCodeLoginRegistersANewPhone() {
        // Register type 1 makes login() open the SMS dialog ly_ds_login29 instead of the account
        // dialog.
        loginWith("config_register_type" to 1)
        val sms = shown<ly_ds_login29>()
        sms.type(R.id.ds_sms_login_account_et, "13800001111")
        sms.findViewById<CheckBox>(R.id.cb_sdk_agreement).isChecked = true
        sms.tap(R.id.view_verify_code)
        until("sms sent") { server.accounts.codeFor("SMS_LOGIN", "13800001111") != null }
        // "000000" is tried first and must be refused with the toast before the sent code is
        // typed.
        sms.type(R.id.ds_sms_login_code_et, "000000")
        sms.tap(R.id.ds_sms_login_tv)
        until("wrong code refused") { ShadowToast.getTextOfLatestToast() == "wrong verification code" }
        sms.type(R.id.ds_sms_login_code_et, server.accounts.codeFor("SMS_LOGIN", "13800001111")!!)
        sms.tap(R.id.ds_sms_login_tv)
        loggedIn()
        assertNotNull(server.accounts.find("13800001111"))
        assertEquals(2, LoginState.loginType)
    }

    /** Opens forgot password from the account login dialog and picks a way by its label. */
    private fun forgetBy(label: Int?): View {
        shown<EmailFirstLoginDialog>().tap(R.id.ds_login_account_forget_tv)
        val main = shownNamed("ForgetPwdMainDialog").view!!
        if (label != null) {
            val bar = main.findViewById<ViewGroup>(R.id.lyForgetPWDMain_type_ll)
            (0 until bar.childCount).map { bar.getChildAt(it) }.first { (it as? TextView)?.text == activity.getString(label) }.performClick()
        }
        return main
    }

    /**
     * name is the account as the server knows it (mail, phone or username), and it must also be
     * the first history record after login.
     */
    private fun setPasswordThenLogin(name: String, password: String) {
        val set = shown<ForgetPwdSetDialog>()
        set.type(R.id.et_forget_password_input_password, password)
        set.type(R.id.et_forget_password_input_password_check, password)
        set.tap(R.id.tv_forget_password_confirm)
        // the reset saves the account with its new password and opens the history login
        shown<LoginHistoryDialog>().tap(R.id.lyLoginHistory_loginTv)
        loggedIn()
        assertEquals(password, server.accounts.find(name)!!.password)
        assertEquals(name, getHistoryData()!![0].username)
    }

    @Test
    fun forgotPasswordByMailPhoneAndQuestion() {
        // One account with mail, phone and a question is reset three times in a row, each round
        // setting a new password. The stored answer is "Cat".
        server.accounts.add(username = "eve05", password = "oldpass1", email = "eve@mail.test", phone = "13900002222")
            .apply { question = "Pet?"; answer = "Cat" }

        loginWith("config_enable_security_question" to 1)
        val mail = forgetBy(null)
        mail.type(R.id.lySDKForgetMail_mailEt, "eve@mail.test")
        mail.tap(R.id.lySDKForgetMail_getCodeTv)
        until("mail code") { server.accounts.codeFor("RESET_MAIL", "eve@mail.test") != null }
        mail.type(R.id.lySDKForgetMail_codeEt, server.accounts.codeFor("RESET_MAIL", "eve@mail.test")!!)
        mail.tap(R.id.lySDKForgetMail_nextTv)
        setPasswordThenLogin("eve@mail.test", "bymail11")

        // A new loginWith() dismisses the history dialog left by the previous round and reopens
        // the login page.
        loginWith("config_enable_security_question" to 1)
        val phone = forgetBy(R.string.login_button_account_safe_phone)
        // The tab click swaps the page inside the same dialog, so the test waits for a field of
        // that page instead of a new dialog.
        until("phone page") { phone.findViewById<View>(R.id.lyForgetPhone_MobileEt) != null }
        phone.type(R.id.lyForgetPhone_MobileEt, "13900002222")
        phone.tap(R.id.lyForgetPhone_getCodeTv)
        // Waits for both the /V201601/Sms/resetpwd request and a RESET_PHONE code for the number.
        until("sms code") { path("/V201601/Sms/resetpwd") && server.accounts.codeFor("RESET_PHONE", "13900002222") != null }
        phone.type(R.id.lyForgetPhone_verifyCode_et, server.accounts.codeFor("RESET_PHONE", "13900002222")!!)
        phone.tap(R.id.lyForgetPhone_nextTv)
        setPasswordThenLogin("13900002222", "byphone1")

        loginWith("config_enable_security_question" to 1)
        val question = forgetBy(R.string.login_button_account_safe_question)
        until("question page") { question.findViewById<View>(R.id.ds_forget_question_account_et) != null }
        question.type(R.id.ds_forget_question_account_et, "eve05")
        question.tap(R.id.ds_forget_question_next_tv)
        val answer = shown<ForgetPasswordQuestionDialog>()
        until("question shown") { answer.findViewById<TextView>(R.id.tv_forget_question_answer_tip).text.endsWith("Pet?") }
        // Typed in lower case against the stored "Cat"; the test expects it to be accepted.
        answer.type(R.id.et_forget_question_answer, "cat")
        answer.tap(R.id.tv_forget_pwd_confirm)
        setPasswordThenLogin("eve05", "byquest1")
    }

    @Test
    fun bindPhoneAfterLoginWhenForcedAndSkipWhenNot() {
        server.accounts.add(username = "dan04", password = "secret44")
        fun accountLogin(name: String, password: String) = shown<EmailFirstLoginDialog>().apply {
            type(R.id.ds_login_account_input_account_et, name)
            type(R.id.ds_login_account_input_pwd_et, password)
            tap(R.id.ds_login_account_tv)
        }
        // need_bind_phone 1: after the account login, BindPhoneDialog comes before any callback.
        // Its skip row is hidden, and events stays empty until the phone is bound.
        loginWith("need_bind_phone" to 1)
        accountLogin("dan04", "secret44")
        val bind = shown<BindPhoneDialog>()
        assertEquals(View.GONE, bind.findViewById<View>(R.id.ll_bind_phone_no_bind_parent).visibility)
        assertTrue(events.isEmpty())
        bind.type(R.id.et_bind_phone, "13700003333")
        bind.tap(R.id.bind_send_verify_code_tv)
        until("bind code") { server.accounts.codeFor("BIND_PHONE", "13700003333") != null }
        bind.type(R.id.bind_verify_code_et, server.accounts.codeFor("BIND_PHONE", "13700003333")!!)
        bind.tap(R.id.tv_bind_phone_login)
        loggedIn()
        // The bound number is stored on the server account.
        assertEquals("13700003333", server.accounts.find("dan04")!!.phone)

        // asked but not forced (2): the dialog offers to skip
        server.accounts.add(username = "fay06", password = "secret66")
        loginWith("need_bind_phone" to 2)
        accountLogin("fay06", "secret66")
        shown<BindPhoneDialog>().tap(R.id.ll_bind_phone_no_bind_parent)
        loggedIn()
    }
}
