package com.obrelin.login.business.abs

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.config.UserType
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.login.R
import com.obrelin.login.business.bean.CheckGuest
import com.obrelin.login.business.bean.UserAuth
import com.obrelin.login.business.net.ly_ds_login2
import com.obrelin.provider.common.getSdkString
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.login.business.login.ly_ds_login3 as LoginHandler
import com.obrelin.login.business.net.ly_ds_login4 as LoginApi

import kotlinx.coroutines.Dispatchers

abstract class ly_ds_login3 : ly_ds_login4() {

  public fun ly_ds_login3() {
    // Runs on the main dispatcher because the dialog and toast are UI calls.
    lyLaunch(Dispatchers.Main) {
      UiUtils.dialog.show()
      // 游客登录
      val response = LoginApi.ly_ds_login2().ly_ds_login2()
      // Either failure callback cancels the loading dialog. The second request runs only when
      // is_visitor is exactly 1; otherwise a toast asks for an account login.
      response.ly_ds_login2(callBack = { _, _ ->
        UiUtils.dialog.cancel()
      }) { rel: CheckGuest ->
        //游客是否存在
        if (rel.is_visitor == 1) {
          val apiResponse = LoginApi.ly_ds_login2().ly_ds_login7()
          apiResponse.ly_ds_login2(callBack = { _, _ ->
            UiUtils.dialog.cancel()
          }) { rel: UserAuth ->
            BaseConstance.user_app_session = rel.app_session
            BaseConstance.user_app_token = rel.access_token
            LoginHandler.ly_ds_login2(UserType.TYPE_USER_GUEST)
          }
        } else {
          ToastUtils.showShort(getSdkString(R.string.login_guest_login_with_account))
        }
      }
    }
  }


  /**
   * 是否允许游客登录
   */
  public fun ly_ds_login4(): Boolean {
    // False when the config or its common section is null, or when guest_login is anything but 1.
    return BaseConstance.respModel?.common_config?.guest_login == 1
  }

  /**
   * 显示x sdk 登录
   */
  public fun ly_ds_login10(): Boolean {
    // A null manager counts as not shown. The checks below follow the same rule.
    return ProviderConstant.xLoginManager?.showXLogin() ?: false
  }

  public fun ly_ds_login5(): Boolean {
    return ProviderConstant.fbLoginManager?.showFbLogin() ?: false
  }

  /**
   * 显示GP登录
   */
  public fun ly_ds_login6(): Boolean {
    return ProviderConstant.gpLoginManager?.showGPLogin() ?: false
  }

  public fun ly_ds_login7(): Boolean {
    return ProviderConstant.googleLoginManager?.showGoogleLogin() ?: false
  }

  public fun ly_ds_login8(): Boolean {
    return ProviderConstant.lineLoginManager?.showLineLogin() ?: false
  }

  public fun ly_ds_login9(): Boolean {
    return ProviderConstant.wxLoginManager?.showWXLogin() ?: false
  }


}
