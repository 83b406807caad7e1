/*
 * Routes an ApiResponse to one of two optional callbacks: a success with a non-null body goes to
 * successResponse, and a success with null data or a failure goes to failedResponse.
 */
package com.obrelin.base.net

@PublishedApi
internal suspend fun <T> ApiResponse<T>.decomposition(
    failedResponse: (suspend (code: Int?, msg: String?) -> Unit)? = null,
    successResponse: (suspend (T) -> Unit)? = null,
) {
    if (this is ApiSuccessResponse) {
        val body = data
        if (body != null) {
            successResponse?.invoke(body)
        } else {
            failedResponse?.invoke(code, message)
        }
    } else if (this is ApiFailedResponse) {
        failedResponse?.invoke(code, message)
    }
}
