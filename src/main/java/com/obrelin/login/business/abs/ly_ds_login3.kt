/*
 * Runs a two-step guest login and reports which login options the dialog may offer. openGuestLogin
 * shows the loading dialog on the main dispatcher and asks LoginRepository whether a visitor
 * exists. If one does, it fetches a guest token, stores session and token in BaseConstance and
 * passes control to LoginManager.requestUserDetail. Each provider check returns false when its
 * manager in ProviderConstant is null.
 */
package com.obrelin.login.business.abs

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.config.UserType
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.login.R
import com.obrelin.login.business.bean.CheckGuest
import com.obrelin.login.business.bean.UserAuth
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.net.UserRepository
import com.obrelin.login.business.net.handleResponse
import com.obrelin.provider.common.getSdkString
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.login.business.login.LoginManager

import kotlinx.coroutines.Dispatchers

abstract class ly_ds_login3 : ly_ds_login4() {

  public fun openGuestLogin() {
    lyLaunch(Dispatchers.Main) {
      UiUtils.dialog.show()
      // 游客登录
      val response = LoginRepository.instance.quickRegister()
      // A failure in either request only cancels the loading dialog; no toast or callback follows.
      response.handleResponse(failedResponse = { _, _ ->
        UiUtils.dialog.cancel()
      }) { rel: CheckGuest ->
        //游客是否存在
        if (rel.is_visitor == 1) {
          val apiResponse = UserRepository.instance.guestToken()
          apiResponse.handleResponse(failedResponse = { _, _ ->
            UiUtils.dialog.cancel()
          }) { rel: UserAuth ->
            BaseConstance.user_app_session = rel.app_session
            BaseConstance.user_app_token = rel.access_token
            LoginManager.requestUserDetail(UserType.TYPE_USER_GUEST)
          }
        } else {
          UiUtils.dialog.cancel()
          ToastUtils.showShort(getSdkString(R.string.login_guest_login_with_account))
        }
      }
    }
  }


  /**
   * 是否允许游客登录
   */
  public fun isGuestLoginEnabled(): Boolean {
    // A null respModel or common_config gives false, as does any guest_login other than 1.
    return BaseConstance.respModel?.common_config?.guest_login == 1
  }

  /**
   * 显示x sdk 登录
   */
  public fun isXLoginEnabled(): Boolean {
    return ProviderConstant.xLoginManager?.showXLogin() ?: false
  }

  public fun isFbLoginEnabled(): Boolean {
    return ProviderConstant.fbLoginManager?.showFbLogin() ?: false
  }

  /**
   * 显示GP登录
   */
  public fun isGpLoginEnabled(): Boolean {
    return ProviderConstant.gpLoginManager?.showGPLogin() ?: false
  }

  public fun isGoogleLoginEnabled(): Boolean {
    return ProviderConstant.googleLoginManager?.showGoogleLogin() ?: false
  }

  public fun isLineLoginEnabled(): Boolean {
    return ProviderConstant.lineLoginManager?.showLineLogin() ?: false
  }

  public fun isWxLoginEnabled(): Boolean {
    return ProviderConstant.wxLoginManager?.showWXLogin() ?: false
  }


}
