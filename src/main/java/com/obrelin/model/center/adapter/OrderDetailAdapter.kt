/*
 * Binds each CenterCommonModel in the order detail list as a name/info pair, one row per entry in
 * list order: message fills the name view and d fills the info view.
 */
package com.obrelin.model.center.adapter

import com.obrelin.base.common.LYBaseAdapter
import com.obrelin.base.common.LYBaseHolder
import com.obrelin.model.center.R
import com.obrelin.model.center.model.CenterCommonModel

internal class OrderDetailAdapter(
    mData: List<CenterCommonModel>
) :
    LYBaseAdapter<CenterCommonModel>(R.layout.ds_center_order_detail_item, mData) {

    override fun bind(holder: LYBaseHolder, model: CenterCommonModel, position: Int) {
        holder.setText(
            R.id.lyCenter_orderDetailItemName_tv, model.message
        )
            .setText(R.id.lyCenter_orderDetailItemInfo_tv, model.d)
    }
}
