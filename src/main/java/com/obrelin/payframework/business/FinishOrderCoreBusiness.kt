package com.obrelin.payframework.business

interface FinishOrderCoreBusiness {
    /**
     * Ends the orders a channel still holds, e.g. consumes purchases left after a fill.
     */
    fun finishOrder()
}
