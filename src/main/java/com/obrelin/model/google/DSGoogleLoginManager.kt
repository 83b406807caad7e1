/*
 * Runs Google sign-in through Credential Manager and can attach a Play Integrity token bound to
 * the returned Google ID token. init must run first: it creates the lateinit credentialManager and
 * reads the server flag that turns integrity on. showLogin then starts the credential request at
 * once or, in integrity mode, after prepareIntegrityTokenProvider has produced a provider, handing
 * the login over through tokenReadyCallback. handleSignIn reports code 1306 with a JSON string or
 * code 1014 with an error message, and keeps the JSON so getIdentity can return it. The isCallBack
 * flag, reset on each showLogin, stops executeGoogleLogin's error paths from reporting twice.
 */
package com.obrelin.model.google

import android.app.Activity
import android.content.Context
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.PasswordCredential
import androidx.credentials.PublicKeyCredential
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.GetCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.StandardIntegrityManager
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.BaseCoroutineScope
import com.obrelin.base.common.stringToLong
import com.obrelin.base.utils.UiUtils
import com.obrelin.provider.common.call.DSGoogleLoginCallBack
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import java.util.concurrent.Executors

class DSGoogleLoginManager : DSGoogleLoginCallBack, CoroutineScope by BaseCoroutineScope() {
    private lateinit var credentialManager: CredentialManager

    /**
     * Starts false, so the first request offers every Google account on the device; a
     * no-credential error flips it, so the next attempt uses the other filter.
     */
    private var isFilterByAuthorizedAccounts = false

    /**
     * Credential Manager runs onResult and onError on this single background thread, so callBack
     * can be invoked off the UI thread.
     */
    private val credentialExecutor = Executors.newSingleThreadExecutor()

    private fun executeGoogleLogin(activityTemp: Activity, callBack: (Int, String) -> Unit) {
        try {
            // The server client ID makes the returned ID token carry that client as its audience.
            val webClientId: String = activityTemp.getString(R.string.google_client_id)

            // Auto-select lets a single matching account sign in without showing the account
            // picker.
            val googleIdOption = GetGoogleIdOption.Builder()
                .setFilterByAuthorizedAccounts(isFilterByAuthorizedAccounts)
                .setServerClientId(webClientId).setAutoSelectEnabled(true).build()

            val request =
                GetCredentialRequest.Builder().addCredentialOption(googleIdOption).build()
            val executor = credentialExecutor
            // A null cancellation signal means the request can't be cancelled from here.
            credentialManager.getCredentialAsync(
                activityTemp,
                request,
                null,
                executor,
                object : CredentialManagerCallback<GetCredentialResponse, GetCredentialException> {
                    override fun onResult(result: GetCredentialResponse) {
                        handleSignIn(result, callBack)
                    }

                    override fun onError(e: GetCredentialException) {
                        // 没有可用凭据时切换账号过滤方式，下次登录使用
                        if (e.type == "android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL") {
                            // For example, a request made with false that finds no credential
                            // leaves true for the next attempt, and the reverse.
                            isFilterByAuthorizedAccounts = !isFilterByAuthorizedAccounts
                        }
                        // Reports at most one error per showLogin, since isCallBack is reset only
                        // there.
                        if (isCallBack) return
                        callBack.invoke(1014, e.message.toString())
                        isCallBack = true
                    }

                })
        } catch (e: Throwable) {
            if (!isCallBack) {
                callBack.invoke(1014, e.message.toString())
                isCallBack = true
            }
        }
    }

    /**
     * Only a custom credential of the Google ID token type leads to a callBack; passkey and
     * password credentials, and other custom types, report nothing.
     */
    fun handleSignIn(result: GetCredentialResponse, callBack: (Int, String) -> Unit) {
        val credential = result.credential
        when (credential) {
            is PublicKeyCredential -> {
                credential.authenticationResponseJson
            }

            is PasswordCredential -> {
                credential.id
                credential.password
            }

            is CustomCredential -> {
                if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                    try {
                        // 将凭证数据转换为 `GoogleIdTokenCredential`
                        val googleIdTokenCredential =
                            GoogleIdTokenCredential.createFrom(credential.data)
                        // Without integrity mode the result is just {"token": idToken}, reported
                        // with code 1306.
                        if (!useIntegrityToken) {
                            val jsonObject = JSONObject()
                            jsonObject.put("token", googleIdTokenCredential.idToken)
                            identityValue = jsonObject.toString()
                            callBack.invoke(
                                1306,
                                jsonObject.toString(),
                            )
                            return
                        }

                        // The hash covers clientId, type and the ID token, so the integrity
                        // verdict is tied to this login.
                        val params =
                            HashMap<String, String>().apply {
                                put("clientId", BaseConstance.appId.toString())
                                put("type", "google")
                                put("identity", googleIdTokenCredential.idToken)
                            }

                        // 请求哈希绑定本次登录参数
                        val hashTemp = stringToSha256(params.entries.joinToString())
                        val tokenTemp = integrityTokenProvider?.request(
                            StandardIntegrityManager.StandardIntegrityTokenRequest.builder()
                                .setRequestHash(hashTemp)
                                .build()
                        )
                        // The provider can still be null here if preparation failed or integrity
                        // mode was turned on after showLogin picked its branch.
                        if (tokenTemp == null) {
                            callBack.invoke(1014, "Integrity token provider not ready")
                            return
                        }
                        // On success, integrityToken sits next to token in the same JSON and is
                        // stored as the identity.
                        tokenTemp.addOnSuccessListener {
                            val jsonObject = JSONObject()
                            jsonObject.put("token", googleIdTokenCredential.idToken)
                            jsonObject.put("integrityToken", it.token())
                            identityValue = jsonObject.toString()
                            callBack.invoke(
                                1306,
                                jsonObject.toString(),
                            )
                        }.addOnFailureListener {
                            callBack.invoke(1014, it.message.toString())
                        }
                    } catch (e: GoogleIdTokenParsingException) {
                        // Bad credential data is reported as 1014 instead of being thrown to
                        // Credential Manager.
                        callBack.invoke(1014, e.message.toString())
                    }
                }
            }
        }
    }

    /**
     * Clears stored credential state for the next sign-in and ignores the outcome. It needs init
     * first, or the uninitialized credentialManager throws and the stack trace is only printed.
     */
    override fun logout() {
        try {
            val clearRequest = ClearCredentialStateRequest()
            val executor = credentialExecutor
            credentialManager.clearCredentialStateAsync(
                clearRequest,
                null,
                executor,
                object : CredentialManagerCallback<Void?, ClearCredentialException> {
                    override fun onResult(result: Void?) {
                    }

                    override fun onError(e: ClearCredentialException) {
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showGoogleLogin(): Boolean {
        // Any null along the config chain makes the result false.
        return BaseConstance.respModel?.common_config?.channel_login_config?.contains(
            "google",
        ) == true
    }

    /**
     * Holds one pending login until the integrity provider is ready; a later showLogin replaces
     * it, so only the latest request runs.
     */
    private var tokenReadyCallback: (() -> Unit)? = null
    private var useIntegrityToken = false
    private var identityValue: String? = null
    /**
     * True once an error has been reported for the current showLogin attempt.
     */
    private var isCallBack = false
    private var isInit = false
    private var isPreparingToken = false
    private var tokenPreparationFailed = false

    /**
     * Returns without any callback when no activity is available. The branches log in at once,
     * queue the login behind a preparation already running, or start preparation and queue it.
     */
    override fun showLogin(callBack: (Int, String) -> Unit) {
        val activityTemp = BaseConstance.activity ?: return
        UiUtils.dialog.show()
        isCallBack = false
        if (!useIntegrityToken) {
            executeGoogleLogin(activityTemp, callBack)
        } else if (integrityTokenProvider != null) {
            executeGoogleLogin(activityTemp, callBack)
        } else if (isPreparingToken) {
            tokenReadyCallback = {
                executeGoogleLogin(activityTemp, callBack)
            }
        } else {
            // The success listener runs asynchronously, so assigning tokenReadyCallback right
            // after this call still happens before the provider is delivered.
            prepareIntegrityTokenProvider(activityTemp) { errorMessage ->
                if (!isCallBack) {
                    callBack.invoke(1014, errorMessage)
                    isCallBack = true
                }
            }
            tokenReadyCallback = {
                executeGoogleLogin(activityTemp, callBack)
            }
        }
    }


    override fun init() {
        // Once init succeeds it is a no-op; with no activity it returns before setting isInit, so
        // a later call can try again.
        if (isInit) return
        val activityTemp = BaseConstance.activity ?: return
        credentialManager = CredentialManager.create(activityTemp)
        // Only the value 1 turns integrity mode on; null or any other value leaves it off.
        val enableGoogleIntegrityApi = BaseConstance.respModel?.common_config?.enable_google_integrity_api == 1
        isUseIntegrityToken(enableGoogleIntegrityApi)
        isInit = true
    }

    private var integrityTokenProvider: StandardIntegrityManager.StandardIntegrityTokenProvider? =
        null


    private fun prepareIntegrityTokenProvider(
        context: Context,
        onFailure: ((String) -> Unit)? = null,
    ) {
        // Stops a second preparation from starting while one is running or after a provider
        // exists.
        if (integrityTokenProvider != null || isPreparingToken) return
        isPreparingToken = true
        tokenPreparationFailed = false
        try {
            val integrityManager =
                IntegrityManagerFactory.createStandard(context.applicationContext)
            val projectId = context.getString(R.string.google_cloud_project_number)
            val cloudProjectNumber: Long? = stringToLong(projectId)
            // If the project number resource doesn't parse to a Long, a null request is passed to
            // prepareIntegrityToken.
            val request = when (cloudProjectNumber != null) {
                true -> StandardIntegrityManager.PrepareIntegrityTokenRequest.builder()
                    .setCloudProjectNumber(cloudProjectNumber).build()

                else -> null
            }
            integrityManager.prepareIntegrityToken(request)
                .addOnSuccessListener { provider ->
                    integrityTokenProvider = provider
                    isPreparingToken = false
                    tokenReadyCallback?.invoke()
                    tokenReadyCallback = null
                }
                .addOnFailureListener { exception ->
                    isPreparingToken = false
                    // A failure drops the waiting login and reports the message; the next
                    // showLogin tries preparation again because the provider is still null.
                    tokenPreparationFailed = true
                    onFailure?.invoke(exception.message ?: "Integrity token preparation failed")
                    tokenReadyCallback = null
                }
        } catch (e: Exception) {
            isPreparingToken = false
            tokenPreparationFailed = true
            onFailure?.invoke(e.message ?: "Integrity token preparation exception")
            tokenReadyCallback = null
        }
    }


    override fun getIdentity(): String {
        // Returns the JSON from the last successful sign-in, or an empty string if none has
        // succeeded.
        return identityValue ?: ""
    }

    fun isUseIntegrityToken(useIntegrityToken: Boolean) {
        // Only showLogin calls made after this change pick the integrity or plain path based on
        // it.
        this.useIntegrityToken = useIntegrityToken
    }

    companion object {
        /**
         * Shared instance created on first access, so all callers share the same login state and
         * provider.
         */
        val instance: DSGoogleLoginManager by lazy { DSGoogleLoginManager() }
    }
}
