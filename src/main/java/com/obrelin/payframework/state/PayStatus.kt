/*
 * Two payment states: PAY_ING while paying, then PYA_COMPLETE when finished.
 */
package com.obrelin.payframework.state

enum class PayStatus{
    PAY_ING,
    PYA_COMPLETE;
}
