/*
 * Declares one method that maps a non-null payment argument to a string HashMap.
 */
package com.talletra.sdk.common.extension

import java.util.HashMap

interface UnionPayMiddleware {
    fun unionPay(params: Any): HashMap<String, String>
}
