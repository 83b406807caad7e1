/*
 * Builds the user-center menu as a two-column grid and opens a separate dialog for each tapped
 * entry. Which entries appear depends on guest status, server config flags and whether third-party
 * login is shown. initView builds the list, attaches the adapter and starts coroutines that fetch
 * account data. loadAccountState writes bind state or transfer codes into BaseConstance and sends
 * the masked email or phone to the adapter, while loadBalance may insert a balance entry into the
 * adapter's current list. Both fetches read recyclerView's adapter, so they rely on initView
 * having set it first.
 */
package com.obrelin.model.center.ui

import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.DialogManager
import com.obrelin.base.common.LYBaseHolder
import com.obrelin.base.common.LYCommonDialog
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.widget.LyAppBar
import com.obrelin.model.center.R
import com.obrelin.model.center.adapter.MainMenuAdapter
import com.obrelin.model.center.model.CenterBindStateModel
import com.obrelin.model.center.model.CenterCommonModel
import com.obrelin.model.center.model.CenterTransferModel
import com.obrelin.model.center.network.UserRepository
import com.obrelin.model.center.network.handleResponse
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.isGuest
import com.obrelin.provider.common.isPhoneConfig
import com.obrelin.provider.common.isShowThirdLogin
import com.obrelin.provider.common.call.CallBack
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

class UserCenterMainFragment : BaseDialogFragment() {

    override fun getLayoutResId(): Int {
        return R.layout.ds_layout_user_center_main
    }

    private var accountInfoType = 0// 账号信息
    /**
     * The header code is negative, which is what makes the span lookup give it a full row.
     */
    private val headerType = -1// 头部类型
    private val balanceType = 1// 余额类型
    private val orderType = 2// 订单类型
    private val safeType = 3// 安全类型
    private val noticeType = 4// 公告通知
    private val deviceType = 5// 设备管理
    private val switchAccountType = 6// 切换账号
    private val manageType = 7 // 管理类
    /**
     * Filler entry added only to complete the last grid row; the click handler has no branch for
     * it, so tapping it does nothing.
     */
    private val paddingType = 101
    private var recyclerView: RecyclerView? = null
    /**
     * Holds whole units: loadBalance divides the server amount by 100 and drops the remainder, and
     * this value is passed to CenterMoneyDialog under the "money" key.
     */
    private var balance = 0
    /**
     * Set to true by disableRealName at the start of initView, before anything reads it, so the
     * order entry check and the balance insertion check both see the value already set.
     */
    private var realNameDisabled = false

    override fun initView(view: View) {
        // Must run before the list is built because the order entry condition below reads
        // realNameDisabled.
        disableRealName()
        // Each login manager is optional; the safe calls skip any that is null.
        ProviderConstant.xLoginManager?.init()
        ProviderConstant.lineLoginManager?.init()
        ProviderConstant.googleLoginManager?.init()
        ProviderConstant.fbLoginManager?.init()
        ProviderConstant.gpLoginManager?.init()
        ProviderConstant.wxLoginManager?.init()
        val bar = view.findViewById<LyAppBar>(R.id.lyCenter_main_bar)
        recyclerView = view.findViewById(R.id.ds_center_main_rv)
        bar.setCloseClick(::onCloseClick)
        bar.setTitle(FormatUtils.formatShowString("SDK_USERCENTER_USERCENTER", R.string.ds_user_center))

        // Two columns; spanSizeLookup below decides whether an entry fills one column or both.
        val manager = GridLayoutManager(activity, 2)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Depends on the MainMenuAdapter assigned later in initView being attached
                // before the first layout pass.
                val adapter = recyclerView?.adapter as MainMenuAdapter
                val data = adapter.mData[position]
                // Only the header has a negative code, so only it spans both columns; every other
                // entry, padding included, takes one cell.
                return if (data.code < 0) {
                    2
                } else {
                    1
                }
            }
        }
        recyclerView?.layoutManager = manager

        // Insertion order is display order; the header is always first and account info second,
        // which loadBalance relies on when inserting at index 2.
        val list = ArrayList<CenterCommonModel>()
        list.add(CenterCommonModel(headerType))

        list.add(
            CenterCommonModel(
                accountInfoType,
                FormatUtils.formatShowString("SDK_USERCENTER_USERINFO", R.string.ds_center_account_info),
                FormatUtils.getAttrId(activity, R.attr.ds_sdk_center_account)
            )
        )
        // Added only when the flag is not set and the server's common_config has force_realname
        // equal to 1; a missing config counts as not 1.
        if (!realNameDisabled && BaseConstance.respModel?.common_config?.force_realname == 1) {
            list.add(
                CenterCommonModel(
                    orderType,
                    FormatUtils.formatShowString("SDK_ORDERDETAIL_MYORDER", R.string.ds_center_item_order),
                    FormatUtils.getAttrId(activity, R.attr.ds_sdk_center_order)
                )
            )
        }
        // Guests get neither the security entry nor the device entry.
        if (!isGuest()) {
            list.add(
                CenterCommonModel(
                    safeType,
                    FormatUtils.formatShowString("SDK_USERCENTER_SETSAFE", R.string.ds_center_item_safe),
                    FormatUtils.getAttrId(activity, R.attr.ds_sdk_center_safe)
                )
            )
        }

        if (BaseConstance.respModel?.common_config?.force_realname == 1) {
            list.add(
                CenterCommonModel(
                    noticeType,
                    FormatUtils.formatShowString("SDK_GLOBLE_ANNOUNCEMENT", R.string.ds_center_notice_info),
                    FormatUtils.getAttrId(activity, R.attr.ds_sdk_center_notice)
                )
            )
        }
        if (!isGuest()) {
            list.add(
                CenterCommonModel(
                    deviceType,
                    FormatUtils.formatShowString("SDK_DEVICE_DEVICES", R.string.ds_center_login_device),
                    FormatUtils.getAttrId(activity, R.attr.ds_sdk_center_device)
                )
            )
        }

        list.add(
            CenterCommonModel(
                switchAccountType,
                FormatUtils.formatShowString("SDK_AUTOLOGIN_CHANGEACCOUNT", R.string.ds_sdk_switch_account),
                FormatUtils.getAttrId(activity, R.attr.ds_sdk_center_switch)
            )
        )
        if (isShowThirdLogin()) {
            list.add(
                CenterCommonModel(
                    manageType,
                    FormatUtils.formatShowString("SDK_USERCENTER_MANAGEMENT", R.string.ds_center_account_manage),
                    FormatUtils.getAttrId(activity, R.attr.ds_sdk_center_manage)
                )
            )
        }

        // The header fills a whole row, so the other entries pair up only when there is an even
        // number of them; an even list size means an odd number of menu entries. Example: header,
        // account info, switch account and manage give size 4, which is three menu entries, so a
        // padding cell is added and the rows become header, two, two.
        if (list.size % 2 == 0) {
            list.add(CenterCommonModel(paddingType))
        }

        val adapter = MainMenuAdapter(list)
        // The adapter's own listener reloads account state, so the bind info can be refreshed from
        // inside the list.
        adapter.setListener {
            lyLaunch(Dispatchers.Main) {
                loadAccountState()
            }
        }
        // Set before any fetch starts, because loadAccountState and loadBalance both cast this
        // adapter to MainMenuAdapter.
        recyclerView?.adapter = adapter
        adapter.setOnItemClickListener(object : LYBaseHolder.OnItemClickListener<CenterCommonModel> {
            override fun onItemClick(holder: LYBaseHolder?, position: Int, itemData: CenterCommonModel) {
                // Codes with no branch here, such as the header and padding, ignore taps.
                when (itemData.code) {
                    accountInfoType -> {
                        AccountInfoDialog().show(fragmentManager, "javaClass")
                    }
                    orderType -> {
                        OrderListDialog().show(fragmentManager, "javaClass")
                    }
                    balanceType -> {
                        val dialog = CenterMoneyDialog()
                        // balance is whatever loadBalance last stored, or 0 if it has not finished
                        // or failed to parse.
                        dialog.arguments = bundleOf("money" to balance)
                        dialog.show(fragmentManager, "javaClass")
                    }
                    safeType -> {
                        // When the security dialog reports a change, the bind info is reloaded.
                        CenterSafeDialog.show().setRefreshListener {
                            lyLaunch(Dispatchers.Main) {
                                loadAccountState()
                            }
                        }
                    }
                    noticeType -> {
                        CenterNoticeDialog().show(fragmentManager, "javaClass")
                    }
                    deviceType -> {
                        CenterDeviceDialog().show(fragmentManager, "javaClass")
                    }
                    switchAccountType -> {
                        LYCommonDialog.showDialog(
                            activity,
                            FormatUtils.formatShowString("SDK_TOAST_ENSURECHANGEACCOUNT", R.string.ds_center_switch_tip),
                            FormatUtils.formatShowString("SDK_GLOBLE_CANCEL", R.string.ds_sdk_text_cancel),
                            FormatUtils.confirmString
                        ).addRightListener {
                            // Closes every open dialog first, then sets the global exchangeUser
                            // flag before the logout callback is called; if sdkCallback is null,
                            // the logout call is skipped.
                            DialogManager.instance.finishAllDialog()
                            BaseConstance.exchangeUser = true
                            CallBack.sdkCallback?.logout(1200)
                        }
                    }
                    manageType -> ThirdBindDialog().show(fragmentManager, "javaClass")
                }
            }
        })

        // Runs on the main dispatcher. Account state loads first, and the balance request starts
        // only after it, and only when force_realname is 1.
        lyLaunch(Dispatchers.Main) {
            loadAccountState()

            if (BaseConstance.respModel?.common_config?.force_realname == 1) {
                loadBalance()
            }
        }
    }

    private suspend fun loadBalance() {
        val response = UserRepository.getInstance().getHome()
        response.handleResponse { data ->
            kotlin.runCatching {
                // A missing key gives "0"; a non-numeric value makes toInt throw, which
                // runCatching swallows, leaving balance unchanged.
                val amount = JSONObject(data.data).optString("money", "0")
                // Integer division: "2599" becomes 25.
                balance = amount.toInt() / 100
            }
            // Without a positive whole-unit balance, the list is left as it is.
            if (!realNameDisabled && balance > 0) {
                val adapter = recyclerView?.adapter as MainMenuAdapter
                val list = ArrayList<CenterCommonModel>()
                // Copies the current entries so a new list can be rebuilt and passed to
                // setNewData.
                list.addAll(adapter.mData)
                // Index 2 puts balance right after the header and account info.
                list.add(
                    2,
                    CenterCommonModel(
                        balanceType,
                        getString(R.string.ds_center_money),
                        FormatUtils.getAttrId(activity, R.attr.ds_sdk_center_balance)
                    )
                )
                // The old padding cell is dropped and the parity check repeated, because adding
                // one entry changes whether padding is needed. Example: header plus three entries
                // plus padding is size 5; adding balance gives 6, removing padding gives 5, which
                // is odd, so no padding is added back.
                if (list[list.size - 1].code == paddingType) {
                    list.removeAt(list.size - 1)
                }

                if (list.size % 2 == 0) {
                    list.add(CenterCommonModel(paddingType))
                }
                adapter.setNewData(list)
            }
        }
    }


    /**
     * 加载账号状态包括已绑定的手机或者邮箱
     */
    private suspend fun loadAccountState() {
        // Guests have no bound account; they get a transfer code instead.
        if (!isGuest()) {
            val response = UserRepository.getInstance().getHome()
            response.handleResponse { data ->
                val model = CenterBindStateModel()
                // format reads the raw response string into bindEmail and bindMobile.
                model.format(data.data)
                BaseConstance.loggerManager?.showLoggerI("updateBind=========>$model")
                val adapter = recyclerView?.adapter as MainMenuAdapter
                // isPhoneConfig decides which binding the menu shows: email when false, mobile
                // when true. Only that one flag is checked.
                if (!isPhoneConfig()) {
                    if (model.bindEmail == 1) {
                        // The global bind flag is set before the second request, so it follows the
                        // bind state even if fetching the address fails.
                        BaseConstance.bind = true
                        val accountResponse = UserRepository.getInstance().getEmail()
                        // Nested request: the masked address reaches the adapter only if this
                        // second call also succeeds.
                        accountResponse.handleResponse { emailData ->
                            adapter.updateBindInfo(FormatUtils.formatMail(emailData.data))
                        }
                    } else {
                        BaseConstance.bind = false
                        // An empty string clears any binding shown before.
                        adapter.updateBindInfo("")
                    }
                } else {
                    if (model.bindMobile == 1) {
                        BaseConstance.bind = true
                        val accountResponse = UserRepository.getInstance().getMobile()
                        accountResponse.handleResponse { phoneData ->
                            adapter.updateBindInfo(FormatUtils.formatPhone(phoneData.data))
                        }
                    } else {
                        BaseConstance.bind = false
                        adapter.updateBindInfo("")
                    }
                }
            }
        } else {
            val response = UserRepository.getInstance().getTransferCode()
            response.handleResponse { data ->
                val model = CenterTransferModel()
                model.format(data.data)
                BaseConstance.loggerManager?.showLoggerI("getTransferCode=========>$model")
                // Stored in BaseConstance so other code can read the transfer id and code.
                BaseConstance.transferId = model.transferId
                BaseConstance.transferCode = model.code
                val adapter = recyclerView?.adapter as MainMenuAdapter
                // Guests show no bound account.
                adapter.updateBindInfo("")
            }
        }
    }


    private fun disableRealName() {
        realNameDisabled = true
    }

    companion object {
        /**
         * Closing finishes every dialog held by DialogManager, not only this one.
         */
        private fun onCloseClick(view: View) {
            DialogManager.instance.finishAllDialog()
        }
    }
}
