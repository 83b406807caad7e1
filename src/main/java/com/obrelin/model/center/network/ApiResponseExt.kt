/*
 * Maps an ApiResponse onto the caller's two optional callbacks. On success, the non-null payload
 * goes to successResponse before finished receives 0. Each failure code is reduced to a status
 * passed to finished, often after a toast.
 */
package com.obrelin.model.center.network

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.net.ApiFailedResponse
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.net.ApiSuccessResponse
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.LYSDKUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.call.CallBack

//统一处理接口响应
internal suspend fun <T> ApiResponse<T>.handleResponse(
    finished: (suspend (Int) -> Unit)? = null,//请求完成回调;0:成功;1103;-1:请求失败;-2:接口异常;-21:已登出
    successResponse: (suspend (T) -> Unit)? = null
) {
    when (this) {
        is ApiSuccessResponse -> {
            // A success with null data skips successResponse but still reports 0.
            data?.run {
                successResponse?.invoke(this)
            }
            finished?.invoke(0)
        }
        is ApiFailedResponse -> when (this.code) {
            1103 -> finished?.invoke(1103)

            //登出
            in listOf(303, 304, 307, 308, 309, 310) -> {
                // Codes 303, 304 and 307 to 310 trigger an SDK logout with 1203 and report -21.
                CallBack.sdkCallback?.logout(1203)
                message?.let { ToastUtils.showShortMain(it) }
                finished?.invoke(-21)
            }
            109 -> {
                ProviderConstant.innerCallBack?.updateTime()
                message?.let { ToastUtils.showShortMain(it) }
                finished?.invoke(-1)
            }
            //请求失败
            in listOf(-1000, -1001, -1002) -> {
                // Transport failures toast only when the network is up, so an offline device shows
                // no toast.
                if (LYSDKUtils.isNetWorkAvailable(BaseConstance.activity)) {
                    ToastUtils.showShortMain(FormatUtils.dataErrorToast)
                }
                finished?.invoke(-1)
            }

            //其他错误:提示服务端消息
            else -> {
                message?.let { ToastUtils.showShortMain(it) }
                finished?.invoke(-1)
            }
        }
        else -> {
            // Any other ApiResponse subtype reports -2 without a toast.
            finished?.invoke(-2)
        }
    }
}
