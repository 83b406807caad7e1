/*
 * Stands in for com.facebook.login (facebook-login) in place of the served library, which needs an initialised
 * Facebook SDK (app id), FacebookActivity and facebook.com to sign in. Sign-in services are not rebuilt: there is no
 * Facebook app or account on this device, so a login attempt ends in FacebookException on the registered callback.
 * The com.facebook classes (AccessToken, CallbackManager, FacebookCallback, FacebookException) are the served
 * facebook-core and facebook-common. Only the members the code calls are here.
 */
package com.facebook.login

import android.app.Activity
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException

class LoginResult(val accessToken: AccessToken)

class LoginManager private constructor() {
    private var callback: FacebookCallback<LoginResult>? = null

    fun registerCallback(callbackManager: CallbackManager?, callback: FacebookCallback<LoginResult>?) {
        this.callback = callback
    }

    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>?) {
        activity.runOnUiThread { callback?.onError(FacebookException("Facebook login is not available on this device")) }
    }

    /** No session is ever opened here, so there is none to end. */
    fun logOut() {}

    companion object {
        private val instance = LoginManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
