/*
 * Dialog base with empty back and update hooks, where closing reports a login failure.
 */
package com.obrelin.login.business.abs

import com.obrelin.base.common.BaseDialog
import com.obrelin.provider.common.call.CallBack

abstract class ly_ds_login4 : BaseDialog() {
  override fun onBack() {
  }

  override fun notifyUpdate(eventKey: String, obj: Any?) {

  }

  public fun onCloseClick() {
    // Sends code 1002 with an empty message, and does nothing when sdkCallback is null.
    CallBack.sdkCallback?.loginFail(1002, "")
  }
}
