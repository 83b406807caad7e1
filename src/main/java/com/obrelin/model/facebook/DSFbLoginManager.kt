/*
 * Implements DSFbLoginCallBack on top of the Facebook SDK's LoginManager, shared through the lazy
 * companion instance. init must run while BaseConstance.activity is set, so it can create the
 * CallbackManager and register the result callback. The host must forward onActivityResult for
 * that callback to fire. showLogin stores the caller's callback, shows a dialog, ends any current
 * session and requests public_profile and email. The result reaches the stored callback as 1307
 * with a JSON token, 1002 on cancel, or 1015 with a message on error.
 */
package com.obrelin.model.facebook

import android.content.Intent
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookAuthorizationException
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.BaseCoroutineScope
import com.obrelin.base.utils.ThrottleUtil
import com.obrelin.base.utils.UiUtils
import com.obrelin.provider.common.call.DSFbLoginCallBack
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

class DSFbLoginManager : DSFbLoginCallBack, CoroutineScope by BaseCoroutineScope() {

    private var callbackManager: CallbackManager? = null
    /**
     * Replaced on every showLogin, so results always go to the most recent caller.
     */
    var mCallback: ((code: Int, content: String) -> Unit)? = null
    /**
     * Holds the JSON text {"token": ...} from the last success; logout does not clear it.
     */
    var aToken: String? = null

    override fun logout() {
        LoginManager.getInstance().logOut()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    override fun showFbLogin(): Boolean {
        // Returns true only when channel_login_config contains "facebook"; a null anywhere in the
        // chain gives false.
        BaseConstance.respModel?.common_config?.channel_login_config?.let { channelLogin ->
            return channelLogin.contains("facebook")
        } ?: run {
            return false
        }
    }

    override fun showLogin(callBack: (code: Int, content: String) -> Unit) {
        // With no activity, nothing happens and the callback is neither stored nor called.
        BaseConstance.activity?.let { activity ->
            this@DSFbLoginManager.mCallback = callBack
            UiUtils.dialog.show()
            logout()
            LoginManager.getInstance()
                .logInWithReadPermissions(activity, listOf("public_profile", "email"))
        }
    }

    override fun init() {
        // Registers only once; if no activity was set on the first call, callbackManager stays
        // null and a later call tries again.
        if (callbackManager != null) return
        BaseConstance.activity?.let {
            runCatching {
                try {
                    callbackManager = CallbackManager.Factory.create()
                    LoginManager.getInstance().registerCallback(callbackManager,
                        object : FacebookCallback<LoginResult> {
                            override fun onSuccess(result: LoginResult) {
                                aToken = JSONObject().apply {
                                    put("token", result.accessToken.token)
                                }.toString()
                                // Success is delivered through ThrottleUtil under the key
                                // startFbLogin, while cancel and error call the callback directly.
                                ThrottleUtil.executeWithKey("startFbLogin") {
                                    mCallback?.invoke(1307, aToken.toString())
                                }
                            }

                            override fun onCancel() {
                                mCallback?.invoke(1002, "")
                            }

                            override fun onError(error: FacebookException) {
                                // An authorization error while a token is still current logs out
                                // first, so the next attempt starts without that session.
                                if (error is FacebookAuthorizationException
                                    && AccessToken.getCurrentAccessToken() != null
                                ) {
                                    LoginManager.getInstance().logOut()
                                }
                                mCallback?.invoke(1015, error.message.toString())
                            }
                        })
                } catch (e: Exception) {
                    // If showLogin has not yet stored a callback, this setup failure is reported
                    // to no one.
                    mCallback?.invoke(1015, e.message.toString())
                }
            }
        }
    }

    override fun getAccessToken(): String {
        // Returns an empty string until a login has succeeded.
        return aToken ?: ""
    }

    companion object {
        val instance: DSFbLoginManager by lazy {
            DSFbLoginManager()
        }
    }
}
