/*
 * A single callback that receives the newly chosen LanguageEnum.
 */
package com.talletra.sdk.common.extension

import com.talletra.sdk.common.define.LanguageEnum

interface LanguageChangeListener {
    fun languageChange(languageEnum: LanguageEnum)
}
