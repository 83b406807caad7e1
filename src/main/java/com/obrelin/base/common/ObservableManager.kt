/*
 * A single shared Observable, created lazily on first use; DialogManager adds Observer dialogs to
 * it and removes them.
 */
package com.obrelin.base.common

import com.obrelin.base.design.Observable

class ObservableManager : Observable() {

    companion object {
        @get:JvmName("instance")
        val instance: ObservableManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ObservableManager()
        }

        fun getInstance() = instance
    }


}
