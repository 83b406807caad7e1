/* Stands in for androidx.credentials.exceptions (see androidx/credentials/CredentialManager.kt). */
package androidx.credentials.exceptions

/**
 * Abstract in the library, which throws subclasses.
 */
open class GetCredentialException(val type: String, message: CharSequence? = null) : Exception(message?.toString()) {
    companion object {
        const val TYPE_NO_CREDENTIAL = "android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL"
    }
}

open class ClearCredentialException(val type: String, message: CharSequence? = null) : Exception(message?.toString())
