package com.obrelin.payframework.life

import android.app.Activity
import android.app.Fragment
import com.obrelin.payframework.business.LifeInnerCoreBusiness
import com.obrelin.payframework.porxy.ObjectManager

/**
 * Headless fragment added to the pay activity, so the registered channels follow its lifecycle.
 */
class ProxyFragment : Fragment() {

    @Deprecated("Deprecated in Java")
    override fun onResume() {
        super.onResume()
        ObjectManager.getInstance().getBusinessListMap().values
            .filterIsInstance<LifeInnerCoreBusiness>()
            .forEach { it.onResume() }
    }

    companion object {
        private const val TAG = "com.obrelin.payframework.life.ProxyFragment"

        /**
         * Adds at most one ProxyFragment per activity.
         */
        fun initActivity(activity: Activity) {
            val fragmentManager = activity.fragmentManager
            if (fragmentManager.findFragmentByTag(TAG) == null) {
                fragmentManager.beginTransaction().add(ProxyFragment(), TAG).commitAllowingStateLoss()
            }
        }
    }
}
