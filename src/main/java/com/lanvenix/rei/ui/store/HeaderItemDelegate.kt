/*
 * Renders section header rows: any Int list item is taken as a string resource id and shown as the
 * title of an inflated header view.
 */
package com.lanvenix.rei.ui.store

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lanvenix.rei.R
import unnamed.ListItemDelegate

open class HeaderItemDelegate : ListItemDelegate<Int, Any, HeaderViewHolder>() {
    protected override fun isForItem(item: Any, items: MutableList<Any>, position: Int): Boolean {
        return item is Int
    }

    override fun onBindItem(resId: Int, vh: HeaderViewHolder, items: MutableList<Any>) {
        bindHeader(resId, vh, items)
    }

    /**
     * Subclasses can override this to bind a header differently, with the full item list
     * available.
     */
    protected open fun bindHeader(resId: Int, vh: HeaderViewHolder, items: List<Any>) {
        vh.bindTitleRes(resId)
    }

    protected override fun onCreateViewHolder(parent: ViewGroup): HeaderViewHolder {
        return HeaderViewHolder(
            LayoutInflater.from(parent.context)
            .inflate(R.layout.view_store_list_header_item, parent, false))
    }
}
