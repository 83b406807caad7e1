/*
 * Order filling in two steps; the report lambda has the same parameter shape as
 * Business.payReport.
 */
package com.obrelin.payframework.business

interface FillOrderCoreBusiness {
    fun preFillOrder(enumInterface: EnumInterface, report: (String, HashMap<String, Any>, ((String) -> Unit)?, ((Int, Throwable) -> Unit)?, Boolean) -> Unit)

    fun startFillOrder(session: String)
}
