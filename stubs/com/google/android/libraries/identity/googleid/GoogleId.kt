/*
 * Stands in for com.google.android.libraries.identity.googleid (Sign in with Google for Credential Manager), which
 * builds on androidx.credentials and is replaced with it (see androidx/credentials/CredentialManager.kt).
 * Only the members the code calls are here.
 */
package com.google.android.libraries.identity.googleid

import android.os.Bundle
import androidx.credentials.CredentialOption
import androidx.credentials.CustomCredential

class GetGoogleIdOption private constructor(val serverClientId: String, val filterByAuthorizedAccounts: Boolean, val autoSelectEnabled: Boolean) :
    CredentialOption(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
    class Builder {
        private var serverClientId = ""
        private var filter = true
        private var autoSelect = false
        fun setServerClientId(id: String) = apply { serverClientId = id }
        fun setFilterByAuthorizedAccounts(filter: Boolean) = apply { this.filter = filter }
        fun setAutoSelectEnabled(autoSelect: Boolean) = apply { this.autoSelect = autoSelect }
        /**
         * An empty server client id passes here; the library rejects it.
         */
        fun build() = GetGoogleIdOption(serverClientId, filter, autoSelect)
    }
}

class GoogleIdTokenParsingException(cause: Throwable?) : Exception(cause)

class GoogleIdTokenCredential private constructor(val id: String, val idToken: String, data: Bundle) :
    CustomCredential(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data) {
    companion object {
        const val TYPE_GOOGLE_ID_TOKEN_CREDENTIAL = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL"

        @JvmStatic
        fun createFrom(data: Bundle): GoogleIdTokenCredential {
            val token = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN")
                ?: throw GoogleIdTokenParsingException(IllegalArgumentException("no id token"))
            // A missing id becomes empty here, and an empty token passes; the library rejects
            // both.
            return GoogleIdTokenCredential(data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID").orEmpty(), token, data)
        }
    }
}
