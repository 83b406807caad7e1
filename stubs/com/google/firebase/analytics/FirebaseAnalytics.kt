package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

/**
 * Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics): the served 22.1.0 AAR runs under
 * Robolectric but its data collection does not start ("No data will be collected"), so events could not reach it.
 * Called members only: getInstance(Context) and logEvent(String, Bundle); each event is kept in [events].
 */
class FirebaseAnalytics private constructor() {
    fun logEvent(name: String, params: Bundle?) {
        events.add(name to params)
    }

    companion object {
        private val instance = FirebaseAnalytics()

        /** Events logged since start, in order, with their parameters. */
        @JvmField
        val events = java.util.concurrent.CopyOnWriteArrayList<Pair<String, Bundle?>>()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
