/*
 * Holds the item list and click listener shared by RecyclerView adapters built on
 * BaseRvViewHolder. Subclasses still supply view holder creation, binding and the item count.
 */
package com.callarel.acehl.base.adapter

import android.support.v7.widget.RecyclerView
import com.callarel.acehl.base.ItemClickListener
import com.callarel.acehl.base.viewholder.BaseRvViewHolder

abstract class BaseRvAdapter<T> : RecyclerView.Adapter<BaseRvViewHolder<T>>() {

    private val items: ArrayList<T>
    private var itemClickListener: ItemClickListener<T>? = null

    init {
        items = ArrayList()
    }

    /**
     * Protected counterpart of setOnItemClickListener that also accepts null, which clears the
     * listener.
     */
    protected fun setListener(listener: ItemClickListener<T>?) {
        this.itemClickListener = listener
    }

    /**
     * 点击事件监听
     */
    fun setOnItemClickListener(listener: ItemClickListener<T>) {
        itemClickListener = listener
    }
}
