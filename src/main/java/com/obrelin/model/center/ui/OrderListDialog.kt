/*
 * Shows the user's orders in a list dialog and opens a detail dialog for a tapped order. initView
 * wires the app bar: back dismisses only this dialog, while close asks DialogManager to finish all
 * dialogs. It then installs an empty OrderAdapter and starts a coroutine on the main dispatcher
 * that fetches the orders and swaps them into the adapter. Tapping an order with a trade number
 * calls showOrderDetail, which shows a loading dialog, fetches that order and opens
 * CenterOrderDetailDialog with the returned data.
 */
package com.obrelin.model.center.ui

import android.view.View
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obrelin.base.common.DialogManager
import com.obrelin.base.common.LYBaseAdapter
import com.obrelin.base.common.LYBaseHolder
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.base.widget.LyAppBar
import com.obrelin.model.center.R
import com.obrelin.model.center.adapter.OrderAdapter
import com.obrelin.model.center.model.CenterOrderModel
import com.obrelin.model.center.network.UserRepository
import com.obrelin.model.center.network.handleResponse
import kotlinx.coroutines.Dispatchers

class OrderListDialog : BaseDialogFragment() {

    override fun getLayoutResId(): Int = R.layout.ds_center_order

    override fun initView(view: View) {
        val bar = view.findViewById<LyAppBar>(R.id.lyCenter_order_bar)
        val rv = view.findViewById<RecyclerView>(R.id.lyCenter_order_rv)
        val defaultLl = view.findViewById<LinearLayout>(R.id.lyCenter_orderDefault_ll)
        bar.setBackClick { dismiss() }
        bar.setCloseClick {
            DialogManager.getInstance().finishAllDialog()
        }
        bar.setTitle(FormatUtils.formatShowString("SDK_ORDERDETAIL_MYORDER", R.string.ds_center_item_order))
        rv.layoutManager = LinearLayoutManager(activity)
        // The adapter starts empty so the list can render before the request returns; the response
        // handler later casts rv.adapter back to OrderAdapter, so it must stay an OrderAdapter.
        val adapter: LYBaseAdapter<CenterOrderModel> = OrderAdapter(arrayListOf())
        adapter.setOnItemClickListener(object : LYBaseHolder.OnItemClickListener<CenterOrderModel> {
            override fun onItemClick(holder: LYBaseHolder?, position: Int, itemData: CenterOrderModel) {
                // Orders with a blank trade number ignore taps, because the detail request is
                // keyed by that number.
                if (!itemData.outTradeNo.isBlank()) {
                    showOrderDetail(itemData.outTradeNo)
                }
            }
        })
        rv.adapter = adapter
        lyLaunch(Dispatchers.Main) {
            val res = UserRepository.getInstance()
                .getOrders()
            res.handleResponse {
                val list = CenterOrderModel.getList(it.data)
                // The empty-state layout stays visible when no orders come back, and nothing here
                // shows it again once it has been hidden.
                if (list.isNotEmpty()) {
                    defaultLl.visibility = View.GONE
                }
                (rv.adapter as OrderAdapter).setNewData(list)
            }
        }
    }

    private fun showOrderDetail(outTradeNo: String) {
        UiUtils.getDialog().show()
        lyLaunch(Dispatchers.Main) {
            val res = UserRepository.getInstance()
                .getOrder(outTradeNo)
            // The first callback only closes the loading dialog
            res.handleResponse({ UiUtils.getDialog().cancel() }) {
                // A blank payload means there is nothing to show, so a toast appears instead of
                // the detail dialog.
                if (it.data.isBlank()) {
                    ToastUtils.showShort(FormatUtils.getDataErrorToast())
                } else {
                    val f = CenterOrderDetailDialog()
                    // The detail dialog receives the raw response string under the "data" argument
                    // key.
                    f.arguments = bundleOf("data" to it.data)
                    f.show(fragmentManager, "javaClass")
                }
            }
        }
    }
}
