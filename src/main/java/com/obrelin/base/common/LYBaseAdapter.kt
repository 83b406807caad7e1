/*
 * Base RecyclerView adapter that keeps its own copy of the items in mData and inflates one item
 * layout per holder. Subclasses supply bind, and onBindViewHolder wires the optional item click
 * listener before calling it. Each mutator changes mData and sends the matching fine-grained
 * notification. compatibilityDataSizeChanged then adds a full refresh when the change started from
 * an empty list or left one.
 */
package com.obrelin.base.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class LYBaseAdapter<T> : RecyclerView.Adapter<LYBaseHolder> {
    var mData: ArrayList<T> = ArrayList()
    // Reads return mData; writes only replace this property's own field.
    var data: ArrayList<T> = ArrayList()
        get() = mData
    /**
     * Zero means no layout was given, and onCreateViewHolder inflates the value unchanged, so it
     * must be set before holders are created.
     */
    protected var mItemLayoutRes = 0
    private var mOnItemClickListener: LYBaseHolder.OnItemClickListener<T>? = null


    constructor(layoutResId: Int) : this(layoutResId, null)

    constructor(data: List<T>?) : this(0, data)

    /**
     * Copies the input so later changes to the caller's list do not reach the adapter; null gives
     * an empty list.
     */
    constructor(layoutResId: Int, data: List<T>?) {
        val mList = ArrayList<T>()
        data?.let {
            for (datum in it) mList.add(datum)
        }
        mData = mList
        if (layoutResId != 0) mItemLayoutRes = layoutResId
    }

    fun addData(position: Int, data: T) {
        mData.add(position, data)
        notifyItemInserted(position)
        compatibilityDataSizeChanged(1)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    fun remove(position: Int) {
        mData.removeAt(position)
        notifyItemRemoved(position)
        compatibilityDataSizeChanged(0)
        // Rebinds the items after the removed one so their click listeners capture the updated
        // positions. For example, removing position 1 from 5 items rebinds positions 1 to 3.
        notifyItemRangeChanged(position, mData.size - position)
    }

    /**
     * Sends a full refresh when the size after a change equals newSize. After inserting n items,
     * that means the list was empty before; remove passes 0, which matches a list that is now
     * empty.
     */
    private fun compatibilityDataSizeChanged(newSize: Int) {
        val dataSize = mData.size
        if (dataSize == newSize) {
            notifyDataSetChanged()
        }
    }

    fun setData(index: Int, data: T) {
        mData[index] = data
        notifyItemChanged(index)
    }

    /**
     * Swaps in a new copy instead of changing the existing list, unlike replaceData.
     */
    fun setNewData(data: List<T>) {
        val mList = ArrayList<T>()
        for (datum in data) mList.add(datum)
        mData = mList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: LYBaseHolder, position: Int) {
        val item = mData[position]
        setOnItemClickListener(holder, item, position)
        bind(holder, item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LYBaseHolder {
        // Applies BaseConstance.theme to the parent's context before inflating, so item views
        // resolve its attributes.
        parent.context.setTheme(BaseConstance.theme)
        val rootView =
            LayoutInflater.from(parent.context).inflate(mItemLayoutRes, parent, false)
        return LYBaseHolder(rootView)
    }

    abstract fun bind(holder: LYBaseHolder, model: T, position: Int)

    fun replaceData(data: MutableCollection<out T>) {
        // Skips the clear when given mData itself, because clearing first would empty the source
        // before addAll.
        if (data !== mData) {
            mData.clear()
            mData.addAll(data)
        }
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickListener: LYBaseHolder.OnItemClickListener<T>?) {
        mOnItemClickListener = onItemClickListener
    }

    fun setOnItemClickListener(itemView: LYBaseHolder, itemData: T, position: Int) {
        itemView.itemView.setOnClickListener {
            // Uses the position and item captured at bind time.
            mOnItemClickListener?.onItemClick(itemView, position, itemData)
        }
    }

    fun addData(data: T) {
        mData.add(data)
        notifyItemInserted(mData.size - 1)
        compatibilityDataSizeChanged(1)
    }

    fun addData(position: Int, newData: MutableCollection<out T>) {
        mData.addAll(position, newData)
        notifyItemRangeInserted(position, newData.size)
        compatibilityDataSizeChanged(newData.size)
    }

    fun addData(newData: MutableCollection<out T>) {
        mData.addAll(newData)
        // The range starts at the old size. For example, 3 items plus 2 new ones gives start 3 and
        // count 2.
        notifyItemRangeInserted(mData.size - newData.size, newData.size)
        compatibilityDataSizeChanged(newData.size)
    }
}
