package com.obrelin.model.center.adapter

import com.obrelin.base.common.LYBaseAdapter
import com.obrelin.base.common.LYBaseHolder
import com.obrelin.model.center.R
import com.obrelin.model.center.model.CenterCommonModel

public class SafeAdapter(
    mData: List<CenterCommonModel>
) :
    LYBaseAdapter<CenterCommonModel>(R.layout.ds_center_safe_item, mData) {

    override fun bind(holder: LYBaseHolder, model: CenterCommonModel, position: Int) {
        holder.setText(R.id.ds_safe_item_name_tv, model.message)
            .setText(R.id.ds_safe_item_info_tv, model.d)
    }

    /**
     * Only the first entry whose code matches gets its d replaced and redrawn. If no entry
     * matches, nothing changes.
     */
    fun updateInfo(info: String, code: Int) {
        for (model in mData) {
            if (model.code == code) {
                model.d = info
                notifyItemChanged(mData.indexOf(model))
                break
            }
        }
    }
}
