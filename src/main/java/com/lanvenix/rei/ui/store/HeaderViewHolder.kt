/*
 * Holds one header row and sets its title view from either a string resource id or a literal
 * string.
 */
package com.lanvenix.rei.ui.store

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvenix.rei.R.id as ViewIds

class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * The title view is looked up again on every bind.
     */
    fun bindTitleRes(resId: Int) {
        val tv = itemView.findViewById(ViewIds.titleView) as TextView
        tv.setText(resId)
    }

    fun bindTitle(title: String) {
        val tv = this.itemView.findViewById(ViewIds.titleView) as TextView
        tv.text = title
    }
}
