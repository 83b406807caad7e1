/*
 * Declares a lookup of product details for a list of SKU ids.
 */
package com.obrelin.payframework.business

interface QueryProductCoreBusiness {

    fun queryProductDetail(skuIdList: List<String>)
}
