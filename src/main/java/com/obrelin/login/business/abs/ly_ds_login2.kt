package com.obrelin.login.business.abs

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obrelin.base.common.BaseCoroutineScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

/**
 * Page of a login dialog shown inside it (the forget-password tabs): inflates getLayout() and hands
 * the view to initView; its coroutines end with the view.
 */
abstract class ly_ds_login2 : Fragment(), CoroutineScope {

  private val baseScope = BaseCoroutineScope()

  override val coroutineContext: CoroutineContext get() = baseScope.coroutineContext

  abstract fun getLayout(): Int

  abstract fun initView(view: View)

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
    inflater.inflate(getLayout(), container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    initView(view)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    cancel()
  }
}
