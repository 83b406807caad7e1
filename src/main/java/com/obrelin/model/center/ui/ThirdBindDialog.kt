/*
 * Shows a two-column grid of third-party login channels the user can bind, each marked bound or
 * not. initView sets up the app bar and the grid, then fills the adapter. Logged-in users get
 * their entries from the server's channel links, and guests get them from an empty link list.
 * buildThirdBindList turns the links into one entry per enabled channel. Tapping an entry starts
 * that channel's login through ProviderConstant. A later EVENT_THIRD_LOGIN_BIND notification marks
 * the matching entry bound, but only while this dialog is the current one in DialogManager.
 */
package com.obrelin.model.center.ui

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obrelin.base.common.DialogManager
import com.obrelin.base.common.LYBaseHolder
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.widget.LyAppBar
import com.obrelin.model.center.R
import com.obrelin.model.center.adapter.ThirdBindAdapter
import com.obrelin.model.center.model.CenterThirdBindModel
import com.obrelin.model.center.network.UserRepository
import com.obrelin.model.center.network.handleResponse
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.isBindThirdByType
import com.obrelin.provider.common.isGuest
import com.obrelin.provider.common.showFbLogin
import com.obrelin.provider.common.showGPLogin
import com.obrelin.provider.common.showGoogleLogin
import com.obrelin.provider.common.showLineLogin
import com.obrelin.provider.common.showWXLogin
import com.obrelin.provider.common.showXLogin
import kotlinx.coroutines.Dispatchers

class ThirdBindDialog : ObserverDialogFragment() {

    /**
     * Kept as a field so the span lookup and notifyUpdate can reach the adapter after initView
     * returns.
     */
    private var recyclerView: RecyclerView? = null

    override fun getLayoutResId(): Int = R.layout.ds_center_third_bind

    override fun initView(view: View) {
        view.findViewById<LyAppBar>(R.id.lyCenter_thirdBind_bar).apply {
            // Back closes only this dialog, while close asks DialogManager to finish every dialog
            // it tracks.
            setBackClick {
                dismiss()
            }
            setCloseClick {
                DialogManager.getInstance().finishAllDialog()
            }
            setTitle(
                FormatUtils.formatShowString(
                    "SDK_USERCENTER_MANAGEMENT",
                    R.string.ds_center_account_manage
                )
            )
        }
        recyclerView = view.findViewById(R.id.rv_third_login)
        val gridLayoutManager = GridLayoutManager(activity, 2)
        // A single entry takes the whole row
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Read on each layout pass against the adapter's current count. With one entry it
                // spans both columns; with three, the first two share a row and the third fills
                // one half of the next.
                return if ((recyclerView?.adapter as ThirdBindAdapter).itemCount == 1) {
                    2
                } else {
                    1
                }
            }
        }
        recyclerView?.layoutManager = gridLayoutManager
        // Starts empty; entries arrive later from the fetch or from the guest branch below.
        val adapter = ThirdBindAdapter(arrayListOf())
        adapter.setOnItemClickListener(ItemClickListener())
        recyclerView?.adapter = adapter
        // Guests skip the network call, so every enabled channel is checked against an empty link
        // list.
        if (!isGuest()) {
            lyLaunch(Dispatchers.Main) {
                val result = UserRepository.getInstance().getChannelLinks()
                // The list is replaced only inside handleResponse's block; otherwise it keeps its
                // current contents.
                result.handleResponse {
                    (recyclerView?.adapter as ThirdBindAdapter).setNewData(buildThirdBindList(CenterThirdBindModel.getList(it.data)))
                }
            }
        } else {
            (recyclerView?.adapter as ThirdBindAdapter).setNewData(buildThirdBindList(arrayListOf()))
        }
    }

    // Login types: 5 Google, 6 Facebook, 7 X, 8 Line, 9 Play Games, 10 WeChat
    private fun buildThirdBindList(data: List<CenterThirdBindModel>): ArrayList<CenterThirdBindModel> {
        val list = ArrayList<CenterThirdBindModel>()
        // Collects the channel string of each server model, and isBindThirdByType checks each type
        // code against these.
        val channelList = ArrayList<String>().apply {
            if (data.isNotEmpty()) {
                data.forEach { add(it.channel) }
            }
        }
        // Entries are added in a fixed order, Google first and WeChat last, and a channel whose
        // show check fails gets no entry. Positions therefore shift: with only Facebook and Line
        // enabled, Facebook sits at 0 and Line at 1.
        if (showGoogleLogin()) {
            list.add(
                CenterThirdBindModel(
                    5,
                    isBind = isBindThirdByType(channelList, 5)
                )
            )
        }
        if (showFbLogin()) {
            list.add(
                CenterThirdBindModel(
                    6,
                    isBind = isBindThirdByType(channelList, 6)
                )
            )
        }
        if (showXLogin()) {
            list.add(
                CenterThirdBindModel(
                    7,
                    isBind = isBindThirdByType(channelList, 7)
                )
            )
        }
        if (showLineLogin()) {
            list.add(
                CenterThirdBindModel(
                    8,
                    isBind = isBindThirdByType(channelList, 8)
                )
            )
        }
        if (showGPLogin()) {
            list.add(
                CenterThirdBindModel(
                    9,
                    isBind = isBindThirdByType(channelList, 9)
                )
            )
        }
        if (showWXLogin()) {
            list.add(
                CenterThirdBindModel(
                    10,
                    isBind = isBindThirdByType(channelList, 10)
                )
            )
        }
        return list
    }

    override fun notifyUpdate(eventKey: String, data: Any?) {
        // Events with other keys, or ones that arrive while another dialog is current, are
        // ignored.
        if (eventKey == "EVENT_THIRD_LOGIN_BIND" && DialogManager.getInstance()
                .currentDialog() == this
        ) {
            // The payload must be an Int type code; any other value makes this cast throw.
            val type = data as Int
            val adapter = (recyclerView?.adapter as ThirdBindAdapter)
            // getPosition gives null for a type with no entry, and then nothing changes. Otherwise
            // the entry at that position is replaced by a bound model of the same type.
            adapter.getPosition(type)?.let {
                adapter.setData(
                    it,
                    CenterThirdBindModel(type, isBind = true)
                )
            }
        }
    }

    /**
     * A nested rather than inner class, so it holds no reference to the dialog.
     */
    class ItemClickListener : LYBaseHolder.OnItemClickListener<CenterThirdBindModel> {
        override fun onItemClick(holder: LYBaseHolder, position: Int, itemData: CenterThirdBindModel?) {
            // Dispatches on the entry's type code. A null item, an unknown code or an unset login
            // interface does nothing.
            when(itemData?.type) {
                5 -> {
                    ProviderConstant.googleLoginInterface?.googleLogin(false, true)
                }
                6 -> {
                    ProviderConstant.fbLoginInterface?.fbLogin(false, true)
                }
                7 -> {
                    ProviderConstant.xLoginInterface?.xLogin(false, true)
                }
                8 -> {
                    ProviderConstant.lineLoginInterface?.lineLogin(false, true)
                }
                9 -> {
                    ProviderConstant.gpLoginInterface?.gpLogin(false, true)
                }
                10 -> {
                    ProviderConstant.wxLoginInterface?.wxLogin(false, true)
                }
            }
        }

    }
}
