/*
 * Serializable wrapper for auxiliary API replies. Its data, errinfo and errno fields all default
 * to null and are read-only, and toString prints all three.
 */
package com.obrelin.base.net

import java.io.Serializable

/**
 * 辅助请求接口返回实体
 */
open class ApiResponseAuxiliary<T>(
    data: T? = null,
    errinfo: String? = null,
    errno: Int? = null,
) : Serializable {
    open val data = data
    open val errinfo = errinfo
    open val errno = errno
    override fun toString(): String {
        return "ApiResponseAuxiliary(data=$data, errinfo=$errinfo, errno=$errno)"
    }
}
