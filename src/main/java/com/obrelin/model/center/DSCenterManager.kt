package com.obrelin.model.center

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.BaseCoroutineScope
import com.obrelin.base.common.LYCommonDialog
import com.obrelin.base.common.ObservableManager
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.LYSDKUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.model.center.R
import com.obrelin.model.center.model.CenterBindStateModel
import com.obrelin.model.center.network.CenterApi
import com.obrelin.model.center.network.handle
import com.obrelin.model.center.ui.BindEmailDialog
import com.obrelin.model.center.ui.UserCenterDialog
import com.obrelin.model.center.widget.FloatViewManager
import com.obrelin.model.center.widget.floatview.FloatView
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.call.LYCenterCallBack
import com.obrelin.provider.common.getLoginChannel
import com.obrelin.provider.common.isGuest
import com.obrelin.provider.common.isResetGuest

import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

class DSCenterManager : LYCenterCallBack,
    CoroutineScope by BaseCoroutineScope() {

    companion object {
        @JvmStatic
        val instance: DSCenterManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DSCenterManager()
        }
    }

    /**
     * 显示用户中心
     */
    override fun showUserCenter() {
        val activity = BaseConstance.activity ?: return
        activity.runOnUiThread {
            // A guest whose isUpgrade is 1 gets the upgrade prompt instead of the user center.
            if (isGuest() && BaseConstance.userInfo?.isUpgrade == 1) {
                ProviderConstant.innerCallBack?.showGuestUpgrade()
            } else {
                UserCenterDialog().show(activity.fragmentManager, "user_center")
            }
        }
    }

    override fun checkBindEmail(isShowLoading: Boolean, success: (Boolean) -> Unit) {
        lyLaunch(Dispatchers.Main) {
            if (isShowLoading) {
                UiUtils.dialog.show()
            }
            CenterApi.instance.fetchBindState().handle({
                UiUtils.dialog.cancel()
            }) {
                val model = CenterBindStateModel()
                model.format(it.data)
                // Only bindEmail equal to 1 counts as bound; any other value reports false.
                success.invoke(model.bindEmail == 1)
            }
            this.cancel()
        }
    }

    override fun showBindEmail(call: (Boolean) -> Unit) {
        val nowTime = System.currentTimeMillis()
        // Calls within 500 ms of the last accepted call are dropped. firstTime starts at 0, so the
        // first call always passes. The time is stored before the activity check, so a call with
        // no activity still starts the window.
        if ((nowTime - firstTime) < 500) {
            return
        }
        firstTime = nowTime
        // The callback is stored even when there is no activity and no dialog is shown.
        FloatViewManager.emailCallback = call
        val activity = BaseConstance.activity ?: return
        activity.runOnUiThread {
            BindEmailDialog().show(activity.fragmentManager, "javaClass")
        }
    }

    private var firstTime: Long = 0

    /**
     * 第三方绑定
     * @param type 第三方渠道类型
     * @param identity 第三方ID
     */
    override fun thirdBind(type: Int, identity: String) {
        lyLaunch(Dispatchers.Main) {
            UiUtils.dialog.show()
            CenterApi.instance.thirdLogin(getLoginChannel(type), identity).handle({
                UiUtils.dialog.cancel()
            }) {
                ToastUtils.showServerToast(
                    "SDK_TOAST_THIRD_BIND_SUCCESS",
                    R.string.ds_center_third_bind_success
                )
                //如果是游客绑定
                if (isGuest()) {
                    ProviderConstant.innerCallBack?.guestBind(type, "")
                    // The guest id is cleared only when the reset flag also holds, after guestBind
                    // has been told.
                    if (isResetGuest()) {
                        LYSDKUtils.clearGuestId()
                    }
                }
                //刷新页面,通知第三方绑定页面
                ObservableManager.getInstance()
                    .notifyObservers("EVENT_THIRD_LOGIN_BIND", type)
            }
        }
    }

    /**
     * 显示悬浮球
     */
    override fun showFloat() {
        val activity = BaseConstance.activity ?: return
        activity.runOnUiThread {
            // On the UI thread runOnUiThread runs at once, so the old float is dismissed before
            // the new one is shown and only one float stays in FloatViewManager.current.
            hideFloat()
            val floatView = FloatView(activity) {
                // A value of 0 opens the user center. Any other value asks before hiding the
                // float.
                if (it == 0) {
                    showUserCenter()
                } else {
                    LYCommonDialog.showDialog(
                        activity,
                        FormatUtils.formatShowString(
                            "SDK_TOAST_HIDEFLOATVIEW",
                            R.string.ds_center_float_tip
                        ),
                        FormatUtils.formatShowString(
                            "SDK_GLOBLE_CANCEL",
                            R.string.ds_sdk_text_cancel
                        ),
                        FormatUtils.confirmString
                    ).addRightListener { hideFloat() }
                }
            }
            floatView.show()
            FloatViewManager.current = floatView
        }
    }

    /**
     * 隐藏悬浮球
     */
    override fun hideFloat() {
        val activity = BaseConstance.activity
        activity?.runOnUiThread {
            FloatViewManager.current?.dismiss(activity)
        }
        FloatViewManager.current = null
    }
}
