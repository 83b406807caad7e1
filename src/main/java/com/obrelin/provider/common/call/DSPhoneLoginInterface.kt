/*
 * Starts a phone login; unlike other providers it takes only isRoot.
 */
package com.obrelin.provider.common.call

interface DSPhoneLoginInterface {
    /**
     * 登录
     */
    fun phoneLogin(isRoot: Boolean)
}
