/*
 * Shows a dialog with the most recent login record, then after two seconds logs in with that
 * record's token or, if it has none, with its username and password. The user can cancel from the
 * change area, which stops pending work and opens the login history dialog instead. Login failure
 * events reach notifyUpdate and close this dialog only when it is the current one. They may also
 * delete or trim the cached record, and then the main login flow opens.
 */
package com.obrelin.login.business.ui

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.DialogManager
import com.obrelin.base.common.lyDelay
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.login.R
import com.obrelin.login.business.abs.ly_ds_login4 as BaseLoginDialog
import com.obrelin.login.business.common.LoginState
import com.obrelin.login.business.login.LoginFlow
import com.obrelin.login.business.login.LoginManager
import com.obrelin.login.business.view.StrokeText
import com.obrelin.provider.common.clearToken
import com.obrelin.provider.common.click
import com.obrelin.provider.common.deleteHistoryData
import com.obrelin.provider.common.historyData
import com.obrelin.provider.common.startAnimation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren

class AutoLoginDialog : BaseLoginDialog() {

    companion object {
        fun show() {
            // Without a current activity, nothing is shown.
            val act = BaseConstance.activity ?: return
            val dialogFragment = AutoLoginDialog()
            dialogFragment.show(act.fragmentManager, "")
        }
    }

    /**
     * Kept as a field so cancelDialog can stop the rotation that initView starts.
     */
    private var loadingImage: ImageView? = null  // loading框旋转

    override fun getLayout(): Int = R.layout.login_layout_auto_login

    override fun initView(view: View) {
        //切换账号
        view.findViewById<TextView>(R.id.lyAutoLogin_change_tv).text = FormatUtils.formatShowString("SDK_AUTOLOGIN_CHANGEACCOUNT", R.string.ds_sdk_switch_account)
        view.findViewById<StrokeText>(R.id.stroke_loading).text = FormatUtils.formatShowString("SDK_AUTOLOGIN_LOADING", R.string.login_login_ing_tips)
        //开始loading动画
        loadingImage = view.findViewById(R.id.iv_auto_loading)
        loadingImage?.let {
            it.startAnimation()
        }
        val changeLayout = view.findViewById<View>(R.id.ll_auto_loading_change)
        //取消自动登录   直接到登录界面
        changeLayout.click {
            cancelDialog()
        }
        // 取最近一次登录记录
        val encryInfo = historyData?.get(0) ?: return
        val username = when (encryInfo.type) {
            // 类型0~4显示用户名，其余显示登录方式名称
            0, 1, 2, 3, 4 -> {
                encryInfo.username
            }
            else -> {
                FormatUtils.getLoginTypeName(encryInfo.type)
            }
        }
        //显示用户名
        view.findViewById<StrokeText>(R.id.tv_auto_loading_username).text = username

        //2秒后自动登录
        lyDelay(2 * 1000L) {
            //缓存当前自动登录的信息
            LoginState.userName = encryInfo.username
            LoginState.password = encryInfo.password
            LoginState.loginType = encryInfo.type
            // A null or empty token counts as missing, so the stored credentials are used instead.
            // The token call is launched on the main dispatcher through this dialog's scope.
            if (!TextUtils.isEmpty(encryInfo.token)) {
                // 有token时用token登录
                this@AutoLoginDialog.lyLaunch(Dispatchers.Main) {
                    LoginManager.loginByToken(encryInfo.type, encryInfo.token)
                }
            } else {
                LoginManager.loginByAccount(true, encryInfo.username, encryInfo.password)
            }
        }
    }

    override fun notifyUpdate(eventKey: String, object_: Any?) {
        super.notifyUpdate(eventKey, object_)
        when (eventKey) {
            "EVENT_LOGIN_CACHE_USERNAME_PASSWORD_INVALID",
            "EVENT_LOGIN_CACHE_PWD_ERROR",
            "EVENT_LOGIN_CACHE_ACCOUNT_NULL" -> {
                // Events are ignored unless DialogManager reports this dialog as current, so
                // another instance does not dismiss itself or open the main login.
                if (this == DialogManager.instance.currentDialog()) {
                    // Cancels the child jobs of this dialog's coroutine context before it closes.
                    coroutineContext.cancelChildren()
                    // The cached record is changed only when the event carries a non-blank String.
                    // Otherwise the dialog just closes and the main login opens.
                    if(object_ is String && !object_.isBlank()) {
                        historyData?.get(0)?.let { encryInfo ->
                            when (encryInfo.type) {
                                // Types 0 and 5 through 10, for example 7, delete the whole
                                // history entry. Other types, for example 2, keep the entry and
                                // only clear the token for that username.
                                0, 5, 6, 7, 8, 9, 10 -> {
                                    deleteHistoryData(encryInfo)
                                }
                                else -> {
                                    clearToken(encryInfo.username)
                                }
                            }
                        }
                    }
                    dismiss()
                    LoginFlow.openMainLogin()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Stops child jobs and the animation, removes this dialog from DialogManager, shows the
     * history dialog and dismisses UiUtils.dialog. The final cancel ends the context's own job,
     * unlike cancelChildren, which leaves that job active.
     */
    private fun cancelDialog() {
        //清除所有任务
        coroutineContext.cancelChildren()
        loadingImage?.clearAnimation()
        DialogManager.instance.finishDialog(this)
        LoginHistoryDialog.show()
        UiUtils.dialog.dismiss()//关闭特效
        coroutineContext.cancel()
    }
}
