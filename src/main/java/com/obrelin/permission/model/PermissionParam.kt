/*
 * Collects what one permission prompt shows: title, button texts, colour strings, permission rows
 * and agreement links. Callers chain Builder setters, each returning the same builder, then call
 * build, which copies all builder fields into a new PermissionParam. The fields are internal, so
 * only library code reads them. Row colours stay as strings until MyAdapter parses them.
 * setIsComma is the one setter that writes shared state instead of builder state.
 */
package com.obrelin.permission.model

import com.obrelin.permission.ex.BaseConstance
import com.obrelin.permission.ex.PermissionKey

import java.io.Serializable

open class PermissionParam : Serializable {
    internal var title: String? = null
    internal var titleColor: String? = null
    internal var agreementTextColor: String? = null
    internal var agreementButtonColor: String? = null
    internal var agreeText: String? = null
    internal var refusedText: String? = null
    internal var ex1Text: String? = null
    internal var ex2Text: String? = null
    internal var permissionList = ArrayList<PermissionItem>()
    internal var agreementList = ArrayList<ClickItem>()

    /**
     * Lists are taken by reference, so the param and its builder share the same ArrayList
     * instances.
     */
    constructor(builder: Builder) {

        this.run {
            permissionList = builder.permissionList
            title = builder.titleInfo
            agreementList = builder.agreementList
            titleColor = builder.titleColor
            agreementTextColor = builder.agreementTextColor
            agreementButtonColor = builder.agreementButtonColor
            agreeText = builder.agreeText
            refusedText = builder.refusedText
            ex1Text = builder.ex1Text
            ex2Text = builder.ex2Text
        }
    }

    class Builder : Serializable {

        /**
         * Rows and links are shown in the order they were added.
         */
        internal val permissionList = ArrayList<PermissionItem>() //权限项目列表
        internal val agreementList = ArrayList<ClickItem>() //协议项目列表
        internal var titleInfo: String? = null //标题文字
        internal var titleColor: String? = null
        internal var agreementTextColor: String? = null
        internal var agreementButtonColor: String? = null
        internal var agreeText: String? = null
        internal var refusedText: String? = null
        internal var ex1Text: String? = null
        internal var ex2Text: String? = null

        /**
         * 添加权限项目
         *
         * @param permissionKey 权限项目枚举
         */
        fun addPermission(
            permissionKey: PermissionKey,
            title: String,
            explain: String,
            titleColor: String? =null,
            explainColor: String? =null
        ): Builder {
            // Each call appends a new row, even for a key already added; null colours mean the row
            // keeps its default text colours.
            val item = PermissionItem()
            item.title = title
            item.titleColor = titleColor
            item.contentColor = explainColor
            item.content = explain
            item.permissionKey = permissionKey
            permissionList.add(item)
            return this
        }

        /**
         * 添加协议项目
         * @param title 协议标题
         * @param tag 协议标签
         */
        fun addAgreement(title: String, tag: String, titleColor: String?=null): Builder {

            // The tag is stored in permissionKey and the title in content, matching the field
            // names of ClickItem.
            val item = ClickItem()
            item.color = titleColor
            item.content = title
            item.permissionKey = tag
            agreementList.add(item)
            return this
        }

        /**
         * 是否是逗号 默认true
         * @param isComma Boolean
         * @return Builder
         */
        fun setIsComma(isComma: Boolean): Builder {
            // Takes effect immediately on BaseConstance, not at build, so it changes the setting
            // for every param, including ones already built.
            BaseConstance.isComma = isComma
            return this
        }

        /**
         * 建造弹窗数据
         */
        fun build(): PermissionParam {
            // Items added to this builder after build also appear in the returned param, since the
            // lists are shared.
            return PermissionParam(this)
        }

        /**
         *设置协议按钮颜色
         */
        fun setAgreementButtonColor(color: String): Builder {

            agreementButtonColor = color
            return this
        }

        /**
         * 设置说明尾部动态链接的文字
         * @param before 尾部动态链接协议书前的文字
         * @param after  尾部动态链接协议书后的文字
         * @return Builder
         */
        fun setAgreementNearbyText(before: String, after: String): Builder {
            // ex1Text and ex2Text hold the text before and after the trailing agreement links.
            ex1Text = before
            ex2Text = after
            return this
        }

        /**
         *设置协议的字体颜色
         */
        fun setAgreementTextColor(color: String): Builder {

            agreementTextColor = color
            return this
        }

        /**
         *设置按钮的文字
         */
        fun setButtonText(agreeText: String, refusedText: String): Builder {
            this.agreeText = agreeText
            this.refusedText = refusedText
            return this
        }

        /**
         * 设置标题
         */
        fun setTitle(title: String, titleColor: String? = null): Builder {

            // Omitting titleColor resets any colour set by an earlier call to null.
            titleInfo = title
            this.titleColor = titleColor
            return this
        }

    }

}
