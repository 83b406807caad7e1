/*
 * Shows a no-network toast at most once every 3000 ms per interceptor, and the request always
 * proceeds, so any actual failure comes from the call itself.
 */
package com.obrelin.base.net

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.LYSDKUtils
import com.obrelin.base.utils.ToastUtils
import okhttp3.Interceptor
import okhttp3.Response

class NetworkInterceptor : Interceptor {
    /**
     * Zero means no toast has been shown yet, so the first offline request always shows one.
     */
    private var lastShowTime: Long = 0

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!LYSDKUtils.isNetWorkAvailable(BaseConstance.activity) && (lastShowTime == 0L || System.currentTimeMillis() - lastShowTime > 3000)) {
            ToastUtils.showShortMain(FormatUtils.getNetErrorToast())
            lastShowTime = System.currentTimeMillis()
        }
        return chain.proceed(request)        //继续执行请求
    }
}
