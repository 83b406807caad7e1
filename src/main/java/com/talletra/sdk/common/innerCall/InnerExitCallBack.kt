/*
 * Reports how a channel logout passed to CoreBusinessMiddleware.logout ended: success, failure or
 * cancel.
 */
package com.talletra.sdk.common.innerCall

interface InnerExitCallBack {
    fun exitSuccess()
    fun exitFail()
    fun exitCancel()
}
