package com.obrelin.model.center

import android.app.Activity
import android.app.DialogFragment
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.obrelin.base.bean.RespModel
import com.obrelin.base.bean.UserDetailInfo
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.DialogManager
import com.obrelin.base.common.LYCommonDialog
import com.obrelin.base.config.LanguageType
import com.obrelin.base.config.ServerLanguageConfig
import com.obrelin.base.config.UserType
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.ui.LyProgressDialog
import com.obrelin.base.utils.UiUtils
import com.obrelin.model.center.model.CenterCommonModel
import com.obrelin.model.center.model.CenterThirdBindModel
import com.obrelin.model.center.ui.*
import com.obrelin.model.center.widget.CenterFloatManager
import com.obrelin.model.center.widget.floatview.FloatStatusView
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.call.CallBack
import com.obrelin.provider.common.call.LyCallbackDsl
import com.obrelin.provider.common.call.LyInnerCallBack
import com.obrelin.resource.ServerConfig
import com.obrelin.stub.AccountServer
import com.obrelin.stub.CenterAccounts
import com.obrelin.stub.centerRoutes
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class CenterJobsTest {
    companion object {
        val server = AccountServer().start()
        val accounts: CenterAccounts = server.centerRoutes()
        var n = 0
    }

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get().apply { setTheme(ServerConfig.themeDark) }
    private val center = DSCenterManager.getInstance()
    private val inner = mutableListOf<String>()

    init {
        ProviderConstant.BASE_URL = server.url
        BaseConstance.activity = activity
        BaseConstance.appId = "app-1"
        BaseConstance.currentLanguage = LanguageType.ENGLISH
        BaseConstance.userType = UserType.TYPE_USER_NORMAL
        ProviderConstant.initConfig()
        ProviderConstant.innerCallBack = object : LyInnerCallBack {
            override fun showGuestBind() { inner += "guestBind" }
            override fun guestBind(type: Int, name: String) { inner += "guestBind $type $name" }
            override fun updateTime() {}
            override fun transferLogin() {}
            override fun showGuestUpgrade() { inner += "upgrade" }
        }
        config("""{"config_register_type":1,"force_realname":0}""")
        ServerLanguageConfig.languageBean.en = emptyMap()
        // UiUtils keeps the loading dialog of the activity it first saw; each test has a new activity
        val loading = UiUtils::class.java.getDeclaredField("dialog\$delegate").apply { isAccessible = true }.get(UiUtils)
        loading.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(loading, LyProgressDialog(activity))
    }

    @After
    fun closeAll() {
        activity.fragmentManager.fragments.forEach { (it as DialogFragment).dismissAllowingStateLoss() }
        CenterFloatManager.floatView?.release(activity)
        CenterFloatManager.floatView = null
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun config(common: String) {
        BaseConstance.respModel = Gson().fromJson("""{"common_config":$common}""", RespModel::class.java)
    }

    private fun user(password: String? = "secret1", email: String? = null, phone: String? = null): CenterAccounts.Account {
        val token = "t" + ++n
        BaseConstance.user_app_token = token
        BaseConstance.userInfo = UserDetailInfo(uid = "u$n")
        return accounts.add(token, "u$n", password, email, phone)
    }

    private fun until(what: String = "", cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
    }

    private fun top(): DialogFragment? = activity.fragmentManager.fragments.lastOrNull() as DialogFragment?
    private inline fun <reified T : DialogFragment> opened(): T { until(T::class.simpleName!!) { top() is T && top()!!.view != null }; return top() as T }
    private fun <V : View> DialogFragment.v(id: Int): V = view!!.findViewById(id)
    private fun DialogFragment.text(id: Int) = v<TextView>(id).text.toString()
    private fun DialogFragment.type(id: Int, s: String) = v<EditText>(id).setText(s)
    private fun DialogFragment.click(id: Int) = v<View>(id).performClick()
    private fun <T> RecyclerView.rows(): List<T> = @Suppress("UNCHECKED_CAST") ((adapter as com.obrelin.base.common.LYBaseAdapter<T>).mData)
    private fun RecyclerView.tap(i: Int) {
        measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 800, 3000)
        findViewHolderForAdapterPosition(i)!!.itemView.performClick()
    }
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()
    private fun menu(): RecyclerView = opened<UserCenterMainFragment>().v(R.id.ds_center_main_rv)
    private fun tapMenu(code: Int) = menu().let { rv -> rv.tap(rv.rows<CenterCommonModel>().indexOfFirst { it.code == code }) }

    @Test
    fun centerOpensWithMenuFromAccountAndConfig_guestGetsUpgrade() {
        user(email = "ann@mail.test")
        config("""{"config_register_type":0,"force_realname":1,"channel_login_config":["google"]}""")
        center.showUserCenter()
        val rv = menu()
        // header, account info, safety, notice, devices, switch, linked accounts; orders never (real name disabled)
        assertEquals(listOf(-1, 0, 3, 4, 5, 6, 7), rv.rows<CenterCommonModel>().map { it.code })
        until("bound mail in header") { rv.rows<CenterCommonModel>()[0].message == FormatUtils.formatMail("ann@mail.test") }
        assertTrue(BaseConstance.isBind())
        DialogManager.instance.finishAllDialog()

        user()
        BaseConstance.userType = UserType.TYPE_USER_GUEST
        center.showUserCenter()
        until("transfer code") { BaseConstance.transferCode.length == 8 }
        assertEquals(listOf(-1, 0, 4, 6, 7), menu().rows<CenterCommonModel>().map { it.code })
        DialogManager.instance.finishAllDialog()
        BaseConstance.userInfo!!.isUpgrade = 1
        center.showUserCenter()
        until { inner.contains("upgrade") }
    }

    @Test
    fun accountInfoCopiesUid_safetyRows() {
        val a = user(phone = "13800000001")
        config("""{"config_register_type":1,"force_realname":0,"config_enable_account_cancellation":1}""")
        center.showUserCenter()
        tapMenu(0)
        val info = opened<AccountInfoDialog>().v<RecyclerView>(R.id.ds_center_account_info_rv)
        info.tap(0)
        val clip = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(a.uid, clip.primaryClip!!.getItemAt(0).text.toString())
        top()!!.dismiss()
        tapMenu(3)
        val safe = opened<CenterSafeDialog>().v<RecyclerView>(R.id.ds_center_safe_rv)
        until("rows filled") { safe.rows<CenterCommonModel>()[0].d == "138****0001" }
        assertEquals(listOf(0, 1, 2, 3), safe.rows<CenterCommonModel>().map { it.code })
        assertEquals("Link an email to protect your account", safe.rows<CenterCommonModel>()[1].d)
        ServerLanguageConfig.languageBean.en = mapOf("SDK_POPUP_CUSTOMER_SERVICE_PHONE" to "Tel 400-100")
        safe.tap(3)
        assertEquals("Tel 400-100", opened<ServerDialog>().text(R.id.lyCenter_safeServer_tel))
    }

    private fun bind(code: (String) -> String?, addr: String, purpose: String, et: Int, codeEt: Int, get: Int, ok: Int) {
        val d = top()!!
        d.type(et, addr)
        d.click(get)
        until("$purpose code") { code(addr) != null }
        d.type(codeEt, "000000".takeIf { it != code(addr) } ?: "111111")
        d.click(ok)
        until("refused") { toast() == "wrong verification code" }
        d.type(codeEt, code(addr)!!)
        d.click(ok)
    }

    @Test
    fun bindPhoneAndMail_thenChangeBothAfterVerifyingOld() {
        val a = user()
        center.showUserCenter()
        tapMenu(3)
        val safe = opened<CenterSafeDialog>().v<RecyclerView>(R.id.ds_center_safe_rv)
        until { safe.rows<CenterCommonModel>()[0].d == "Link a phone to protect your account" }
        safe.tap(0)
        opened<BindMobileDialog>()
        bind({ accounts.codeFor("BIND_PHONE", it) }, "13800000002", "bind phone", R.id.lyCenter_bindMobile_et, R.id.lyCenter_bindMobileCode_et, R.id.lyCenter_bindMobileGetCode_tv, R.id.lyCenter_bindMobileConfirm_tv)
        until("phone bound") { a.phone == "13800000002" && safe.rows<CenterCommonModel>()[0].d == "138****0002" }
        safe.tap(1)
        opened<BindMailDialog>()
        bind({ accounts.codeFor("BIND_EMAIL", it) }, "bob@mail.test", "bind mail", R.id.lyCenter_bindMail_et, R.id.lyCenter_bindMailCode_et, R.id.lyCenter_bindMailGetCode_tv, R.id.lyCenter_bindMailConfirm_tv)
        until("mail bound") { a.email == "bob@mail.test" && top() is CenterSafeDialog && safe.rows<CenterCommonModel>()[1].d!!.startsWith("bob") }

        safe.tap(0) // bound: verify the old phone, then bind the new one
        val change = opened<ChangePhoneDialog>()
        until { !change.v<EditText>(R.id.lyCenter_safeMobile_et).isEnabled }
        change.click(R.id.lyCenter_safeMobileGetCode_tv)
        until { accounts.codeFor("UNBIND_PHONE", "13800000002") != null }
        change.type(R.id.lyCenter_safeMobileCode_et, accounts.codeFor("UNBIND_PHONE", "13800000002")!!)
        change.click(R.id.lyCenter_safeMobileConfirm_tv)
        opened<BindMobileDialog>()
        bind({ accounts.codeFor("BIND_PHONE", it) }, "13800000003", "new phone", R.id.lyCenter_bindMobile_et, R.id.lyCenter_bindMobileCode_et, R.id.lyCenter_bindMobileGetCode_tv, R.id.lyCenter_bindMobileConfirm_tv)
        until("phone changed") { a.phone == "13800000003" }

        until { top() is CenterSafeDialog && safe.rows<CenterCommonModel>()[1].d!!.startsWith("bob") }
        safe.tap(1)
        val mail = opened<ChangeMailDialog>()
        until { !mail.v<EditText>(R.id.lyCenter_safeMail_et).isEnabled }
        mail.click(R.id.lyCenter_safeMailGetCode_tv)
        until { accounts.codeFor("UNBIND_EMAIL", "bob@mail.test") != null }
        mail.type(R.id.lyCenter_safeMailCode_et, accounts.codeFor("UNBIND_EMAIL", "bob@mail.test")!!)
        mail.click(R.id.lyCenter_safeMailConfirm_tv)
        opened<BindMailDialog>()
        bind({ accounts.codeFor("BIND_EMAIL", it) }, "bob2@mail.test", "new mail", R.id.lyCenter_bindMail_et, R.id.lyCenter_bindMailCode_et, R.id.lyCenter_bindMailGetCode_tv, R.id.lyCenter_bindMailConfirm_tv)
        until("mail changed") { a.email == "bob2@mail.test" }
    }

    @Test
    fun changePasswordChecksOld_setPasswordWhenNoneYet() {
        val a = user(password = "secret1")
        center.showUserCenter()
        tapMenu(3)
        opened<CenterSafeDialog>().v<RecyclerView>(R.id.ds_center_safe_rv).tap(2)
        val d = opened<ly_user7>()
        d.type(R.id.lyCenter_safePwdOld_et, "wrong12")
        d.type(R.id.lyCenter_safePwdNew_et, "newpass1")
        d.type(R.id.lyCenter_safePwdNew_et_check, "newpass1")
        d.click(R.id.lyCenter_safePwdConfirm_tv)
        until("refused") { toast() == "wrong password" }
        d.type(R.id.lyCenter_safePwdOld_et, "secret1")
        d.click(R.id.lyCenter_safePwdConfirm_tv)
        until("changed") { a.password == "newpass1" && top() is CenterSafeDialog }
        assertTrue(BaseConstance.isChangePwd)
        DialogManager.instance.finishAllDialog()

        val b = user(password = null)
        center.showUserCenter()
        tapMenu(3)
        opened<CenterSafeDialog>().v<RecyclerView>(R.id.ds_center_safe_rv).tap(2)
        val set = opened<SetPasswordDialog>()
        set.type(R.id.lyCenter_setPwd_et, "first12")
        set.type(R.id.lyCenter_setPwd_et_check, "first12")
        set.click(R.id.lyCenter_setPwdConfirm_tv)
        until("set") { b.password == "first12" }
    }

    @Test
    fun devicesOrdersAndNotice() {
        val a = user()
        config("""{"config_register_type":1,"force_realname":1}""")
        a.orders += org.json.JSONObject("""{"outTradeNo":"o-1","amount":1250,"status":200,"productName":"Gems","createTime":1700000000,"finishTime":1700000100,"payMethod":"googlepay"}""")
        center.showUserCenter()
        tapMenu(5)
        val dev = opened<CenterDeviceDialog>().v<RecyclerView>(R.id.lyCenter_device_rv)
        until("device listed") { dev.adapter!!.itemCount == 1 }
        dev.tap(0)
        assertEquals(View.VISIBLE, dev.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.lyCenter_deviceItemTag_tv).visibility)
        top()!!.dismiss()
        tapMenu(4)
        assertEquals("Play in moderation; protect your health.", opened<CenterNoticeDialog>().text(R.id.lyCenter_notice_tv))
        top()!!.dismiss()
        OrderListDialog().show(activity.fragmentManager, "orders") // the menu does not offer orders
        val orders = opened<OrderListDialog>().v<RecyclerView>(R.id.lyCenter_order_rv)
        until("orders") { orders.adapter!!.itemCount == 1 }
        orders.tap(0)
        val detail = opened<CenterOrderDetailDialog>()
        assertEquals("¥12.50", detail.text(R.id.lyCenter_orderMoney_tv))
        assertEquals("Paid", detail.text(R.id.lyCenter_orderState_tv))
    }

    @Test
    fun thirdPartyBindList_switchAccountLogsOut() {
        val a = user()
        a.links += org.json.JSONObject("""{"channel":"google","channelUid":"g-1"}""")
        config("""{"config_register_type":1,"force_realname":0,"channel_login_config":["google","facebook"]}""")
        var loggedOut: Int? = null
        CallBack.sdkCallback = LyCallbackDsl().apply { logout { loggedOut = it } }
        center.showUserCenter()
        tapMenu(7)
        val rv = opened<ThirdBindDialog>().v<RecyclerView>(R.id.rv_third_login)
        until("links") { rv.rows<CenterThirdBindModel>().map { it.type to it.isBind } == listOf(5 to true, 6 to false) }
        rv.tap(0)
        center.thirdBind(6, "fb-token")
        until("fb linked") { a.links.size == 2 && rv.rows<CenterThirdBindModel>()[1].isBind }
        top()!!.dismiss()
        tapMenu(6)
        val confirm = opened<LYCommonDialog>()
        confirm.click(com.obrelin.base.baselibrary.R.id.lyCommonDialog_rightButtonTv)
        until("logout") { loggedOut == 1200 }
        assertTrue(BaseConstance.exchangeUser)
    }

    @Test
    fun floatButtonShowsOpensCenterAndHides() {
        user()
        center.showFloat()
        val float = CenterFloatManager.floatView!!
        val shown = { Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views.any { it is FloatStatusView } }
        assertTrue(shown())
        float.onMenu(0)
        opened<UserCenterMainFragment>()
        float.onMenu(1)
        opened<LYCommonDialog>().click(com.obrelin.base.baselibrary.R.id.lyCommonDialog_rightButtonTv)
        until("float hidden") { !shown() }
        assertNull(CenterFloatManager.floatView)
    }

    @Test
    fun bindEmailFromGameAnswersBoundOrNot() {
        val a = user()
        val answers = mutableListOf<Boolean>()
        center.checkBindEmail(true) { answers += it }
        until { answers == listOf(false) }
        center.showBindEmail { answers += it }
        opened<BindMailDialog>()
        bind({ accounts.codeFor("BIND_EMAIL", it) }, "cy@mail.test", "game mail", R.id.lyCenter_bindMail_et, R.id.lyCenter_bindMailCode_et, R.id.lyCenter_bindMailGetCode_tv, R.id.lyCenter_bindMailConfirm_tv)
        until("bound answered") { answers == listOf(false, true) }
        assertEquals("cy@mail.test", a.email)
        center.checkBindEmail(false) { answers += it }
        until { answers == listOf(false, true, true) }
        Thread.sleep(600) // past the 500 ms debounce
        center.showBindEmail { answers += it }
        opened<BindMailDialog>().dismiss()
        until("closed answers false") { answers.last() == false && answers.size == 4 }
    }

    @Test
    fun googleAndFacebookSignInFailToTheGame() {
        val answers = mutableListOf<Int>()
        ProviderConstant.googleLoginManager!!.apply { init(); showLogin { code, _ -> answers += code } }
        until("google answered") { answers == listOf(1014) }
        ProviderConstant.fbLoginManager!!.apply { init(); showLogin { code, _ -> answers += code } }
        until("facebook answered") { answers == listOf(1014, 1015) }
    }
}
