/*
 * Activity lifecycle hooks (resume, pause, activity result, new intent) that reporting modules
 * receive; LYSingularCallBack inherits them.
 */
package com.talletra.sdk.common.callback

import android.app.Activity
import android.content.Intent

interface LYReportLifeCycleCallBack {
    fun onActivityResumed(activity: Activity)
    fun onActivityPaused(activity: Activity)
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun onNewIntent(intent: Intent?)
}
