/*
 * Shows each CenterDeviceModel as a device row with its name, system version, a this-device tag,
 * and a line that joins the last location with the last active time.
 */
package com.obrelin.model.center.adapter

import com.obrelin.base.common.LYBaseAdapter
import com.obrelin.base.common.LYBaseHolder
import com.obrelin.base.utils.DateUtils
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.LYSDKUtils
import com.obrelin.model.center.R
import com.obrelin.model.center.model.CenterDeviceModel

internal class DeviceAdapter(
    mData: List<CenterDeviceModel> = ArrayList()
) : LYBaseAdapter<CenterDeviceModel>(R.layout.ds_center_device_item, mData) {

    override fun bind(holder: LYBaseHolder, model: CenterDeviceModel, position: Int) {
        // The tag's visibility depends on whether model.deviceId equals LYSDKUtils.getImei(). In
        // the info line, a non-empty location gets two trailing spaces before the time: "Berlin"
        // becomes "Berlin  " followed by the formatted lastActiveTime. An empty location adds
        // nothing, so the line has no leading gap.
        holder.setText(R.id.lyCenter_deviceItemName_tv, model.deviceName)
            .setText(R.id.lyCenter_deviceItemVer_tv, model.sysVersion)
            .setGone(
                R.id.lyCenter_deviceItemTag_tv, LYSDKUtils.getImei() == model.deviceId
            )
            .setText(
                R.id.lyCenter_deviceItemTag_tv,
                FormatUtils.formatShowString("SDK_DEVICE_THISDEVICE", R.string.ds_center_device_this)
            )
            .setText(
                R.id.lyCenter_deviceItemInfo_tv,
                String.format(
                    holder.itemView.context.getString(R.string.ds_center_device_time_format),
                    if (model.lastLocation.isEmpty()) "" else model.lastLocation + "  ",
                    DateUtils.formatDSTime(model.lastActiveTime)
                )
            )
    }
}
