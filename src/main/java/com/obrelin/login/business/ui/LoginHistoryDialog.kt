/*
 * Shows a dialog built around the most recent saved login record. The user can enter the game with
 * that record, pick another from a drop-down list, or go to the full login page. The
 * loginHistoryData property drives the header: each non-null assignment redraws the account text
 * and type icon, so the list, the adapter observer and the event handlers only assign it. initView
 * wires the buttons and then calls setupRecordList, which builds the adapter that
 * refreshRecordList later reuses. notifyUpdate reacts to cached-login failure events by deleting
 * or clearing the failing record, then either refreshes the list or leaves for the login flow.
 */
package com.obrelin.login.business.ui

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obrelin.base.bean.LoginHistoryData
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.DialogManager
import com.obrelin.base.common.LYBaseHolder
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.AppPrefsUtils
import com.obrelin.base.utils.ButtonUtils
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.LanguageUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.login.R
import com.obrelin.login.business.abs.ly_ds_login3 as BaseLoginDialog
import com.obrelin.login.business.adapter.ly_ds_login2 as LoginRecordAdapter
import com.obrelin.login.business.common.LoginState
import com.obrelin.login.business.login.LoginFlow
import com.obrelin.login.business.login.LoginManager
import com.obrelin.provider.common.clearTokenAndPassword
import com.obrelin.provider.common.click
import com.obrelin.provider.common.deleteHistoryData
import com.obrelin.provider.common.getHistoryData
import com.obrelin.provider.common.isHaveHistoryRecord
import kotlin.properties.Delegates
import kotlinx.coroutines.Dispatchers

class LoginHistoryDialog : BaseLoginDialog() {

    private var rlRecordRoot: RelativeLayout? = null
    private var tvRecordAccount: TextView? = null
    private var ivRecordCheckType: ImageView? = null
    private var rvLoginCheckRecord: RecyclerView? = null
    /**
     * Created only in setupRecordList, after its early returns; refreshRecordList and the
     * listeners registered there use this instance.
     */
    private lateinit var loginRecordAdapter: LoginRecordAdapter

    companion object {
        /**
         * Does nothing when BaseConstance holds no activity; otherwise shows a new instance on
         * that activity's fragmentManager with an empty tag.
         */
        fun show() {
            BaseConstance.activity?.let {
                LoginHistoryDialog().show(it.fragmentManager, "")
            }
        }
    }

    /**
     * Header record. Types 0 to 4 show the username, and other types show
     * FormatUtils.getLoginTypeName(type). The icon maps type 0 and types 5 to 10 to their own
     * attrs, and falls back to the account icon for all other types, including 1 to 4. Example:
     * type 6 shows its type name with ds_sdk_login_icon_fb. Assigning null leaves the previous
     * text and icon on screen.
     */
    private var loginHistoryData: LoginHistoryData? by Delegates.observable(null) { _, _, newValue ->
        newValue?.run {
            // 类型 0~4 显示用户名，其余显示登录方式名称
            if (type in 0..4) {
                tvRecordAccount?.text = username
            } else {
                tvRecordAccount?.text = FormatUtils.getLoginTypeName(type)
            }
        }

        // The icon step is skipped when no activity is held, even though the text above has
        // already been updated.
        BaseConstance.activity?.let { activity ->
            newValue?.run {
                when (type) {
                    0 -> ivRecordCheckType?.setImageResource(FormatUtils.getAttrId(activity, R.attr.ds_sdk_login_icon_phone))
                    5 -> ivRecordCheckType?.setImageResource(FormatUtils.getAttrId(activity, R.attr.ds_sdk_login_icon_google))
                    6 -> ivRecordCheckType?.setImageResource(FormatUtils.getAttrId(activity, R.attr.ds_sdk_login_icon_fb))
                    7 -> ivRecordCheckType?.setImageResource(FormatUtils.getAttrId(activity, R.attr.ds_sdk_login_icon_x))
                    8 -> ivRecordCheckType?.setImageResource(FormatUtils.getAttrId(activity, R.attr.ds_sdk_login_icon_line))
                    9 -> ivRecordCheckType?.setImageResource(FormatUtils.getAttrId(activity, R.attr.ds_sdk_login_icon_gp))
                    10 -> ivRecordCheckType?.setImageResource(FormatUtils.getAttrId(activity, R.attr.ds_sdk_login_icon_wx))
                    else -> ivRecordCheckType?.setImageResource(FormatUtils.getAttrId(activity, R.attr.ds_sdk_login_icon_account))
                }
            }
        }
    }

    override fun getLayout(): Int = R.layout.login_layout_history_login

    override fun initView(view: View) {
        rlRecordRoot = view.findViewById(R.id.rl_record_root)
        tvRecordAccount = view.findViewById(R.id.tv_record_account)
        ivRecordCheckType = view.findViewById(R.id.iv_record_check_type)
        rvLoginCheckRecord = view.findViewById(R.id.rv_login_check_record)

        val loginTv = view.findViewById<TextView>(R.id.lyLoginHistory_loginTv)
        val otherLoginTv = view.findViewById<TextView>(R.id.lyLoginHistory_other_Tv)
        val closeIv = view.findViewById<ImageView>(R.id.lyLoginHistory_closeIv)
        val logoIv = view.findViewById<ImageView>(R.id.lyLoginHistory_logoIv)

        loginTv.text = FormatUtils.formatShowString("SDK_GLOBLE_ENTER_THE_GAME", R.string.ds_sdk_enter_game_text)
        otherLoginTv.text = FormatUtils.formatShowString("SDK_GLOBLE_OTHER_LOGIN_TYPE", R.string.login_other_method_type)
        closeIv.click { onCloseClick() }
        // IS_HISTORY_TO_LOGIN is written before each jump from this class into the login flow.
        otherLoginTv.click {
            dismiss()
            AppPrefsUtils.putBoolean("IS_HISTORY_TO_LOGIN", true)
            LoginFlow.showLoginPage()
        }
        // activity!! throws if the dialog is not attached. The logo attr is chosen by
        // LanguageUtils.isZH().
        logoIv.setImageResource(FormatUtils.getAttrId(activity!!, if(LanguageUtils.isZH()) R.attr.ds_sdk_logo else R.attr.ds_sdk_logo_en))
        // Tapping the account text opens or closes the record list like a drop-down.
        tvRecordAccount?.click {
            if (rvLoginCheckRecord?.visibility == View.GONE) {
                rvLoginCheckRecord?.visibility = View.VISIBLE
            } else {
                rvLoginCheckRecord?.visibility = View.GONE
            }
        }


        loginTv.click {
            // Repeated fast taps are dropped, so one tap starts at most one login.
            if (ButtonUtils.isFastDoubleClick()) {
                return@click
            }
            // Nothing happens until a header record has been set.
            loginHistoryData?.run {
                // With neither token nor password there is nothing to log in with. The username is
                // stored as HISTORY_USER_NAME and the login page is shown instead.
                if (TextUtils.isEmpty(token) && TextUtils.isEmpty(password)) {
                    // 缓存中没有 token 和密码时 跳转到登录页
                    AppPrefsUtils.putBoolean("IS_HISTORY_TO_LOGIN", true)
                    AppPrefsUtils.putString("HISTORY_USER_NAME", username)
                    dismiss()
                    LoginFlow.showLoginPage()
                    return@click
                }

                UiUtils.getDialog().show()

                // LoginState is filled before launching the login. The notifyUpdate handlers look
                // the failing record up by LoginState.userName.
                LoginState.userName = username
                LoginState.password = password
                LoginState.loginType = type

                when (type) {
                    // Types 0 to 4 use the password when there is one. An empty password falls
                    // back to the token. Example: type 2 with an empty password calls
                    // loginByToken(2, token), while a non-empty password calls
                    // loginByAccount(true, username, password).
                    0, 1, 2, 3, 4 -> {
                        if (TextUtils.isEmpty(password)) {
                            lyLaunch(Dispatchers.Main) {
                                LoginManager.loginByToken(type, token)
                            }
                        } else {
                            lyLaunch(Dispatchers.Main) {
                                LoginManager.loginByAccount(true, username, password)
                            }
                        }
                    }
                    else -> { // 谷歌、line等第三方登录
                        // All other types always log in with the stored token.
                        lyLaunch(Dispatchers.Main) {
                            LoginManager.loginByToken(type, token)
                        }
                    }
                }
            }
        }

        setupRecordList()
    }

    private fun setupRecordList() {
        // Without an activity or any saved record, the list is not built and loginRecordAdapter
        // stays uninitialized.
        BaseConstance.activity ?: return
        if (!isHaveHistoryRecord()) {
            return
        }

        // The first record is inserted again at index 0, so records [A, B] become [A, A, B] in the
        // adapter.
        val adapterData = getHistoryData() as ArrayList<LoginHistoryData>?
        adapterData?.let {
            // 第一条记录再插入一次作为列表头部
            val first = it[0]
            first?.let { historyData ->
                it.add(0, historyData)
            }
        }

        loginRecordAdapter = LoginRecordAdapter(adapterData ?: arrayListOf())
        rvLoginCheckRecord?.layoutManager = LinearLayoutManager(BaseConstance.activity)
        rvLoginCheckRecord?.adapter = loginRecordAdapter

        loginRecordAdapter.run {
            // onChanged runs when the adapter reports a full data change. It re-reads the stored
            // records: an empty result dismisses the dialog and restarts login, and otherwise the
            // header shows the first stored record.
            registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    super.onChanged()
                    val list = getHistoryData()
                    when {
                        list.isNullOrEmpty() -> {
                            // 账号密码缓存全部清除 跳转登录页
                            AppPrefsUtils.putBoolean("IS_HISTORY_TO_LOGIN", true)
                            dismiss()
                            LoginFlow.startLogin()
                        }
                        else -> {
                            loginHistoryData = list[0] // 刷新dialog顶部 显示第一条历史记录
                        }
                    }
                }
            })

            setOnItemClickListener(object : LYBaseHolder.OnItemClickListener<LoginHistoryData> {
                override fun onItemClick(holder: LYBaseHolder, position: Int, itemData: LoginHistoryData?) {
                    // Picking a row makes that row's record the header and collapses the list.
                    loginHistoryData = data[position]
                    rvLoginCheckRecord?.visibility = View.GONE
                }
            })
        }

        // A tap anywhere on the root collapses the list.
        rlRecordRoot?.setOnClickListener {
            rvLoginCheckRecord?.visibility = View.GONE
        }

        // The root height is set to ds_dp_220 in pixels, and this step is skipped without an
        // activity. The cast requires the root's layout params to be FrameLayout.LayoutParams.
        dimenPixelSize(R.dimen.ds_dp_220)?.let {
            (rlRecordRoot?.layoutParams as FrameLayout.LayoutParams).height = it
        }

        // The header starts on the first stored record, which draws the text and icon through the
        // observable above.
        loginHistoryData = getHistoryData()?.get(0)
    }

    /**
     * Builds the adapter data the same way as setupRecordList, including the duplicated head, and
     * hands it to setNewData.
     */
    private fun refreshRecordList() {
        val adapterData = getHistoryData() as ArrayList<LoginHistoryData>?

        adapterData?.let {
            val first = it[0]
            first?.let { historyData ->
                it.add(0, historyData)
            }
        }

        adapterData?.let {
            loginRecordAdapter.setNewData(it)
        }
    }

    /**
     * Returns null when no activity is held, so callers skip the sizing.
     */
    private fun dimenPixelSize(dpId: Int): Int? {
        return BaseConstance.activity?.resources?.getDimensionPixelSize(dpId)
    }

    override fun notifyUpdate(eventKey: String, `object`: Any?) {
        super.notifyUpdate(eventKey, `object`)
        // Each event is handled only while DialogManager reports this dialog as the current one.
        if (eventKey == "EVENT_LOGIN_CACHE_USERNAME_PASSWORD_INVALID"
            && DialogManager.getInstance().currentDialog() == this
        ) {
            LoginState.run {
                // This return leaves notifyUpdate entirely, not just this block, so a blank
                // LoginState.userName skips every remaining branch.
                if (userName.isBlank()) {
                    return
                }
                // The payload must be a non-blank String. Its content is not used beyond this
                // check.
                if (`object` is String && `object`.isNotBlank()) {
                    val historyData = getHistoryData(userName)
                    historyData?.run {
                        when (type) {
                            // Records of type 0 and types 5 to 10 are deleted, while types 1 to 4
                            // are left in storage.
                            0, 5, 6, 7, 8, 9, 10 -> {
                                deleteHistoryData(this)
                                // The header moves to the next remaining record. If none is left,
                                // the dialog closes and login restarts; otherwise the list is
                                // rebuilt.
                                loginHistoryData = getHistoryData()?.firstOrNull()
                                if (loginHistoryData == null) {
                                    AppPrefsUtils.putBoolean("IS_HISTORY_TO_LOGIN", true)
                                    dismiss()
                                    LoginFlow.startLogin()
                                } else {
                                    refreshRecordList()
                                }
                            }
                            else -> return@run
                        }
                    }
                }
            }
        }

        if (eventKey == "EVENT_LOGIN_CACHE_ACCOUNT_NULL"
            && DialogManager.getInstance().currentDialog() == this) {
            LoginState.run {
                if (userName.isBlank()) {
                    return
                }
                if (`object` is String && `object`.isNotBlank()) {
                    val historyData = getHistoryData(userName)
                    historyData?.run {
                        when (type) {
                            // Only type 0 and type 1 records are removed for this event.
                            0, 1 -> {
                                deleteHistoryData(this)
                                loginHistoryData = getHistoryData()?.firstOrNull()
                                if (loginHistoryData == null) {
                                    AppPrefsUtils.putBoolean("IS_HISTORY_TO_LOGIN", true)
                                    dismiss()
                                    LoginFlow.startLogin()
                                } else {
                                    refreshRecordList()
                                }
                            }
                            else -> return@run
                        }
                    }
                }
            }
        }

        if (eventKey == "EVENT_LOGIN_CACHE_PWD_ERROR"
            && DialogManager.getInstance().currentDialog() == this
        ) {
            LoginState.run {
                if (userName.isBlank()) {
                    return
                }
                if (`object` is String && `object`.isNotBlank()) {
                    val historyData = getHistoryData(userName)
                    historyData?.run {
                        when (type) {
                            0, 1 -> {
                                // The shown record's in-memory password and token are cleared only
                                // when it belongs to LoginState.userName. Inside this run block,
                                // username refers to the looked-up record.
                                if (loginHistoryData?.username == userName) {
                                    loginHistoryData?.password = ""
                                    loginHistoryData?.token = ""
                                }
                                // The record is kept, but its stored token and password are
                                // cleared. The login page then opens with the username saved as
                                // HISTORY_USER_NAME.
                                clearTokenAndPassword(username)
                                AppPrefsUtils.putBoolean("IS_HISTORY_TO_LOGIN", true)
                                AppPrefsUtils.putString("HISTORY_USER_NAME", username)
                                dismiss()
                                LoginFlow.showLoginPage()
                            }
                            else -> return@run
                        }
                    }
                }
            }
        }
    }

    /**
     * Back behaves the same as the close button.
     */
    override fun onBack() {
        onCloseClick()
    }
}
