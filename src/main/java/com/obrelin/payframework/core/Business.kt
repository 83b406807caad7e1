/*
 * Provides the shared steps that payment channels use: turning a PayParam into a checked order
 * map, and posting reports or order-creation requests through ForeignHttpClient. payReport has the
 * same signature as the report lambdas in FillOrderCoreBusiness and InnerCoreBusiness, and the two
 * create-order methods match payCore's order lambdas, so they can be passed as function
 * references. Both create-order methods open a progress dialog and close it before passing on
 * either outcome. payReport only opens one, leaving it to be closed elsewhere, for example by
 * PayCallback's result dispatch.
 */
package com.obrelin.payframework.core

import android.util.Log
import com.obrelin.payframework.business.EnumInterface
import com.obrelin.payframework.call.ForeignPayHttpCallback
import com.obrelin.payframework.call.PayCallback
import com.obrelin.payframework.ex.FOREIGN_URL_ORDER
import com.obrelin.payframework.ex.PAY_URL_ORDER
import com.obrelin.payframework.ex.setOpenid
import com.obrelin.payframework.ex.setSession
import com.obrelin.payframework.model.PayParam
import com.obrelin.payframework.net.ForeignHttpClient
import com.obrelin.payframework.ui.ForeignPayDialogHelper
import com.obrelin.payframework.utils.DataReportUtils
import com.obrelin.payframework.utils.isNull

/**
 * Description: 用于 pay 方法实现类的公共方法提供
 */
internal object Business {
    /**
     * 获取方法需要的参数
     */
    internal fun getParameter(enumInterface: EnumInterface, payCallback: PayCallback?, params: PayParam): Map<String, Any>? {

        // All eight required fields must be present before any map is built; if one is missing,
        // the call goes to the error path below.
        if (!params.appId.isNull() && !params.appOrderId.isNull() && !params.notifyUri.isNull()
                && !params.productId.isNull() && !params.productName.isNull() && !params.amount.isNull()
                && params.activity != null && !params.payMethod.isNull()
        ) {
            // Optional fields are copied only when non-null, so an absent value leaves no key
            // rather than a null entry.
            val createOrderParamsMap = HashMap<String, Any>()
            params.appId?.let {
                createOrderParamsMap["appId"] = it
            }
            params.packId?.let {
                createOrderParamsMap["packId"] = it
            }
            params.appOrderId?.let {
                createOrderParamsMap["appOrderId"] = it
            }
            params.attach?.let {
                createOrderParamsMap["attach"] = it
            }
            params.createIp?.let {
                createOrderParamsMap["createIp"] = it
            }
            params.deviceInfo?.let {
                createOrderParamsMap["deviceInfo"] = it
            }
            // Added unconditionally, so every returned map carries deviceType.
            createOrderParamsMap["deviceType"] = "android"
            params.notifyUri?.let {
                createOrderParamsMap["notifyUri"] = it
            }
            params.payMethod?.let {
                createOrderParamsMap["payMethod"] = it
            }
            params.productId?.let {
                createOrderParamsMap["productId"] = it
            }
            params.productName?.let {
                createOrderParamsMap["productName"] = it
            }
            params.redirectUri?.let {
                createOrderParamsMap["redirectUri"] = it
            }
            params.amount?.let {
                // The amount field is renamed here: it is sent under the key totalFee.
                createOrderParamsMap["totalFee"] = it
            }
            params.sign?.let {
                createOrderParamsMap["sign"] = it
            }
            params.openid?.let {
                createOrderParamsMap["openid"] = it
                // Also stored via setOpenid, a side effect of building the map.
                setOpenid(it)
            }
            params.session?.let {
                createOrderParamsMap["session"] = it
                // The session is likewise stored via setSession.
                setSession(it)
            }
            params.payCurrencyCode?.let {
                createOrderParamsMap["payCurrencyCode"] = it
            }
            params.currencyCode?.let {
                // currencyCode is added only when it is a String; any other type is skipped
                // without notice.
                if (it is String) createOrderParamsMap["currencyCode"] = it
            }
            return createOrderParamsMap
        }
        // On failure, the channel error is recorded with the full params before the caller is
        // told.
        DataReportUtils.addChannelPayError(enumInterface.toString(), "parameter error", params)
        // Code 18205 reaches the listener with a null message, and no map is returned.
        payCallback?.payResult(enumInterface, 18205, null)
        return null
    }

    /**
     * 上传数据
     */
    internal fun payReport(
        url: String,
        map: HashMap<String, Any>,
        succeed: ((String) -> Unit)?,
        fail: ((Int, Throwable) -> Unit)?,
        isShowLoading: Boolean
    ) {
        // The dialog opened here is not closed in this method for either outcome.
        if (isShowLoading) {
            ForeignPayDialogHelper.startProgressDialog(PayCore.instance.activity)
        }
        // Outcomes are passed on unchanged; a null succeed or fail callback just ignores that
        // outcome.
        ForeignHttpClient.instance.doPost(url, map, object : ForeignPayHttpCallback {
            override fun onSuccess(result: String) {
                succeed?.invoke(result)
            }

            override fun onFail(code: Int, throwable: Throwable) {
                fail?.invoke(code, throwable)
            }
        })
    }

    /**
     * 通过服务器填单
     */
    internal fun channelServerCreateChannelOrder(
        map: Map<String, Any>,
        succeed: ((String) -> Unit)?,
        fail: ((Int, Throwable) -> Unit)?
    ) {
        // Opened before the request and closed in both branches before the caller's callback runs.
        ForeignPayDialogHelper.startProgressDialog(PayCore.instance.activity)
        // Logs only the key names, not the values.
        Log.d("lth____", "FOREIGN_URL_ORDER:${map.keys}")
        ForeignHttpClient.instance.doPost(
            FOREIGN_URL_ORDER,
            map,
            object : ForeignPayHttpCallback {
                override fun onSuccess(result: String) {
                    ForeignPayDialogHelper.stopProgressDialog()
                    succeed?.invoke(result)
                }

                override fun onFail(code: Int, throwable: Throwable) {
                    ForeignPayDialogHelper.stopProgressDialog()
                    fail?.invoke(code, throwable)
                }
            })
    }

    /**
     * Same flow as channelServerCreateChannelOrder, but it posts to PAY_URL_ORDER and logs
     * nothing.
     */
    internal fun payServerCreateChannelOrder(
        map: Map<String, Any>,
        succeed: ((String) -> Unit)?,
        fail: ((Int, Throwable) -> Unit)?
    ) {
        ForeignPayDialogHelper.startProgressDialog(PayCore.instance.activity)
        ForeignHttpClient.instance.doPost(
            PAY_URL_ORDER,
            map,
            object : ForeignPayHttpCallback {
                override fun onSuccess(result: String) {
                    ForeignPayDialogHelper.stopProgressDialog()
                    succeed?.invoke(result)
                }

                override fun onFail(code: Int, throwable: Throwable) {
                    ForeignPayDialogHelper.stopProgressDialog()
                    fail?.invoke(code, throwable)
                }
            })
    }
}
