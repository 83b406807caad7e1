/*
 * Feeds a fixed list of PermissionItem into a list view, one inflated layout_item row per entry
 * showing title, icon and explanation. Rows are recycled, so getView stores each row's default
 * text colours in the view tags on first inflation and puts them back whenever an item gives no
 * usable colour.
 */
package com.obrelin.permission.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.obrelin.permission.ex.PermissionTool
import com.obrelin.permission.framework_permission.R
import com.obrelin.permission.model.PermissionItem

class MyAdapter(
    private val data: List<PermissionItem>,
    private val context: Context
) : BaseAdapter() {
    override fun getCount() = data.size

    override fun getItem(position: Int) = data[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        var convertView = view
        if (null == convertView)
            convertView = View.inflate(context, R.layout.layout_item, null)

        // Non-clickable rows leave click handling to the parent list.
        convertView?.isClickable = false
        val title = convertView?.findViewById<TextView>(R.id.title)
        val image = convertView?.findViewById<ImageView>(R.id.image)
        val content = convertView?.findViewById<TextView>(R.id.content)
        // Keep each row's default text colours so they can be restored on reuse.
        title?.let { if (it.tag == null) it.tag = it.textColors }
        content?.let { if (it.tag == null) it.tag = it.textColors }
        val info = data[position]

        title?.text = info.title
        content?.text = info.content

        // With no key, a recycled row keeps the icon it showed before.
        info.permissionKey?.let { image?.setImageResource(it.getImageInfo()) }

        // The elvis branch runs when the colour string is null or unparsable, for example "#12",
        // and restores the default cached in the tag.
        PermissionTool.parseColorOrNull(info.titleColor)?.let { title?.setTextColor(it) }
            ?: title?.let { it.setTextColor(it.tag as ColorStateList) }
        PermissionTool.parseColorOrNull(info.contentColor)?.let { content?.setTextColor(it) }
            ?: content?.let { it.setTextColor(it.tag as ColorStateList) }

        return convertView!!
    }

}
