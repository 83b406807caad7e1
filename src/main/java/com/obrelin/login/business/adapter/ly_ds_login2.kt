/*
 * Renders each saved login history entry as a list row and lets the user delete entries. bind
 * fills the name, last-login time, type icon and per-row controls from a LoginHistoryData and its
 * position, and row 0 is styled differently from the others. The delete button opens a
 * confirmation dialog. Its confirm action removes records from both the persisted history
 * (deleteHistoryData) and this adapter's own data list, logs out of the matching third-party
 * provider, then redraws the whole list.
 */
package com.obrelin.login.business.adapter

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.drawable.toBitmap

import com.obrelin.base.bean.LoginHistoryData
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.LYBaseAdapter
import com.obrelin.base.common.LYBaseHolder
import com.obrelin.base.common.LYCommonDialog
import com.obrelin.base.config.LanguageType
import com.obrelin.base.utils.DateUtils
import com.obrelin.base.utils.FormatUtils
import com.obrelin.login.R
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.attrId
import com.obrelin.provider.common.deleteHistoryData
import com.obrelin.provider.common.getSdkString

/**
 * 登录历史记录列表适配器
 */
class ly_ds_login2(data: MutableList<LoginHistoryData>) :
    LYBaseAdapter<LoginHistoryData>(R.layout.login_record_adapter, data) {


    override fun bind(holder: LYBaseHolder, model: LoginHistoryData, position: Int) {
        //用户名
        val userName = if (model?.type == 0
            || model?.type == 1
            || model?.type == 2
            || model?.type == 3
            || model?.type == 4
        ) {
            model.username
        } else {
            model?.let { FormatUtils.getLoginTypeName(it.type) }
        }
        // The chained setters all act on the same holder. When the entry has no time, the
        // last-login text is formatted from the current moment, after the localized last-login
        // label.
        holder.setText(R.id.tv_record_phone_username, userName)
            //最近登录展示
            .setGone(
                R.id.tv_record_phone_zuijin, position == 0
            )
            //最后登录时间
            .setText(
                R.id.tv_record_phone_lastlogintime, String.format(
                    "%s %s",
                    FormatUtils.formatShowString(
                        "SDK_LOGINHISTORY_LASTLOGIN",
                        R.string.login_recentds_time
                    ),
                    DateUtils.formatDSTime(model?.time ?: System.currentTimeMillis())
                )
            )
        //右上角三个点
        val dismiss = holder.getView<ImageView>(R.id.iv_phone_record_dismiss)
        if (dismiss != null) {
            val matrix = Matrix()
            matrix.postRotate(180f)
            val drawable: Drawable =
                dismiss.drawable
            // The tag marks an ImageView whose drawable has already been flipped 180 degrees.
            // Without it, every rebind of a reused view would flip the image again, so it would
            // alternate between orientations. Checking and setting the tag before replacing the
            // bitmap makes the rotation happen once per view.
            if (dismiss.getTag(R.id.iv_phone_record_dismiss) != true) {
                dismiss.setTag(R.id.iv_phone_record_dismiss, true)
                dismiss.setImageBitmap(
                    Bitmap.createBitmap(
                        drawable.toBitmap(),
                        0,
                        0,
                        drawable.toBitmap().width,
                        drawable.toBitmap().height,
                        matrix,
                        true
                    )
                )
            }
            // The arrow is shown only on row 0.
            dismiss.visibility = if (position == 0) View.VISIBLE else View.GONE
        }

        // Caps the name width. Row 0 gets 7 ems in English and 8 in other languages, and all other
        // rows get 11.
        holder.getView<TextView>(R.id.tv_record_phone_username)?.maxEms = when (BaseConstance.currentLanguage) {
            LanguageType.ENGLISH -> {
                if (position == 0) 7
                else 11
            }
            else -> {
                if (position == 0) 8
                else 11
            }
        }
        // Type 0 gets the phone icon, and types 5 to 10 each get their provider icon. Types 1 to 4
        // and any unknown type fall through to the generic account icon. Icons are resolved from
        // theme attributes, and a null attribute leaves the previous image in place.
        when (model?.type) {
            0 -> {
                attrId(R.attr.ds_sdk_login_icon_phone)?.let {
                    holder.setImageResource(R.id.iv_phone_record_type, it)
                }
            }
            5 -> {
                //google登录
                attrId(R.attr.ds_sdk_login_icon_google)?.let {
                    holder.setImageResource(R.id.iv_phone_record_type, it)
                }
            }
            6 -> {
                //facebook登录
                attrId(R.attr.ds_sdk_login_icon_fb)?.let {
                    holder.setImageResource(R.id.iv_phone_record_type, it)
                }
            }
            7 -> {
                //X登录
                attrId(R.attr.ds_sdk_login_icon_x)?.let {
                    holder.setImageResource(R.id.iv_phone_record_type, it)
                }
            }
            8 -> {
                //line登录
                attrId(R.attr.ds_sdk_login_icon_line)?.let {
                    holder.setImageResource(R.id.iv_phone_record_type, it)
                }
            }
            9 -> {
                //googlePlay登录
                attrId(R.attr.ds_sdk_login_icon_gp)?.let {
                    holder.setImageResource(R.id.iv_phone_record_type, it)
                }
            }
            10 -> {
                //微信登录
                attrId(R.attr.ds_sdk_login_icon_wx)?.let {
                    holder.setImageResource(R.id.iv_phone_record_type, it)
                }
            }
            else -> {
                attrId(R.attr.ds_sdk_login_icon_account)?.let {
                    holder.setImageResource(R.id.iv_phone_record_type, it)
                }
            }
        }

        // The recently label text is filled only when the view is visible after the setGone call
        // above, so hidden rows skip the lookup.
        with(holder.getView<TextView>(R.id.tv_record_phone_zuijin)) {
            if (this?.visibility == View.VISIBLE)
                this.text = FormatUtils.formatShowString("SDK_LOGINHISTORY_RECENTLY", R.string.login_text_recently)
        }

        //右的三个点
        holder.getView<View>(R.id.iv_phone_record_delete)?.visibility =
            if (position == 0) View.GONE else View.VISIBLE

        //删除item
        holder.getView<View>(R.id.iv_phone_record_delete)?.setOnClickListener {
            // Without a current activity the dialog cannot be shown, so the tap does nothing.
            val activity = BaseConstance.activity
            if (activity != null) {
                LYCommonDialog.showDialog(
                    activity,
                    getSdkString(R.string.ds_sdk_record_delete_tips),
                    FormatUtils.formatShowString("SDK_GLOBLE_CANCEL", R.string.ds_sdk_text_cancel),
                    FormatUtils.formatShowString(
                        "SDK_LOGINHISTORY_CONFIRMDELECTION",
                        R.string.ds_sdk_record_delete_button_comfirm
                    )
                )
                    .addRightListener {
                        // The delete button is gone on row 0, so position here is at least 1. For
                        // position 1, both the first and second entries are deleted from storage
                        // and the list by removing index 0 twice. For example, a list of three
                        // leaves one item, which is then added again so two rows remain. Other
                        // positions delete only their own entry.
                        if (position == 1) {
                            //位置为1时，删除前两条数据库记录和展示数据
                            data[position]?.let { data1 ->
                                data[0]?.let { it1 -> deleteHistoryData(it1) }
                                //重新整理展示列表
                                data.removeAt(0)
                                //删除数据库数据
                                deleteHistoryData(data1)
                                //重新展示列表
                                data.removeAt(0)
                                //如果只剩一个元素，那么需要将剩下的元素直接复制一份再展示
                                if (data.size == 1) {
                                    data.add(data[0])
                                }
                            }
                        } else {
                            val data1 = data[position]
                            //删除数据库
                            data1?.let {
                                deleteHistoryData(it)
                                //重新展示列表
                                data.removeAt(position)
                            }
                        }
                        // After the records are removed, the provider matching the bound entry's
                        // type is logged out. Types 0 to 4 have no provider and skip this.
                        when (model?.type) {
                            5 -> {
                                //google登录
                                ProviderConstant.googleLoginManager?.logout()
                            }
                            6 -> {
                                //facebook登录
                                ProviderConstant.fbLoginManager?.logout()
                            }
                            7 -> {
                                //X登录
                                ProviderConstant.xLoginManager?.logout()
                            }
                            8 -> {
                                //line登录
                                ProviderConstant.lineLoginManager?.logout()
                            }
                            9 -> {
                                //google play 登录
                                ProviderConstant.gpLoginManager?.logout()
                            }
                            10 -> {
                                //微信登录
                                ProviderConstant.wxLoginManager?.logout()
                            }
                        }
                        // Removals shift every later index, so the whole list is redrawn rather
                        // than a single row.
                        notifyDataSetChanged()
                    }
            }
        }
    }


}
