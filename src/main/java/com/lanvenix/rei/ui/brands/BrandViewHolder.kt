/*
 * Row holder that shows a brand's label in its title view and forwards row taps, with that brand,
 * to the click callback. The listener is reset on each bind, so a recycled row reports the brand
 * it currently shows.
 */
package com.lanvenix.rei.ui.brands

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.valrivio.mobile.model.nav.Brand
import com.lanvenix.rei.R

class BrandViewHolder(
    view: View,
    clickListener: (Brand) -> Unit
) : RecyclerView.ViewHolder(view) {

    private val clickListener: (Brand) -> Unit = clickListener

    fun bind(brand: Brand) {
        itemView.setOnClickListener { clickListener.invoke(brand) }
        itemView.findViewById<TextView>(R.id.titleView).text = brand.label
    }
}
