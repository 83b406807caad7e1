/*
 * Lists login binding types, one row per CenterThirdBindModel, with the icon and label chosen from
 * the model's type. Rows that are already bound get a shadow overlay, a desaturated copy of their
 * icon, and an already-bound label in place of the type name. During binding, each row's adapter
 * position is stored by type, and getPosition returns it. Because of this, a position is known
 * only for types whose rows have been bound at least once.
 */
package com.obrelin.model.center.adapter

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obrelin.base.common.LYBaseAdapter
import com.obrelin.base.common.LYBaseHolder
import com.obrelin.base.utils.FormatUtils
import com.obrelin.model.center.R
import com.obrelin.model.center.model.CenterThirdBindModel
import com.obrelin.provider.common.attrId

public class ThirdBindAdapter(data: MutableList<CenterThirdBindModel>?) :
    LYBaseAdapter<CenterThirdBindModel>(R.layout.ds_center_third_bind_item, data) {

    /**
     * Maps each model type to the adapter position where it was last bound. Only bind fills this
     * map, so a type whose row has not been bound yet has no entry.
     */
    private val positions = mutableMapOf<Int?, Int>()

    override fun bind(holder: LYBaseHolder, model: CenterThirdBindModel, position: Int) {
        model?.let {
            // 记录一下位置
            positions[it.type] = position
        }
        holder.getView<View>(R.id.view_shadow)?.apply {
            // The shadow is shown for bound rows and hidden for all others. Setting both cases
            // matters because holders are recycled between bound and unbound rows.
            visibility = if (model?.isBind == true) View.VISIBLE else View.GONE
        }
        // Each branch gets its icon from a theme attribute. When attrId returns null, the icon is
        // left as it was. Types without a branch set neither the icon nor the label.
        when (model?.type) {
            // phone
            2 -> {
                attrId(R.attr.ds_sdk_third_login_phone)?.let {
                    holder.setImageResource(R.id.iv_third_login_type, it)
                }
                (holder.getView(R.id.tv_third_login_type) as TextView?)?.apply {
                    text = FormatUtils.formatShowString(
                        "SDK_BIND_LOGIN_TYPE_PHONE",
                        R.string.third_login_type_phone
                    )
                }
            }
            // e-mail
            3 -> {
                attrId(R.attr.ds_sdk_third_login_email)?.let {
                    holder.setImageResource(R.id.iv_third_login_type, it)
                }
                (holder.getView(R.id.tv_third_login_type) as TextView?)?.apply {
                    text = FormatUtils.formatShowString(
                        "SDK_BIND_LOGIN_TYPE_EMAIL",
                        R.string.third_login_type_email
                    )
                }
            }
            // Google
            5 -> {
                attrId(R.attr.ds_sdk_third_login_google)?.let {
                    holder.setImageResource(R.id.iv_third_login_type, it)
                }
                (holder.getView(R.id.tv_third_login_type) as TextView?)?.apply {
                    text = FormatUtils.formatShowString(
                        "SDK_BIND_LOGIN_TYPE_GOOGLE",
                        R.string.third_login_type_google
                    )
                }
            }
            // Facebook
            6 -> {
                attrId(R.attr.ds_sdk_third_login_fb)?.let {
                    holder.setImageResource(R.id.iv_third_login_type, it)
                }
                (holder.getView(R.id.tv_third_login_type) as TextView?)?.apply {
                    text = FormatUtils.formatShowString(
                        "SDK_BIND_LOGIN_TYPE_FACEBOOK",
                        R.string.third_login_type_fb
                    )
                }
            }
            // Google Play
            9 -> {
                attrId(R.attr.ds_sdk_third_login_google_play)?.let {
                    holder.setImageResource(R.id.iv_third_login_type, it)
                }
                (holder.getView(R.id.tv_third_login_type) as TextView?)?.apply {
                    text = FormatUtils.formatShowString(
                        "SDK_BIND_LOGIN_TYPE_GOOGLE_PLAY",
                        R.string.third_login_type_gp
                    )
                }
            }

            // WeChat
            10 -> {
                attrId(R.attr.ds_sdk_third_login_wx)?.let {
                    holder.setImageResource(R.id.iv_third_login_type, it)
                }
                (holder.getView(R.id.tv_third_login_type) as TextView?)?.apply {
                    text =
                        FormatUtils.formatShowString("SDK_LOGIN_NAME_WX", R.string.login_type_wx)
                }
            }

            // LINE
            11 -> {
                attrId(R.attr.ds_sdk_third_login_line)?.let {
                    holder.setImageResource(R.id.iv_third_login_type, it)
                }
                (holder.getView(R.id.tv_third_login_type) as TextView?)?.apply {
                    text =
                        FormatUtils.formatShowString(
                            "SDK_LOGIN_NAME_TRANSFER",
                            R.string.login_type_line
                        )
                }
            }
        }
        // This runs after the when block, so the already-bound label replaces the type label, and
        // grayscale works on the drawable the branch just set.
        if (model?.isBind == true) {
            (holder.getView(R.id.iv_third_login_type) as ImageView?)?.let {
                grayscale(it)
            }
            (holder.getView(R.id.tv_third_login_type) as TextView?)?.apply {
                text = FormatUtils.formatShowString(
                    "SDK_THIRD_ALREADY_BOUND",
                    R.string.ds_center_already_bound
                )
            }
        }
    }

    /**
     * Returns the position recorded at this type's latest bind, or null if no row of that type has
     * been bound. It does not search the data list.
     */
    public fun getPosition(type: Int): Int? {
        return positions[type]
    }

    /**
     * 修改图片为黑白
     */
    private fun grayscale(imageView: ImageView) {
        // The cast throws ClassCastException unless the icon is a BitmapDrawable, so bound types
        // need bitmap icons rather than vectors or other drawable kinds.
        val drawable = imageView.drawable
        val bitmap = (drawable as BitmapDrawable).bitmap

        val paint = Paint()
        val satMatrix = ColorMatrix()
        // Saturation 0 turns each pixel into its luminance and keeps alpha. For example, pure red
        // (255,0,0) becomes about (54,54,54).
        satMatrix.setSaturation(0f)

        paint.colorFilter = ColorMatrixColorFilter(satMatrix)
        // A new ARGB_8888 bitmap of the same size is drawn through the filter and set on the view.
        // The source bitmap is only read.
        val result =
            Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        imageView.setImageBitmap(result)
    }
}
