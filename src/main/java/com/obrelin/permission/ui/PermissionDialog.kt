/*
 * Shows a non-cancelable permission dialog built from a PermissionParam that arrives serialized in
 * the fragment arguments. onViewCreated pulls the param out, then initView fills the title, the
 * two buttons and a sentence of tappable agreement links, and initListView hands the permission
 * list to an adapter. Texts come first from the activity, then from PermissionTool.wrappedContext
 * if it is set, then from the param, each later source overriding the earlier one. Clicks go to
 * PermissionManager.instance.permissionCallBack, read at click time: a link reports its
 * permissionKey, and the buttons report succeed or fail and then close the dialog.
 */
package com.obrelin.permission.ui

import android.app.DialogFragment
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.obrelin.permission.adapter.MyAdapter
import com.obrelin.permission.ex.BaseConstance
import com.obrelin.permission.ex.PermissionTool
import com.obrelin.permission.framework_permission.R
import com.obrelin.permission.model.ClickItem
import com.obrelin.permission.model.PermissionItem
import com.obrelin.permission.model.PermissionParam

class PermissionDialog : DialogFragment() {
    private var listView: ListView? = null
    private var rootView: View? = null
    private var title: TextView? = null
    private var agree: TextView? = null
    private var refused: TextView? = null
    private var content: TextView? = null
    /**
     * Stays null when the arguments hold no PermissionParam under TAG; every use below is
     * null-safe, so the dialog then shows only its default texts.
     */
    private var permissionParam: PermissionParam? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.layout_permission, container)
        return rootView

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate, before the dialog is built, so the no-title style and the theme take
        // effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PERMISSION_Theme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = arguments
        bundle?.let {
            // TAG is the key PermissionManager.show writes; any other type stored under it is
            // ignored.
            val obj = it.getSerializable(TAG)
            obj?.let {
                if (it is PermissionParam) {
                    permissionParam = it
                }
            }
        }
        initView()
    }

    private fun initView() {
        // With both flags off, back presses and outside taps do nothing, so the dialog closes only
        // through the agree or refused buttons, and each reports to the callback first.
        isCancelable = false
        dialog?.setCanceledOnTouchOutside(false)
        listView = rootView?.findViewById(R.id.listView)
        title = rootView?.findViewById(R.id.title)
        agree = rootView?.findViewById(R.id.agree)
        refused = rootView?.findViewById(R.id.refused)
        content = rootView?.findViewById(R.id.content)
        val agreementList: MutableList<ClickItem> = mutableListOf()//协议
        permissionParam?.agreementList?.forEach {
            agreementList.add(it)
        }

        //控制语言
        var ex1: String = activity.getString(R.string.ex_1)
        var ex2: String = activity.getString(R.string.ex_2)
        // Strings from the wrapped context carry the language chosen in PermissionManager and
        // override the activity's own; ex1 and ex2 are the texts placed before and after the
        // agreement links.
        PermissionTool.wrappedContext?.let {
            it.resources.let {
                title?.text = it.getString(R.string.title)
                agree?.text = it.getString(R.string.agree)
                refused?.text = it.getString(R.string.refused)
                ex1 = it.getString(R.string.ex_1)
                ex2 = it.getString(R.string.ex_2)
            }
        }

        //同意、拒绝文本
        permissionParam?.agreeText?.apply {
            // A non-null agreeText switches both button texts to the param values.
            agree?.text = permissionParam?.agreeText.toString()
            refused?.text = permissionParam?.refusedText.toString()

        }
        //前后说明文本
        permissionParam?.ex1Text?.apply {
            // A non-null ex1Text switches both framing texts to the param values.
            ex1 = permissionParam?.ex1Text.toString()
            ex2 = permissionParam?.ex2Text.toString()
        }
        //文本内容
        val spanStr = SpannableStringBuilder()

        // 添加 ex1 文本
        spanStr.append(ex1)
        // currentPosition is where the next link starts; the +1 counts the space appended before
        // the first item.
        var currentPosition = ex1.length + 1

        // 循环添加 agreementList 项，每项后添加分隔符
        agreementList.forEachIndexed { index, item ->
            if (index == 0) {
                spanStr.append(" ")
            }
            spanStr.append(item.content)

            if (index != agreementList.size - 1) {
                // isComma picks the separators: ", " between items and ". " after the last,
                // otherwise "、" between items and a space after the last.
                if (BaseConstance.isComma) {
                    spanStr.append(", ")
                } else {
                    spanStr.append("、")
                }
            }
            if (index == agreementList.size - 1) {
                if (BaseConstance.isComma) {
                    spanStr.append(". ")
                } else {
                    spanStr.append(" ")
                }
            }

            val clickableSpan1: ClickableSpan = object : ClickableSpan() {
                override fun onClick(textView: View) {
                    // The captured index lets each span report its own item's permissionKey; an
                    // item without a key does nothing when tapped.
                    val index = agreementList[index].permissionKey
                    index?.let {
                        PermissionManager.instance.permissionCallBack?.agreementClick(it)
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    //控制链接颜色
                    PermissionTool.parseColorOrNull(item.color)?.let {
                        ds.setColor(it)
                    }
                    // Links take item.color when it parses and are never underlined.
                    ds.isUnderlineText = false
                }
            }
            // Each span covers the item text plus its separator, but not a trailing space. With
            // isComma, "See", "Terms" and "Privacy" give "See Terms, Privacy. " with spans [4,11)
            // over "Terms, " and [11,19) over "Privacy.". Without isComma, a middle item's span
            // takes its "、" and the last span stops at its text. The content!! calls require every
            // item to have content.
            if (BaseConstance.isComma) {
                spanStr.setSpan(
                    clickableSpan1,
                    currentPosition,
                    if (index != agreementList.size - 1) currentPosition + item.content!!.length + 2 else currentPosition + item.content!!.length + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                spanStr.setSpan(
                    clickableSpan1,
                    currentPosition,
                    if (index != agreementList.size - 1) currentPosition + item.content!!.length + 1 else currentPosition + item.content!!.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // Advances by the item length plus the separator length used for the span end, so the
            // next start lines up with the text appended for it.
            if (BaseConstance.isComma) {
                currentPosition =
                    currentPosition + item.content!!.length + if (index != agreementList.size - 1) 2 else 1
            } else {
                currentPosition =
                    currentPosition + item.content!!.length + if (index != agreementList.size - 1) 1 else 0
            }


        }

        // 添加 ex2 文本
        spanStr.append(ex2)

        content?.apply {
            // LinkMovementMethod is what makes the ClickableSpans respond to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
        content?.text = spanStr
        // agreementTextColor colors the whole sentence; a link keeps its own color when its
        // item.color parses.
        PermissionTool.parseColorOrNull(permissionParam?.agreementTextColor)?.apply {
            this?.let {
                content?.apply {
                    setTextColor(it)
                }
            }
        }

        permissionParam?.title?.apply {
            title?.text = this
        }

        PermissionTool.parseColorOrNull(permissionParam?.titleColor)?.apply {
            this?.let {
                title?.apply {
                    setTextColor(it)
                }
            }
        }



        // Reports to the callback before dismissing.
        agree?.setOnClickListener {
            PermissionManager.instance.permissionCallBack?.succeed()
            this.dismiss()

        }
        refused?.setOnClickListener {
            PermissionManager.instance.permissionCallBack?.fail()
            this.dismiss()
        }


        // One button color styles both buttons. Refused gets a 1dp border and text in that color,
        // and agree gets a two-stop gradient with equal stops, which is a solid fill. Backgrounds
        // that are not a GradientDrawable are left unchanged.
        PermissionTool.parseColorOrNull(permissionParam?.agreementButtonColor)?.apply {
            this?.let {
                //设置背景边框及四周
                refused?.background?.apply {
                    if (this is GradientDrawable) {
                        this.setStroke(
                            resources.getDimensionPixelSize(R.dimen.dp_1), it
                        )
                        refused?.setBackground(this)
                    }

                }
                //设置文本颜色
                refused?.setTextColor(it)


                //设置按钮颜色
                agree?.background?.apply {
                    if (this is GradientDrawable) {
                        this.colors = intArrayOf(it, it)

                        agree?.setBackground(this)
                    }
                }
            }

        }
        initListView()

    }

    /**
     * Copies the param's permission list into MyAdapter; with no activity attached, the list view
     * gets no adapter.
     */
    private fun initListView() {
        val permissionList: MutableList<PermissionItem> = mutableListOf()
        permissionParam?.permissionList?.forEach {
            permissionList.add(it)
        }
        activity?.apply {
            val myAdapter = MyAdapter(permissionList, this)
            listView?.apply {
                adapter = myAdapter
            }
        }


    }


    companion object {
        /**
         * Bundle key shared with PermissionManager.show.
         */
        const val TAG = "TAG"
    }
}
