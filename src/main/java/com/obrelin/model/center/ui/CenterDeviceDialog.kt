/*
 * Shows a device list fetched from UserRepository, together with the SDK version. initView sets
 * the app bar's back button to dismiss only this dialog and its close button to finish every
 * dialog through DialogManager. It then gives the list a vertical LinearLayoutManager and a
 * DeviceAdapter, and launches a coroutine on the main dispatcher to load the devices. The list
 * stays empty until that request answers.
 */
package com.obrelin.model.center.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.DialogManager
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.widget.LyAppBar
import com.obrelin.model.center.R
import com.obrelin.model.center.adapter.DeviceAdapter
import com.obrelin.model.center.model.CenterDeviceModel
import com.obrelin.model.center.network.UserRepository
import com.obrelin.model.center.network.handleResponse
import kotlinx.coroutines.Dispatchers

class CenterDeviceDialog : BaseDialogFragment() {

    override fun getLayoutResId(): Int = R.layout.ds_center_device

    override fun initView(view: View) {
        val appBar = view.findViewById<LyAppBar>(R.id.lyCenter_device_bar)
        val rv = view.findViewById<RecyclerView>(R.id.lyCenter_device_rv)
        val tvVersion = view.findViewById<TextView>(R.id.lyCenter_deviceVersion_tv)
        appBar.setBackClick { dismiss() }
        appBar.setCloseClick { closeAllDialogs(view) }
        appBar.setTitle(FormatUtils.formatShowString("SDK_DEVICE_DEVICES", R.string.ds_center_login_device))
        rv.layoutManager = LinearLayoutManager(activity)
        rv.adapter = DeviceAdapter()
        val versionContent =
            FormatUtils.formatShowString("SDK_DEVICE_SDKVERSION", R.string.ds_center_version_tips) + ":"
        // The version line is the formatted label, a colon, then BaseConstance.SDK_VERSION, with
        // no space in between.
        tvVersion.text = String.format("%s%s", versionContent, BaseConstance.SDK_VERSION)
        lyLaunch(Dispatchers.Main) {
            // The block given to handleResponse casts rv.adapter back to DeviceAdapter, which
            // works only because a DeviceAdapter was set above. It replaces the list with
            // CenterDeviceModel.getList of the response data.
            UserRepository.getInstance().getDeviceList()
                .handleResponse {
                    (rv.adapter as DeviceAdapter).setNewData(
                        CenterDeviceModel.getList(
                            it.data
                        )
                    )
                }
        }
    }

    private fun closeAllDialogs(v: View) {
        DialogManager.getInstance().finishAllDialog()
    }
}
