/*
 * Plain holder for a response's code, status, nullable message and d.
 */
package com.obrelin.model.center.model

data class CenterCommonModel(
    var code : Int = 0,
    var message : String? = null,//错误信息，可能为空
    var status : Int = 0,
    var d : String? = null,
)
