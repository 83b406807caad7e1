package com.obrelin.base.net

/**
 * 请求成功实体
 */
data class ApiSuccessResponse<T : Any?>(private val response: T?) : ApiResponse<T>(response)
