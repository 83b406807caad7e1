/*
 * Returns a failure callback that always cancels UiUtils.dialog first and ignores the message.
 */
package com.obrelin.login.business.login

import android.os.Bundle

import com.obrelin.base.utils.UiUtils
import com.obrelin.login.business.ui.CloseAccountDialog

/**
 * 处理登录结果
 * @param token     登录token
 * @return 接收错误码与消息的回调
 */
internal fun handleLoginResult5(token: String?): suspend (Int, String) -> Unit = { code, _ ->
    UiUtils.dialog.cancel()
    when (code) {
        // Only code 334 opens CloseAccountDialog; every other code just closes the dialog.
        334 -> {
            // 携带 token 与类型打开下一步页面
            CloseAccountDialog.show(Bundle().apply {
                putString("TOKEN", token)
                // A null token is still put into the Bundle under TOKEN.
                putInt("TYPE", 5)
            })
        }
    }
}
