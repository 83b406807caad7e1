package com.obrelin.resource

object ServerConfig {

    var sdkVersion = "6.3.1.0" // SDK version

    /**
     * These are var, so any caller can reassign them at runtime.
     */
    var releaseURL = "https://account.vendor.example/" // Online baseUrl
    var qaURL = "https://account-qa.vendor.example/" // QA Baseurl

    // Style
    val themeDark = R.style.DS_Theme_Black
    val themeWhite = R.style.DS_Theme_White

}
