/*
 * Adds activity-result handling to the InnerCoreBusiness payment and init operations.
 */
package com.obrelin.payframework.business

import android.content.Intent

interface OnActivityResultBusiness : InnerCoreBusiness {

    fun onActivityResult(requestCode: Int?, resultCode: Int?, data: Intent?)
}
