package com.obrelin.base.net

/**
 * 请求失败实体类
 */
data class ApiFailedResponse<T : Any?>(override var code: Int?, override var message: String?) :
    ApiResponse<T>(code = code, message = message)
