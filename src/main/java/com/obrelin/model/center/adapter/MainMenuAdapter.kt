/*
 * Runs the main menu list, where each row's code sets both its view type and its layout. Negative
 * codes get a header with a bind button and an account info line. All other codes get an
 * icon-and-label menu item. The header's button starts a guest, phone or mail bind. When a phone
 * or mail bind succeeds, the listener given to setListener is called. updateBindInfo edits the
 * header model in place and redraws it, so bind runs again and recomputes the button and the info
 * styling.
 */
package com.obrelin.model.center.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obrelin.base.common.LYBaseAdapter
import com.obrelin.base.common.LYBaseHolder
import com.obrelin.base.utils.FormatUtils
import com.obrelin.model.center.R
import com.obrelin.model.center.model.CenterCommonModel
import com.obrelin.model.center.ui.BindMailDialog
import com.obrelin.model.center.ui.BindMobileDialog
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.isGuest
import com.obrelin.provider.common.isPhoneConfig

public class MainMenuAdapter(
    mData: List<CenterCommonModel>
) :
    LYBaseAdapter<CenterCommonModel>(mData) {

    override fun getItemViewType(position: Int): Int {
        // The code is the view type, so rows sharing a code share recycled holders.
        return mData[position].code
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LYBaseHolder {
        // mItemLayoutRes must be assigned before the super call, so the holder built for this
        // viewType uses the matching layout. For example, code -1 gets the header layout and code
        // 3 gets the menu item layout.
        mItemLayoutRes =
            if (viewType < 0) R.layout.ds_center_main_header else R.layout.ds_layout_center_main_item
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun bind(holder: LYBaseHolder, model: CenterCommonModel, position: Int) {
        if (model.code >= 0) {
            // For menu items, status is passed as the image resource id, not read as a state flag.
            holder.setText(R.id.ds_center_main_item_tv, model.message)
                .setImageResource(R.id.ds_center_main_item_iv, model.status)
            // The vertical line shows on even positions whenever code is below 100.
            holder.setGone(
                R.id.ds_center_main_vertical_line, position % 2 == 0 && model.code < 100
            )
        } else {
            (holder.getView(R.id.ds_center_bind_tv) as TextView?)?.apply {
                // The button is hidden when status is 0 or message is non-empty. After
                // updateBindInfo(""), status is -1 and message is empty, so the button shows.
                // After updateBindInfo with any text, it hides.
                visibility = if (model.status == 0 || !model.message.isNullOrEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                text = FormatUtils.formatShowString(
                    "SDK_USERCENTER_LINKNOW",
                    R.string.ds_center_bind_new
                )
                // Guests go to the inner callback's guest bind. Other users get the phone dialog
                // when isPhoneConfig() is true and the mail dialog otherwise. Only the two dialog
                // paths call listener, so setListener must run before a bind succeeds, because
                // reading an unset lateinit throws.
                setOnClickListener {
                    if (isGuest()) {
                        ProviderConstant.innerCallBack?.showGuestBind()
                    } else {
                        if (isPhoneConfig()) {
                            BindMobileDialog.show().setListener {
                                listener()
                            }
                        } else {
                            BindMailDialog.show().setOnBindSuccessListener {
                                listener()
                            }
                        }
                    }
                }
                (holder.getView(R.id.ds_center_info_tv) as TextView?)?.apply {
                    // This block sits inside the bind button's apply, so it runs only when that
                    // view exists. It reads the visibility assigned just above. With the button
                    // visible, the info line uses 15dp text, the tip color and a bind prompt. With
                    // the button hidden, it uses 20dp text, the normal color and model.message.
                    if ((holder.getView(R.id.ds_center_bind_tv) as TextView?)?.visibility == View.VISIBLE) {
                        setTextSize(
                            FormatUtils.px2dp(context, context.resources.getDimension(R.dimen.ds_dp_15)).toFloat()
                        )
                        setTextColor(
                            context.resources.getColor(FormatUtils.getAttrId(
                                context,
                                R.attr.ds_sdk_second_text_tip_color
                            ))
                        )
                        text = if (!isPhoneConfig()) {
                            FormatUtils.formatShowString(
                                "SDK_SAFESET_BINDEMAIL",
                                R.string.ds_center_bind_mail_tips_text
                            )
                        } else {
                            FormatUtils.formatShowString(
                                "SDK_GLOBLE_BINDPHONE",
                                R.string.ds_center_bind_phone_tips_text
                            )
                        }
                    } else {
                        setTextSize(
                            FormatUtils.px2dp(context, context.resources.getDimension(R.dimen.ds_dp_20)).toFloat()
                        )
                        setTextColor(
                            context.resources.getColor(FormatUtils.getAttrId(
                                context,
                                R.attr.ds_sdk_show_text_color
                            ))
                        )
                        text = model.message
                    }
                }
            }
        }
    }

    /**
     * Only the first entry whose code is -1 is updated, and nothing changes if there is none. Setting
     * status to -1 leaves the button's visibility to b alone: visible if info is empty, hidden
     * otherwise.
     */
    fun updateBindInfo(info: String) {
        for (model in mData) {
            if (model.code == -1) {
                model.message = info
                model.status = -1
                notifyItemChanged(mData.indexOf(model))
                break
            }
        }
    }
    /**
     * Called after a phone or mail bind started from the header button succeeds.
     */
    private lateinit var listener:()->Unit

    public fun setListener(listener:()->Unit){
        this.listener = listener
    }
}
