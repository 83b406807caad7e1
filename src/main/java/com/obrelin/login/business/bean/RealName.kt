package com.obrelin.login.business.bean

/**
 * Real-name result of /nppa/authentication/check and /nppa/authentication/query: the age the
 * server derives from the ID number.
 */
data class RealName(
    var age: Int = 0,
)
