/*
 * Stands in for androidx.credentials (Credential Manager) and the device's credential service behind it. The served
 * library runs under Robolectric but hands the request to the framework service, which never answers here, so a
 * sign-in would wait forever. Sign-in services are not rebuilt: this device has no credential provider and no Google
 * account, so every request ends in GetCredentialException TYPE_NO_CREDENTIAL, as on such a device.
 * Only the members the code calls are here.
 */
package androidx.credentials

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.CancellationSignal
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.GetCredentialException
import java.util.concurrent.Executor

interface CredentialManagerCallback<R, E : Throwable> {
    fun onResult(result: R)
    fun onError(e: E)
}

abstract class Credential(val type: String, val data: Bundle)

open class CustomCredential(type: String, data: Bundle) : Credential(type, data)

class PasswordCredential(val id: String, val password: String) : Credential("android.credentials.TYPE_PASSWORD_CREDENTIAL", Bundle())

class PublicKeyCredential(val authenticationResponseJson: String) : Credential("androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL", Bundle())

abstract class CredentialOption(val type: String)

class GetCredentialRequest private constructor(val credentialOptions: List<CredentialOption>) {
    class Builder {
        private val options = mutableListOf<CredentialOption>()
        fun addCredentialOption(option: CredentialOption) = apply { options.add(option) }
        fun build() = GetCredentialRequest(options.toList())
    }
}

class GetCredentialResponse(val credential: Credential)

class ClearCredentialStateRequest

class CredentialManager private constructor(private val context: Context) {
    fun getCredentialAsync(
        context: Activity,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>,
    ) {
        executor.execute {
            callback.onError(GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL, "No credentials available"))
        }
    }

    fun clearCredentialStateAsync(
        request: ClearCredentialStateRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<Void?, ClearCredentialException>,
    ) {
        executor.execute { callback.onResult(null) }
    }

    companion object {
        @JvmStatic
        fun create(context: Context) = CredentialManager(context)
    }
}
