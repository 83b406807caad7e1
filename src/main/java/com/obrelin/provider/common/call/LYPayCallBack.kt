/*
 * openPay starts payment from a Bundle; setSandBox switches sandbox payment on or off.
 */
package com.obrelin.provider.common.call

import android.os.Bundle

interface LYPayCallBack {
    fun openPay(bundle: Bundle)

    /**
     * 设置是否走SandBox支付
     */
    fun setSandBox(sandbox: Boolean)
}
