/*
 * Shows one order's details from a string passed under the "data" argument.
 * CenterOrderDetailsModel parses that string, the amount and product name fill text views, and
 * four labeled rows go into a RecyclerView adapter. A status of 200 or 2 counts as paid, which
 * picks both the state text and whether a finish time is shown.
 */
package com.obrelin.model.center.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obrelin.base.common.DialogManager
import com.obrelin.base.utils.DateUtils
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.widget.LyAppBar
import com.obrelin.model.center.R
import com.obrelin.model.center.adapter.OrderDetailAdapter
import com.obrelin.model.center.model.CenterCommonModel
import com.obrelin.model.center.model.CenterOrderDetailsModel

internal class CenterOrderDetailDialog : BaseDialogFragment() {
    /**
     * Stays empty when there are no arguments or the key is missing, so format still gets a
     * string.
     */
    private var orderData: String = ""
    override fun getLayoutResId(): Int = R.layout.ds_center_order_detail

    override fun initView(rootView: View) {
        arguments?.let { bundle ->
            orderData = bundle.getString("data", "")
        }
        val mAppBar: LyAppBar = rootView.findViewById(R.id.lyCenter_orderDetail_bar)
        val mRv: RecyclerView = rootView.findViewById(R.id.lyCenter_orderDetail_rv)
        val mMoney: TextView = rootView.findViewById(R.id.lyCenter_orderMoney_tv)
        val mName: TextView = rootView.findViewById(R.id.lyCenter_orderName_tv)
        val mState: TextView = rootView.findViewById(R.id.lyCenter_orderState_tv)

        mAppBar.setBackClick { dismiss() }
        mAppBar.setCloseClick { DialogManager.getInstance().finishAllDialog() }
        mAppBar.setTitle(
            FormatUtils.formatShowString(
                "SDK_ORDERDETAIL_MYORDER",
                R.string.ds_center_item_order
            )
        )
        // The adapter starts empty and is filled below, once the order has been parsed.
        mRv.layoutManager = LinearLayoutManager(activity)
        mRv.adapter = OrderDetailAdapter(arrayListOf())

        val orderDetail = CenterOrderDetailsModel()
        orderDetail.format(orderData)
        // Amount is treated as cents, so 1999 becomes 19.99 before setDoubleRoundTwo formats it.
        val total = orderDetail.amount / 100.0
        mMoney.text = String.format("¥%s", FormatUtils.setDoubleRoundTwo(total))
        mName.text = orderDetail.productName

        mState.text = if ((orderDetail.status == 200 || orderDetail.status == 2)) {
            FormatUtils.formatShowString("SDK_ORDER_PAYSUCCESS", R.string.ds_pay_success)
        } else {
            FormatUtils.formatShowString("SDK_ORDER_PAYUNFINISHED", R.string.ds_center_order_state_fail)
        }

        val adapter = mRv.adapter as OrderDetailAdapter
        // Resets the list, then adds rows in display order: create time, finish time, pay type and
        // order number.
        adapter.setNewData(arrayListOf())
        adapter.addData(CenterCommonModel(1, getString(R.string.ds_center_order_create_time), 0, DateUtils.formatDSTime(orderDetail.createTime)))
        // Unpaid orders show a no-finish label instead of a time.
        val finishTime = if ((orderDetail.status == 200 || orderDetail.status == 2)) {
            formatTime(orderDetail.finishTime)
        } else {
            getString(R.string.ds_center_no_finish)
        }
        adapter.addData(CenterCommonModel(2, getString(R.string.ds_center_order_finish_time), 0, finishTime))
        adapter.addData(CenterCommonModel(3, getString(R.string.ds_center_pay_type), 0, orderDetail.payMethod))
        adapter.addData(CenterCommonModel(4, getString(R.string.ds_center_order_num), 0, orderDetail.outTradeNo))
    }

    private fun formatTime(time: Long): String {
        // Zero or negative timestamps give an empty string rather than a formatted epoch date.
        if (time < 1L) return ""

        return DateUtils.formatDSTime(time)
    }
}
