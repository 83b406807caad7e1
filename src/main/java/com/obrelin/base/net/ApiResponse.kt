/*
 * Serializable wrapper for API data, code, message and error. Success means code 0 or 200, so a
 * null code fails.
 */
package com.obrelin.base.net

import java.io.Serializable

/**
 * 接口返回的数据实体类
 */
open class ApiResponse<T>(
    open var data: T? = null,
    open var code: Int? = 200,
    open var message: String? = null,
    open val error: Throwable? = null
) : Serializable {
    fun isSuccess() = this.code == 0 || this.code == 200
}
