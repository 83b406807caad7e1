/*
 * Dialog listing the available login options in a two-column grid. initView initializes each
 * provider login manager that is present. It then wires the close and logo views, builds a
 * ThirdLoginData list from the configuration flags, and attaches an adapter plus a span rule. Item
 * clicks are routed by the type code: codes 1 and 2 open ThirdBindDialog, and codes 5 to 10 call
 * the matching provider login interface with false.
 */
package com.obrelin.login.business.ui

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obrelin.base.bean.ThirdLoginData
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.LanguageUtils
import com.obrelin.login.R
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.click
import com.obrelin.provider.common.isPhoneConfig

class ly_ds_login31 : com.obrelin.login.business.abs.ly_ds_login3() {
    companion object {
        fun show() {
            // Nothing is shown when BaseConstance.activity is null; the dialog is added with an
            // empty tag.
            BaseConstance.activity?.run {
                ly_ds_login31().show(fragmentManager, "")
            }
        }
    }

    private var logoIv: ImageView? = null
    private var thirdLoginRv: RecyclerView? = null
    private lateinit var thirdLoginAdapter: com.obrelin.login.business.adapter.ly_ds_login3

    override fun getLayout(): Int = R.layout.login_layout_third_login

    override fun initView(view: View) {
        // Managers that are null are skipped by the safe call, so only configured providers get
        // initialized.
        ProviderConstant.phoneLoginManager?.init()
        ProviderConstant.xLoginManager?.init()
        ProviderConstant.lineLoginManager?.init()
        ProviderConstant.googleLoginManager?.init()
        ProviderConstant.fbLoginManager?.init()
        ProviderConstant.gpLoginManager?.init()
        ProviderConstant.wxLoginManager?.init()
        val ivClose = view.findViewById<ImageView>(R.id.iv_login_check_close)
        val back = view.findViewById<ImageView>(R.id.back)
        logoIv = view.findViewById<ImageView>(R.id.iv_login_check_logo)
        thirdLoginRv = view.findViewById<RecyclerView>(R.id.rv_third_login)
        ivClose.click {
            onBack()
        }
        // The logo attribute is chosen by language, and FormatUtils.getAttrId resolves it against
        // the host activity.
        logoIv?.setImageResource(
            FormatUtils.getAttrId(
                activity,
                if (LanguageUtils.isZH()) R.attr.ds_sdk_logo else R.attr.ds_sdk_logo_en
            )
        )
        back.visibility = View.GONE

        // The list order is the grid order. The first entry is always code 1 or code 2, chosen by
        // isPhoneConfig, so the list is never empty.
        val tlList = arrayListOf<ThirdLoginData>()
        if (!isPhoneConfig()) {
            tlList.add(ThirdLoginData(1))
        } else {
            tlList.add(ThirdLoginData(2))
        }
        // Each enabled provider flag appends its own code, so with every flag on the list holds
        // seven items.
        if (isGoogleLoginEnabled()) {
            tlList.add(ThirdLoginData(5))
        }
        if (isFbLoginEnabled()) {
            tlList.add(ThirdLoginData(6))
        }
        if (isXLoginEnabled()) {
            tlList.add(ThirdLoginData(7))
        }
        if (isLineLoginEnabled()) {
            tlList.add(ThirdLoginData(8))
        }
        if (isGpLoginEnabled()) {
            tlList.add(ThirdLoginData(9))
        }
        if (isWxLoginEnabled()) {
            tlList.add(ThirdLoginData(10))
        }
        thirdLoginAdapter = com.obrelin.login.business.adapter.ly_ds_login3(tlList)
        thirdLoginRv?.adapter = thirdLoginAdapter

        val layoutManager = GridLayoutManager(activity, 2)
        // When the adapter holds only one item, that item spans both columns. For example, with no
        // provider enabled, the single code 1 or 2 entry fills the whole row; otherwise each item
        // takes one of the two columns.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (thirdLoginAdapter.itemCount == 1) 2 else 1
            }
        }
        thirdLoginRv?.layoutManager = layoutManager

        // A null itemData, or a code with no branch, falls through the when and does nothing.
        thirdLoginAdapter.setOnItemClickListener { holder, position, itemData ->
            when (itemData?.type) {
                1, 2 -> {
                    ThirdBindDialog.show()
                }
                5 -> {
                    ProviderConstant.googleLoginInterface?.googleLogin(false)
                }
                6 -> {
                    ProviderConstant.fbLoginInterface?.fbLogin(false)
                }
                7 -> {
                    ProviderConstant.xLoginInterface?.xLogin(false)
                }
                8 -> {
                    ProviderConstant.lineLoginInterface?.lineLogin(false)
                }
                9 -> {
                    ProviderConstant.gpLoginInterface?.gpLogin(false)
                }
                10 -> {
                    ProviderConstant.wxLoginInterface?.wxLogin(false)
                }
            }
        }
    }

    /**
     * The back action and the close icon both end in onCloseClick, so they behave the same.
     */
    override fun onBack() {
        onCloseClick()
    }
}
