/*
 * Fills each row of the third-party login option list with an icon and a label chosen by the
 * entry's type. The icon comes from a theme attribute resolved through attrId. The label comes
 * from FormatUtils.formatShowString with a key and a string resource. Only types 1, 2, 5, 6, 9 and
 * 10 are handled; any other type leaves both the icon and the label as they were.
 */
package com.obrelin.login.business.adapter

import android.widget.TextView

import com.obrelin.base.bean.ThirdLoginData
import com.obrelin.base.common.LYBaseAdapter
import com.obrelin.base.common.LYBaseHolder
import com.obrelin.base.utils.FormatUtils
import com.obrelin.login.R
import com.obrelin.provider.common.attrId

/**
 * 第三方登录方式列表适配器
 */
class ly_ds_login3(data: MutableList<ThirdLoginData>) :
    LYBaseAdapter<ThirdLoginData>(R.layout.login_third_login_adapter, data) {

    override fun bind(holder: LYBaseHolder, model: ThirdLoginData, position: Int) {
        // Each branch sets the same two views. A type whose icon attribute resolves to null still
        // gets its label, because the text is set independently of the attrId result.
        when (model?.type) {
            1 -> {
                attrId(R.attr.ds_sdk_third_login_email)?.let {
                    holder.setImageResource(R.id.iv_third_login_type, it)
                }
                //email
                with(holder.getView<TextView>(R.id.tv_third_login_type)) {
                    // The safe call skips the label when the holder returns no such TextView
                    // rather than failing.
                    this?.text = FormatUtils.formatShowString("SDK_BIND_LOGIN_TYPE_EMAIL", R.string.third_login_type_email)
                }
            }
            2 -> {
                attrId(R.attr.ds_sdk_third_login_phone)?.let {
                    holder.setImageResource(R.id.iv_third_login_type, it)
                }
                //手机号绑定
                with(holder.getView<TextView>(R.id.tv_third_login_type)) {
                    // Type 2 shows the phone binding label, while type 1 above shows the email
                    // one.
                    this?.text = FormatUtils.formatShowString("SDK_BIND_LOGIN_TYPE_PHONE", R.string.third_login_type_phone)
                }
            }
            5 -> {
                attrId(R.attr.ds_sdk_third_login_google)?.let {
                    holder.setImageResource(R.id.iv_third_login_type, it)
                }
                //google
                with(holder.getView<TextView>(R.id.tv_third_login_type)) {
                    this?.text = FormatUtils.formatShowString("SDK_BIND_LOGIN_TYPE_GOOGLE", R.string.third_login_type_google)
                }
            }
            6 -> {
                attrId(R.attr.ds_sdk_third_login_fb)?.let {
                    holder.setImageResource(R.id.iv_third_login_type, it)
                }
                //fb
                with(holder.getView<TextView>(R.id.tv_third_login_type)) {
                    this?.text = FormatUtils.formatShowString("SDK_BIND_LOGIN_TYPE_FACEBOOK", R.string.third_login_type_fb)
                }
            }
            9 -> {
                attrId(R.attr.ds_sdk_third_login_google_play)?.let {
                    holder.setImageResource(R.id.iv_third_login_type, it)
                }
                //googlePlay
                with(holder.getView<TextView>(R.id.tv_third_login_type)) {
                    this?.text = FormatUtils.formatShowString("SDK_BIND_LOGIN_TYPE_GOOGLE_PLAY", R.string.third_login_type_gp)
                }
            }
            10 -> {
                attrId(R.attr.ds_sdk_third_login_wx)?.let {
                    holder.setImageResource(R.id.iv_third_login_type, it)
                }
                //微信
                with(holder.getView<TextView>(R.id.tv_third_login_type)) {
                    // Unlike the other branches, the WeChat label uses the SDK_LOGIN_NAME_WX key
                    // and the login_type_wx string rather than a SDK_BIND_LOGIN_TYPE key.
                    this?.text = FormatUtils.formatShowString("SDK_LOGIN_NAME_WX", R.string.login_type_wx)
                }
            }
        }
    }
}
