package com.talletra.sdk.common.utils

import android.app.Activity

object LanguageUtil {
    /**
     * The text in the activity's current language (setLanguage changes it).
     */
    fun getString(activity: Activity, id: Int): String = activity.resources.getString(id)
}
