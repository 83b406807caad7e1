/*
 * Opens the login page through LoginFlow, with no dialog or reporting.
 */
package com.obrelin.login.business

import com.obrelin.login.business.login.LoginFlow

suspend fun SdkManagerApi.launchLogin() {
    LoginFlow.showLoginPage()


}
