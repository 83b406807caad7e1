/*
 * Implements the user-center callbacks: showing the user center, the float button, the bind-email
 * dialog and linking third-party accounts, all through one lazily created singleton. Every UI step
 * needs BaseConstance.activity and runs on its UI thread; each network step runs in a
 * Main-dispatcher coroutine on this object's own scope. The float view is shared through
 * CenterFloatManager.floatView, which showFloat fills and hideFloat empties, and showBindEmail
 * leaves its callback in CenterFloatManager.callback for the dialog to use.
 */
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
import com.obrelin.model.center.network.UserRepository
import com.obrelin.model.center.network.handleResponse
import com.obrelin.model.center.ui.BindMailDialog
import com.obrelin.model.center.ui.UserCenterMainFragment
import com.obrelin.model.center.widget.CenterFloatManager
import com.obrelin.model.center.widget.floatview.FloatLogoManager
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
        /**
         * Created once on first access under a lock; the JvmName and getInstance both let Java
         * callers reach the same object.
         */
        @get:JvmName("instance")
        val instance: DSCenterManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DSCenterManager()
        }

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * 显示用户中心
     */
    override fun showUserCenter() {
        val activity = BaseConstance.activity ?: return
        activity.runOnUiThread {
            // A guest whose account is marked for upgrade (isUpgrade == 1) gets the upgrade flow
            // instead of the user center.
            if (isGuest() && BaseConstance.userInfo?.isUpgrade == 1) {
                ProviderConstant.innerCallBack?.showGuestUpgrade()
            } else {
                UserCenterMainFragment().show(activity.fragmentManager, "user_center")
            }
        }
    }

    /**
     * The loading dialog is shown only when isShowLoading is true; success gets true only when the
     * parsed bindEmail is exactly 1.
     */
    override fun checkBindEmail(isShowLoading: Boolean, success: (Boolean) -> Unit) {
        lyLaunch(Dispatchers.Main) {
            if (isShowLoading) {
                UiUtils.dialog.show()
            }
            UserRepository.getInstance().getSecurityHome().handleResponse({
                UiUtils.dialog.cancel()
            }) {
                val model = CenterBindStateModel()
                model.format(it.data)
                success.invoke(model.bindEmail == 1)
            }
            this.cancel()
        }
    }

    override fun showBindEmail(call: (Boolean) -> Unit) {
        val nowTime = System.currentTimeMillis()
        // Calls less than 500 ms apart are dropped; with calls at 1000, 1300 and 1600 ms only the
        // first and third go through (300 < 500, 600 ≥ 500).
        if ((nowTime - firstTime) < 500) {
            return
        }
        // The time is stored before the activity check, so a call made with no activity still
        // blocks the next 500 ms.
        firstTime = nowTime
        // Overwritten by each accepted call, so only the latest caller's callback is kept.
        CenterFloatManager.callback = call
        val activity = BaseConstance.activity ?: return
        activity.runOnUiThread {
            BindMailDialog().show(activity.fragmentManager, "javaClass")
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
            // The SDK type is mapped to a login channel before it is sent with the third-party
            // identity.
            UserRepository.getInstance().linkChannel(getLoginChannel(type), identity).handleResponse({
                UiUtils.dialog.cancel()
            }) {
                ToastUtils.showServerToast(
                    "SDK_TOAST_THIRD_BIND_SUCCESS",
                    R.string.ds_center_third_bind_success
                )
                //如果是游客绑定
                if (isGuest()) {
                    // For a guest the bind is also reported to the inner callback, and the stored
                    // guest id is cleared when isResetGuest() holds.
                    ProviderConstant.innerCallBack?.guestBind(type, "")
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
            // the new one is shown and only one float stays in CenterFloatManager.floatView.
            hideFloat()
            val floatView = FloatLogoManager(activity) {
                // A value of 0 from the float opens the user center; any other value asks for
                // confirmation, and the right button hides the float.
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
            CenterFloatManager.floatView = floatView
        }
    }

    /**
     * 隐藏悬浮球
     */
    override fun hideFloat() {
        val activity = BaseConstance.activity
        // The view is read before the field is cleared so the posted release still has it. The
        // field is set to null at once, even when no activity exists and nothing gets released.
        val floatView = CenterFloatManager.floatView
        activity?.runOnUiThread {
            floatView?.release(activity)
        }
        CenterFloatManager.floatView = null
    }
}
