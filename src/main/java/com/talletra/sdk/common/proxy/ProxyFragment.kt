/*
 * Forwards the host Activity's lifecycle to the shared LoginCore instance through a Fragment that
 * has no view of its own. Each ProxyFragment callback uses sydaTec_2 to find a method and invokes
 * it on LoginCore.instance, so LoginCore sees create, start, resume, pause, stop and destroy in
 * the Activity's own order. The companion attaches at most one such fragment per Activity, keyed
 * by a fixed tag. Callers that may be off the main thread go through addFragmentOnUiThread.
 */
package com.talletra.sdk.common.proxy

import android.app.Activity
import android.app.Fragment
import android.app.FragmentManager
import android.os.Bundle

import com.talletra.sdk.common.event.LoginCore

import sydaTec.sydaTec_2
import sydaTec.quadaRex_2
import sydaTec.lorvaTia_2
import sydaTec.ly_login_coreCore5_2
import sydaTec.ly_login_coreCore7
import sydaTec.ly_login_coreCore8
import sydaTec.ly_login_coreCore9

/**
 * Added with a tag and no container, so the platform only drives its lifecycle methods. It keeps
 * no state between callbacks.
 */
class ProxyFragment : Fragment() {

    @Deprecated("Deprecated in Java")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each callback calls super first, then looks up a handler from LoginCore's class,
        // a marker class and a number, and runs it on the LoginCore value. Every callback uses its
        // own class and number pair.
        val proxy = sydaTec_2
        val method = proxy.findAnnotatedMethod(LoginCore.instance.javaClass,
            quadaRex_2::class.java,
            10211
        )
        proxy.invokeMethod(LoginCore.instance, method)
    }

    @Deprecated("Deprecated in Java")
    override fun onDestroy() {
        // The lookup is repeated on every callback; no method is cached.
        super.onDestroy()
        val proxy = sydaTec_2
        val method = proxy.findAnnotatedMethod(LoginCore.instance.javaClass,
            lorvaTia_2::class.java,
            10216
        )
        proxy.invokeMethod(LoginCore.instance, method)
    }

    @Deprecated("Deprecated in Java")
    override fun onPause() {
        super.onPause()
        val proxy = sydaTec_2
        val method = proxy.findAnnotatedMethod(LoginCore.instance.javaClass,
            ly_login_coreCore5_2::class.java,
            10214
        )
        proxy.invokeMethod(LoginCore.instance, method)
    }

    @Deprecated("Deprecated in Java")
    override fun onResume() {
        super.onResume()
        val proxy = sydaTec_2
        val method = proxy.findAnnotatedMethod(LoginCore.instance.javaClass,
            ly_login_coreCore7::class.java,
            10213
        )
        proxy.invokeMethod(LoginCore.instance, method)
    }

    @Deprecated("Deprecated in Java")
    override fun onStart() {
        super.onStart()
        val proxy = sydaTec_2
        val method = proxy.findAnnotatedMethod(LoginCore.instance.javaClass,
            ly_login_coreCore8::class.java,
            10212
        )
        proxy.invokeMethod(LoginCore.instance, method)
    }

    @Deprecated("Deprecated in Java")
    override fun onStop() {
        super.onStop()
        val proxy = sydaTec_2
        val method = proxy.findAnnotatedMethod(LoginCore.instance.javaClass,
            ly_login_coreCore9::class.java,
            10215
        )
        proxy.invokeMethod(LoginCore.instance, method)
    }

    companion object {

        /**
         * Must run on the main thread, which executePendingTransactions requires. Calling it twice
         * for the same Activity adds one fragment, because the tag lookup finds the first.
         */
        fun addFragment(activity: Activity) {
            val fragmentManager: FragmentManager = activity.fragmentManager
            if (fragmentManager.findFragmentByTag("com.talletra.sdk.common.proxy.ProxyFragment") == null) {
                // commitAllowingStateLoss does not throw after the Activity has saved its state.
                // Running pending transactions at once makes the fragment visible to
                // findFragmentByTag before this returns, so a quick second call cannot add a
                // duplicate.
                fragmentManager.beginTransaction()
                    .add(ProxyFragment(), "com.talletra.sdk.common.proxy.ProxyFragment").commitAllowingStateLoss()
                fragmentManager.executePendingTransactions()
            }
        }

        /**
         * A null activity does nothing. Otherwise addFragment runs at once when already on the UI
         * thread, or is posted to it.
         */
        fun addFragmentOnUiThread(activity: Activity?) {
            if (activity != null) {
                activity.runOnUiThread {
                    addFragment(activity)
                }
            }
        }

    }
}
