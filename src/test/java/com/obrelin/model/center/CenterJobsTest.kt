/*
 * Runs the user-center dialogs of DSCenterManager in Robolectric against a local AccountServer,
 * with the main looper paused so each step is driven by hand. Each test signs in an account with
 * user(), may replace the common config with config(), then opens the center or calls a center
 * method. It then finds views by id on the topmost DialogFragment, clicks them and polls with
 * until() for the dialog text or the server's account record to change. init points the shared
 * BaseConstance and ProviderConstant globals at the server and a plain Activity. after() closes
 * every dialog and the float view, so no windows carry into the next test.
 */
package com.obrelin.model.center

import android.app.*
import android.content.ClipboardManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.os.Looper
import android.view.View
import android.widget.*
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.obrelin.base.bean.*
import com.obrelin.base.common.*
import com.obrelin.base.config.*
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.model.center.R.id.*
import com.obrelin.model.center.model.*
import com.obrelin.model.center.ui.*
import com.obrelin.model.center.widget.CenterFloatManager
import com.obrelin.model.center.widget.floatview.FloatMenuView
import com.obrelin.model.center.widget.floatview.FloatStatusView
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.call.LyCallbackDsl
import com.obrelin.provider.common.call.*
import com.obrelin.resource.ServerConfig
import com.obrelin.stub.AccountServer
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.*

/** The user-center jobs, started as the channel core starts them: DSCenterManager.getInstance(). */
@RunWith(RobolectricTestRunner::class)
class CenterJobsTest {
    companion object {
        /**
         * Because it lives in the companion, every test instance shares this server and its
         * account store, so accounts added by earlier tests stay in it.
         */
        val server = AccountServer().start() // CenterClient keeps the first base URL: one server for the class
        /**
         * Tests read verification codes, passwords, emails, phones and links back from this store
         * to see what the app actually sent.
         */
        val accounts = server.accounts
    }

    // Dialogs are shown on this activity's fragmentManager, and its window manager holds the float
    // views that the float test inspects.
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get().apply { setTheme(ServerConfig.themeDark) }
    private val center = DSCenterManager.getInstance()
    // Filled only by showGuestUpgrade in the inner callback; the guest-upgrade step waits for it
    // to become non-empty.
    private val upgrades = mutableListOf<String>()
    // The order is relied on by bind() and verifyOld(): index 0 is the address field, 1 the code
    // field, 2 the get-code button and 3 the confirm button.
    private val phoneIds = intArrayOf(lyCenter_bindMobile_et, lyCenter_bindMobileCode_et, lyCenter_bindMobileGetCode_tv, lyCenter_bindMobileConfirm_tv)
    private val mailIds = intArrayOf(lyCenter_bindMail_et, lyCenter_bindMailCode_et, lyCenter_bindMailGetCode_tv, lyCenter_bindMailConfirm_tv)

    // JUnit makes a new instance for each test method, so this block resets the globals before
    // every test: English, a normal user, and a register-type-1 config that tests may overwrite.
    init {
        ProviderConstant.BASE_URL = server.url
        BaseConstance.activity = activity
        BaseConstance.appId = "app-1"
        BaseConstance.currentLanguage = LanguageType.ENGLISH
        BaseConstance.userType = UserType.TYPE_USER_NORMAL
        ProviderConstant.initConfig()
        // Only showGuestUpgrade records anything; the other callbacks are empty so that calls to
        // them have no effect here.
        ProviderConstant.innerCallBack = object : LyInnerCallBack {
            override fun showGuestBind() {}
            override fun guestBind(type: Int, name: String) {}
            override fun updateTime() {}
            override fun transferLogin() {}
            override fun showGuestUpgrade() { upgrades += "upgrade" }
        }
        config("""{"config_register_type":1,"force_realname":0}""")
        // The English server-string map starts empty, so no server text is found until a test puts
        // a key in, as the customer-service step does.
        ServerLanguageConfig.languageBean.en = emptyMap()
    }

    @After
    fun after() {
        // closeAll() comes first and already idles the looper; the shared UiUtils.dialog is then
        // dismissed, and the looper is idled again so that dismissal runs before the next test.
        closeAll()
        UiUtils.dialog.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun closeAll() {
        // Every fragment is assumed to be a DialogFragment. dismissAllowingStateLoss does not
        // throw when the activity state has already been saved.
        activity.fragmentManager.fragments.forEach { (it as DialogFragment).dismissAllowingStateLoss() }
        CenterFloatManager.floatView?.release(activity)
        // The field is cleared as well as released, so CenterFloatManager starts the next test
        // with no float view.
        CenterFloatManager.floatView = null
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun config(common: String) {
        // Replaces the whole response model. For example, config("""{"force_realname":1}""")
        // parses {"common_config":{"force_realname":1}}, so any key left out is absent rather than
        // kept from before.
        BaseConstance.respModel = Gson().fromJson("""{"common_config":$common}""", RespModel::class.java)
    }

    // Adds the account first, then makes the app act as it: the token comes from the server and
    // userInfo carries only the uid. A null password gives an account with none, which leads the
    // set-password path.
    private fun user(password: String? = "secret1", email: String? = null, phone: String? = null) = accounts.add(password = password, email = email, phone = phone).also {
        BaseConstance.user_app_token = accounts.tokenFor(it)
        BaseConstance.userInfo = UserDetailInfo(uid = it.uid)
    }

    private fun until(what: String = "", cond: () -> Boolean) {
        // Polls for at most 8000 ms of real time. Each round advances the paused main looper by 20
        // ms and sleeps 5 ms, so answers from other threads can arrive. On timeout it throws
        // IllegalStateException naming what was awaited.
        val end = System.currentTimeMillis() + 8000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
    }

    // The last fragment added counts as the top one; null when none is open.
    private fun top() = activity.fragmentManager.fragments.lastOrNull() as DialogFragment?
    private inline fun <reified T : DialogFragment> opened(): T = T::class.simpleName!!.let { until(it) { top() is T && top()!!.view != null }; top() as T }
    // view!! throws when the dialog has no view yet, which is why lookups go through opened()
    // first.
    private fun <V : View> DialogFragment.v(id: Int): V = view!!.findViewById(id)
    private fun DialogFragment.text(id: Int) = v<TextView>(id).text.toString()
    private fun DialogFragment.type(id: Int, s: String) = v<EditText>(id).setText(s)
    private fun DialogFragment.click(id: Int) = v<View>(id).performClick()
    @Suppress("UNCHECKED_CAST")
    private fun <T> RecyclerView.rows() = (adapter as LYBaseAdapter<T>).mData
    private fun RecyclerView.info(i: Int) = rows<CenterCommonModel>()[i].d
    private fun RecyclerView.tap(i: Int) {
        // A RecyclerView that has never been laid out has no view holders. Measuring and laying it
        // out at exactly 800x3000 creates holders for the rows that fit; for a row past that
        // height, findViewHolderForAdapterPosition returns null and !! throws.
        measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 800, 3000)
        findViewHolderForAdapterPosition(i)!!.itemView.performClick()
    }
    private fun menu(): RecyclerView = opened<UserCenterMainFragment>().v(ds_center_main_rv)
    // Finds the menu row by its code. If no row has that code, indexOfFirst gives -1, no holder
    // exists, and the tap throws.
    private fun tapMenu(code: Int) = menu().let { rv -> rv.tap(rv.rows<CenterCommonModel>().indexOfFirst { it.code == code }) }
    // Opens the center, taps the row with code 3, and returns the list of the safety dialog it
    // opens.
    private fun safety(): RecyclerView { center.showUserCenter(); tapMenu(3); return opened<CenterSafeDialog>().v(ds_center_safe_rv) }

    /** On the open bind dialog: send a code, get a wrong code refused, then bind with the code sent. */
    private fun bind(purpose: String, address: String, ids: IntArray) {
        val d = top()!!
        d.type(ids[0], address)
        d.click(ids[2])
        // the app has its answer once the resend countdown runs; a later "code sent" toast would hide the refusal's
        until("$purpose code") { accounts.codeFor(purpose, address) != null && !d.v<View>(ids[2]).isEnabled }
        // This value is expected not to match the issued code, so confirming with it must produce
        // the refusal toast.
        d.type(ids[1], "0000")
        d.click(ids[3])
        until("wrong code refused") { ShadowToast.getTextOfLatestToast()?.toString() == "wrong verification code" }
        // The code the server actually issued for this purpose and address is read back from its
        // store.
        d.type(ids[1], accounts.codeFor(purpose, address)!!)
        d.click(ids[3])
    }

    // Unlike bind(), this has no wrong-code round and does not wait on the button. The disabled
    // address field is the sign that the dialog has filled in the currently bound address.
    private fun verifyOld(d: DialogFragment, purpose: String, address: String, vararg ids: Int) {
        until("bound one loaded") { !d.v<EditText>(ids[0]).isEnabled }
        d.click(ids[2])
        until("$purpose code") { accounts.codeFor(purpose, address) != null }
        d.type(ids[1], accounts.codeFor(purpose, address)!!)
        d.click(ids[3])
    }

    @Test
    fun centerMenuFromAccountAndConfig_guestGetsUpgrade() {
        user(email = "ann@mail.test")
        config("""{"config_register_type":0,"force_realname":1,"channel_login_config":["google"]}""")
        center.showUserCenter()
        val rv = menu()
        // header, account, safety, notice, devices, switch, linked accounts; orders never (real name disabled in code)
        assertEquals(listOf(-1, 0, 3, 4, 5, 6, 7), rv.rows<CenterCommonModel>().map { it.code })
        // The header row is filled only after the server answers, so the test polls for the mail
        // in the form FormatUtils.formatMail gives.
        until("bound mail in header") { rv.rows<CenterCommonModel>()[0].message == FormatUtils.formatMail("ann@mail.test") }
        assertTrue(BaseConstance.isBind())
        closeAll()
        // The second account replaces the token and userInfo. Set up as a guest, it loses the
        // safety row (3) and the devices row (5).
        user()
        BaseConstance.userType = UserType.TYPE_USER_GUEST
        center.showUserCenter()
        assertEquals(listOf(-1, 0, 4, 6, 7), menu().rows<CenterCommonModel>().map { it.code })
        // The guest menu loads a transfer code; the test waits until that code is 8 characters
        // long.
        until("transfer code") { BaseConstance.transferCode.length == 8 }
        closeAll()
        // Only the flag on the current userInfo changes; reopening the center is what leads to
        // showGuestUpgrade.
        BaseConstance.userInfo!!.isUpgrade = 1
        center.showUserCenter()
        until("upgrade") { upgrades.isNotEmpty() }
    }

    @Test
    fun accountInfoCopiesUid_safetyRows_customerService() {
        val a = user(phone = "13800000001")
        config("""{"config_register_type":1,"force_realname":0,"config_enable_account_cancellation":1}""")
        center.showUserCenter()
        tapMenu(0)
        // Tapping the first account-info row copies the uid to the system clipboard.
        opened<AccountInfoDialog>().v<RecyclerView>(ds_center_account_info_rv).tap(0)
        assertEquals(a.uid, (activity.getSystemService(ClipboardManager::class.java)).primaryClip!!.getItemAt(0).text)
        top()!!.dismiss()
        tapMenu(3)
        val safe = opened<CenterSafeDialog>().v<RecyclerView>(ds_center_safe_rv)
        // The masked form keeps the first 3 and last 4 digits: 13800000001 becomes 138****0001.
        until("rows filled") { safe.info(0) == "138****0001" }
        assertEquals(listOf(0, 1, 2, 3), safe.rows<CenterCommonModel>().map { it.code }) // phone, mail, password, service
        assertEquals("Link an email to protect your account", safe.info(1))
        // The key is put into the map before the tap, so the server dialog reads it when it opens.
        ServerLanguageConfig.languageBean.en = mapOf("SDK_POPUP_CUSTOMER_SERVICE_PHONE" to "Tel 400-100")
        safe.tap(3)
        assertEquals("Tel 400-100", opened<ServerDialog>().text(lyCenter_safeServer_tel))
    }

    @Test
    fun bindPhoneAndMail_changeBothAfterVerifyingOld() {
        val a = user()
        val safe = safety()
        until { safe.info(0) == "Link a phone to protect your account" }
        safe.tap(0)
        opened<BindMobileDialog>()
        bind("BIND_PHONE", "13800000002", phoneIds)
        // Both the server record and the refreshed safety row are checked, so a bind that only
        // updated one of them fails here.
        until("phone bound") { a.phone == "13800000002" && safe.info(0) == "138****0002" }
        safe.tap(1)
        opened<BindMailDialog>()
        bind("BIND_EMAIL", "bob@mail.test", mailIds)
        // Waiting for CenterSafeDialog to be on top makes sure the bind dialog has closed before
        // the next tap.
        until("mail bound") { a.email == "bob@mail.test" && top() is CenterSafeDialog && safe.info(1)!!.startsWith("bob") }

        safe.tap(0) // bound: the old one is verified with its code first
        verifyOld(opened<ChangePhoneDialog>(), "UNBIND_PHONE", "13800000002", lyCenter_safeMobile_et, lyCenter_safeMobileCode_et, lyCenter_safeMobileGetCode_tv, lyCenter_safeMobileConfirm_tv)
        opened<BindMobileDialog>()
        bind("BIND_PHONE", "13800000003", phoneIds)
        until("phone changed") { a.phone == "13800000003" && top() is CenterSafeDialog }
        safe.tap(1)
        verifyOld(opened<ChangeMailDialog>(), "UNBIND_EMAIL", "bob@mail.test", lyCenter_safeMail_et, lyCenter_safeMailCode_et, lyCenter_safeMailGetCode_tv, lyCenter_safeMailConfirm_tv)
        opened<BindMailDialog>()
        bind("BIND_EMAIL", "bob2@mail.test", mailIds)
        until("mail changed") { a.email == "bob2@mail.test" }
    }

    @Test
    fun changePasswordChecksOld_setPasswordWhenNoneYet() {
        val a = user(password = "secret1")
        safety().tap(2)
        val d = opened<ChangePasswordDialog>()
        d.type(lyCenter_safePwdOld_et, "wrong12")
        d.type(lyCenter_safePwdNew_et, "newpass1")
        d.type(lyCenter_safePwdNew_et_check, "newpass1")
        d.click(lyCenter_safePwdConfirm_tv)
        until("refused") { ShadowToast.getTextOfLatestToast()?.toString() == "wrong password" }
        // Only the old-password field is retyped; the two new-password fields keep their earlier
        // text.
        d.type(lyCenter_safePwdOld_et, "secret1")
        d.click(lyCenter_safePwdConfirm_tv)
        until("changed") { a.password == "newpass1" && top() is CenterSafeDialog }
        // isChangePwd is read after the dialog closes, once the server has accepted the change.
        assertTrue(BaseConstance.isChangePwd)
        closeAll()
        // An account with no password opens SetPasswordDialog from the same safety row, instead of
        // ChangePasswordDialog.
        val b = user(password = null)
        safety().tap(2)
        val set = opened<SetPasswordDialog>()
        set.type(lyCenter_setPwd_et, "first12")
        set.type(lyCenter_setPwd_et_check, "first12")
        set.click(lyCenter_setPwdConfirm_tv)
        until("set") { b.password == "first12" }
    }

    @Test
    fun devicesNoticeOrders() {
        // The amount is in hundredths: 1250 is shown as ¥12.50 in the order detail below.
        user().orders += JSONObject("""{"outTradeNo":"o-1","amount":1250,"status":200,"productName":"Gems","createTime":1700000000,"finishTime":1700000100,"payMethod":"googlepay"}""")
        config("""{"config_register_type":1,"force_realname":1}""")
        center.showUserCenter()
        tapMenu(5)
        val dev = opened<CenterDeviceDialog>().v<RecyclerView>(lyCenter_device_rv)
        until("device listed") { dev.adapter!!.itemCount == 1 }
        // Tapping the device row makes its tag view visible.
        dev.tap(0)
        assertEquals(View.VISIBLE, dev.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(lyCenter_deviceItemTag_tv).visibility)
        top()!!.dismiss()
        tapMenu(4)
        assertEquals("Play in moderation; protect your health.", opened<CenterNoticeDialog>().text(lyCenter_notice_tv))
        OrderListDialog().show(activity.fragmentManager, "orders") // the menu never offers it
        val orders = opened<OrderListDialog>().v<RecyclerView>(lyCenter_order_rv)
        until("orders") { orders.adapter!!.itemCount == 1 }
        orders.tap(0)
        val detail = opened<CenterOrderDetailDialog>()
        assertEquals("¥12.50 Paid", detail.text(lyCenter_orderMoney_tv) + " " + detail.text(lyCenter_orderState_tv))
    }

    @Test
    fun thirdPartyBindList_switchAccountLogsOut() {
        val a = user()
        // The google link makes type 5 appear as bound in the list, while facebook (type 6)
        // appears as unbound.
        accounts.link("google", "g-1", a)
        config("""{"config_register_type":1,"force_realname":0,"channel_login_config":["google","facebook"]}""")
        var loggedOut: Int? = null
        CallBack.sdkCallback = LyCallbackDsl().apply { logout { loggedOut = it } }
        center.showUserCenter()
        tapMenu(7)
        val rv = opened<ThirdBindDialog>().v<RecyclerView>(rv_third_login)
        // The list is filled after the server answers, so the test polls for the exact (type,
        // bound) pairs in config order.
        until("links") { rv.rows<CenterThirdBindModel>().map { it.type to it.isBind } == listOf(5 to true, 6 to false) }
        rv.tap(0)
        center.thirdBind(6, "fb-token") // as the login module calls it after a Facebook sign-in
        // The identity check ensures that the facebook key on the server points at this very
        // account, not just at some account.
        until("fb linked") { accounts.links["facebook:fb-token"] === a && rv.rows<CenterThirdBindModel>()[1].isBind }
        top()!!.dismiss()
        tapMenu(6)
        // Tapping the row with code 6 asks for confirmation; the right button confirms, which
        // triggers the logout callback with 1200 and sets exchangeUser.
        opened<LYCommonDialog>().click(com.obrelin.base.baselibrary.R.id.lyCommonDialog_rightButtonTv)
        until("logout") { loggedOut == 1200 }
        assertTrue(BaseConstance.exchangeUser)
    }

    @Test
    fun floatButtonShowsOpensCenterAndHides() {
        user()
        LyCallbackDsl().loginSuccess(0, "") // the login's success shows it
        // The lambda reads the shadow window manager's views on every call, so shown() reflects
        // the current windows.
        val views = { Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views }
        val shown = { views().any { it is FloatStatusView } }
        assertTrue(shown())
        // a tap on the logo opens the menu, whose drawing leaves the canvas as it found it
        val logo = views().first { it is FloatStatusView }
        // A down and an up at the same point, (5, 5), act as a tap on the logo.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 5f, 5f, 0)) }
        val canvas = Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888))
        (views().first { it is LinearLayout } as LinearLayout).children.first { it is FloatMenuView }.draw(canvas)
        // A new Canvas starts with a save count of 1, so any save left without a matching restore
        // would make this larger.
        assertEquals(1, canvas.saveCount)
        val float = CenterFloatManager.floatView!!
        float.onMenu(0) // the float menu's first item
        opened<UserCenterMainFragment>()
        // The second float-menu item asks for confirmation; confirming removes the view and clears
        // CenterFloatManager.floatView.
        float.onMenu(1)
        opened<LYCommonDialog>().click(com.obrelin.base.baselibrary.R.id.lyCommonDialog_rightButtonTv)
        until("float hidden") { !shown() && CenterFloatManager.floatView == null }
    }

    @Test
    fun bindEmailFromGameAnswersBoundOrNot() {
        val a = user()
        val answers = mutableListOf<Boolean>()
        // With no email bound yet, the first answer is false.
        center.checkBindEmail(true) { answers += it }
        until { answers == listOf(false) }
        center.showBindEmail { answers += it }
        opened<BindMailDialog>()
        bind("BIND_EMAIL", "cy@mail.test", mailIds)
        // The answer from showBindEmail arrives only after a successful bind, and the server must
        // hold the new email at the same time.
        until("bound answered") { answers == listOf(false, true) && a.email == "cy@mail.test" }
        center.checkBindEmail(false) { answers += it }
        until { answers == listOf(false, true, true) }
        Thread.sleep(600) // past the 500 ms debounce
        center.showBindEmail { answers += it }
        // Closing the dialog without binding answers false.
        opened<BindMailDialog>().dismiss()
        until("closed answers false") { answers == listOf(false, true, true, false) }
    }

    @Test
    fun googleAndFacebookSignInFailToTheGame() {
        val answers = mutableListOf<Int>()
        // Each manager is initialised before showLogin. The test only needs each one to answer
        // once, with 1014 for Google and then 1015 for Facebook.
        ProviderConstant.googleLoginManager!!.apply { init(); showLogin { code, _ -> answers += code } }
        until("google answered") { answers == listOf(1014) }
        ProviderConstant.fbLoginManager!!.apply { init(); showLogin { code, _ -> answers += code } }
        until("facebook answered") { answers == listOf(1014, 1015) }
    }
}
