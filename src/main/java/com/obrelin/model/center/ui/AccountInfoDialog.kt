/*
 * Builds the user-center account info dialog, a list of labelled values that the user can tap to
 * copy. initView fills the list with a UID row and, when showTransferLogin() allows it, a
 * transfer-code row. It wraps them in an AccountInfoAdapter and attaches a click handler that
 * copies the tapped row's value and shows a toast. When the config's force_realname is 1, it
 * starts a coroutine on the main dispatcher that calls loadRealNameInfo. That method reaches the
 * same adapter through the recyclerView field and appends real-name and ID rows.
 */
package com.obrelin.model.center.ui

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.DialogManager
import com.obrelin.base.common.LYBaseAdapter
import com.obrelin.base.common.LYBaseHolder
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.LYSDKUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.widget.LyAppBar
import com.obrelin.model.center.R
import com.obrelin.model.center.adapter.AccountInfoAdapter
import com.obrelin.model.center.model.CenterCommonModel
import com.obrelin.model.center.model.CenterRealInfoModel
import com.obrelin.model.center.network.UserRepository
import com.obrelin.model.center.network.handleResponse
import com.obrelin.provider.common.isEnableTransfer
import com.obrelin.provider.common.isGuest
import com.obrelin.provider.common.showTransferLogin

import kotlinx.coroutines.Dispatchers

class AccountInfoDialog : BaseDialogFragment() {
    /**
     * Set in initView and read later by loadRealNameInfo, which gets the adapter through it.
     */
    private var recyclerView: RecyclerView? = null
    override fun getLayoutResId(): Int {
        return R.layout.ds_center_account_info
    }

    override fun initView(view: View) {
        val accountInfoBar = view.findViewById<LyAppBar>(R.id.ds_center_account_info_bar)
        recyclerView = view.findViewById(R.id.ds_center_account_info_rv)
        accountInfoBar.setTitle(
            FormatUtils.formatShowString(
                "SDK_USERCENTER_USERINFO",
                R.string.ds_center_account_info
            )
        )
        // Back closes only this dialog, while close asks DialogManager to finish every dialog it
        // tracks.
        accountInfoBar.setBackClick { dismiss() }
        accountInfoBar.setCloseClick {
            DialogManager.getInstance().finishAllDialog()

        }
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        val data = mutableListOf<CenterCommonModel>()
        // A guest account with transfer enabled shows the transfer id instead of the user's uid.
        // Any other account shows getUserInfo()?.uid, which may be null.
        val uid = if (isEnableTransfer() && isGuest()) {
            BaseConstance.getTransferId()
        } else BaseConstance.getUserInfo()?.uid
        data.add(
            CenterCommonModel(
                0,
                FormatUtils.formatShowString("SDK_ACCOUNTINFO_UID", R.string.ds_center_uid_text),
                0,
                d = uid
            )
        )
        // The transfer-code row is added only when showTransferLogin() is true.
        if (showTransferLogin()) {
            data.add(
                CenterCommonModel(
                    1,
                    FormatUtils.formatShowString("SDK_ACCOUNTINFO_TRANSFERCODE", R.string.ds_center_transfer_text),
                    0,
                    d = BaseConstance.getTransferCode()
                )
            )
        }

        // The count is taken before any real-name rows exist. With the transfer row present it is
        // 2, so only taps at positions 0 and 1 copy. Rows appended later at positions 2 and 3 fall
        // outside the range, and tapping them does nothing.
        val copyRowCount = data.size
        val adapter: LYBaseAdapter<CenterCommonModel> = AccountInfoAdapter(data)
        adapter.setOnItemClickListener(object : LYBaseHolder.OnItemClickListener<CenterCommonModel> {
            override fun onItemClick(
                holder: LYBaseHolder?,
                position: Int,
                itemData: CenterCommonModel
            ) {
                when (position) {
                    in 0 until copyRowCount -> {
                        // Copies the row's d value, which is the uid or transfer code shown in
                        // that row.
                        LYSDKUtils.doCopyText(activity, itemData.d)
                        ToastUtils.showShort(FormatUtils.formatShowString("SDK_GLOBLE_CONTENTCOPIED", R.string.ds_sdk_copy_text_tips))
                    }
                }
            }
        })
        recyclerView?.adapter = adapter
        // Real-name data is requested only when force_realname is exactly 1. Launching on Main
        // lets the later addData calls touch the adapter.
        if (BaseConstance.getRespModel()?.common_config?.force_realname == 1) {
            lyLaunch(Dispatchers.Main) {
                loadRealNameInfo()
            }
        }
    }

    /**
     * 如果允许展示真实姓名和身份证，需要先查询
     */
    private suspend fun loadRealNameInfo() {
        // Inside the handleResponse block, it.data is parsed into a CenterRealInfoModel through
        // format.
        UserRepository.getInstance().getRealName().handleResponse {
            val model = CenterRealInfoModel()
            model.format(it.data)
            // The name and ID rows are appended, with ids 2 and 3 after the rows 0 and 1, only
            // when verify is 1. The casts expect the adapter that initView attached.
            if (model.verify == 1) {
                (recyclerView?.adapter as AccountInfoAdapter).addData(
                    CenterCommonModel(
                        2,
                        FormatUtils.formatShowString("SDK_GLOBLE_REALNAME", R.string.ds_center_real_name_text),
                        0,
                        d = model.realname
                    )
                )
                (recyclerView?.adapter as AccountInfoAdapter).addData(
                    CenterCommonModel(
                        3,
                        FormatUtils.formatShowString("SDK_GLOBLE_REALNAMEID", R.string.ds_center_real_ID_text),
                        0,
                        d = model.idcard
                    )
                )
            }
        }
    }
}
