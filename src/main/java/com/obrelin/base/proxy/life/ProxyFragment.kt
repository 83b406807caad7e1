/*
 * A headless Fragment, attached to an Activity under a fixed tag, forwards its own lifecycle
 * callbacks to registered objects. Objects are added with register and removed with unRegister. In
 * onCreate, onStart, onResume, onStop and onDestroy, each registered object gets the method that
 * LifeUtils finds for the matching annotation and request code, and that method runs before the
 * superclass callback. injectIfNeededIn adds the fragment to an Activity, and getProxyFragment
 * retrieves it by the same tag.
 */
package com.obrelin.base.proxy.life

import android.app.Activity
import android.app.Fragment
import android.app.FragmentManager
import android.os.Bundle

class ProxyFragment : Fragment() {

    /**
     * Registered targets, kept free of duplicates by register, where equality is decided by
     * equals.
     */
    private val clazzList = ArrayList<Any>()

    fun register(clazz: Any) {
        if (!clazzList.contains(clazz)) {
            clazzList.add(clazz)
        }
    }

    /**
     * Removes every element equal to clazz; filtering into a separate list first avoids changing
     * clazzList while iterating over it.
     */
    fun unRegister(clazz: Any) {
        val list = clazzList.filter {
            it == clazz
        }
        list.forEach { clazzList.remove(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        clazzList.forEach {
            if (it != null) {
                LifeUtils.executeMethod(it, LifeUtils.findMethodWithRequestCode(it.javaClass, OnCreate::class.java, ON_CREATE_CODE))
            }
        }
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        clazzList.forEach {
            if (it != null) {
                LifeUtils.executeMethod(it, LifeUtils.findMethodWithRequestCode(it.javaClass, OnStart::class.java, ON_START_CODE))
            }
        }
        super.onStart()
    }

    override fun onStop() {
        clazzList.forEach {
            if (it != null) {
                LifeUtils.executeMethod(it, LifeUtils.findMethodWithRequestCode(it.javaClass, OnStop::class.java, ON_STOP_CODE))
            }
        }
        super.onStop()
    }

    override fun onDestroy() {
        clazzList.forEach {
            if (it != null) {
                LifeUtils.executeMethod(it, LifeUtils.findMethodWithRequestCode(it.javaClass, OnDestroy::class.java, ON_DESTROY_CODE))
            }
        }
        super.onDestroy()
    }

    override fun onResume() {
        clazzList.forEach {
            if (it != null) {
                LifeUtils.executeMethod(it, LifeUtils.findMethodWithRequestCode(it.javaClass, OnResume::class.java, ON_RESUME_CODE))
            }
        }
        super.onResume()
    }


    companion object {
        /**
         * Returns null when the tag is absent or is held by a fragment of another type.
         */
        fun getProxyFragment(activity: Activity): ProxyFragment? {
            val fragment = activity.fragmentManager
                    .findFragmentByTag("com.obrelin.base.proxy.life.ProxyFragment")
            return if (fragment != null && fragment is ProxyFragment) {
                fragment
            } else null
        }

        fun injectIfNeededIn(activity: Activity) {
            if (getProxyFragment(activity) != null && getProxyFragment(activity) != null) {
                return
            }
            val fragment = ProxyFragment()
            // When called on the UI thread, runOnUiThread runs the block at once, so
            // getProxyFragment finds the fragment as soon as this returns; from another thread the
            // add is posted and happens later, which is why the tag is checked again inside the
            // block.
            activity.runOnUiThread { //直接添加fragment
                val fragmentManager: FragmentManager = activity.fragmentManager
                if (fragmentManager.findFragmentByTag("com.obrelin.base.proxy.life.ProxyFragment") == null) {
                    // commitAllowingStateLoss lets the add go through even after the Activity has
                    // saved its state, where commit would throw.
                    fragmentManager.beginTransaction()
                            .add(fragment, "com.obrelin.base.proxy.life.ProxyFragment")
                            .commitAllowingStateLoss()
                    fragmentManager.executePendingTransactions()
                }
            }
        }
    }
}
