/*
 * Binds each CenterCommonModel to one row of the account info list, in list order: message fills
 * the name view and the d value fills the info view.
 */
package com.obrelin.model.center.adapter

import com.obrelin.base.common.LYBaseAdapter
import com.obrelin.base.common.LYBaseHolder
import com.obrelin.model.center.R
import com.obrelin.model.center.model.CenterCommonModel

internal class AccountInfoAdapter(
    mData: List<CenterCommonModel>
) : LYBaseAdapter<CenterCommonModel>(
    R.layout.ds_center_account_info_item, mData
) {
    override fun bind(holder: LYBaseHolder, model: CenterCommonModel, position: Int) {
        holder.setText(R.id.ds_user_info_item_name_tv, model.message)
            .setText(R.id.ds_user_info_item_info_tv, model.d)
    }


}
