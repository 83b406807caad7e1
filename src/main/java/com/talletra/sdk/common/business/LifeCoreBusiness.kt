package com.talletra.sdk.common.business

import android.content.Intent
import android.os.Bundle

/**
 * The host activity's lifecycle, forwarded by DSChannelManager to LoginCore and by LoginCore to
 * every middleware that implements it.
 */
interface LifeCoreBusiness {
    fun onCreate(savedInstanceState: Bundle?)
    fun onStart()
    fun onResume()
    fun onPause()
    fun onStop()
    fun onDestroy()
    fun onRestart()
    fun onNewIntent(intent: Intent?)
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
