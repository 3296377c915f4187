/*
 * One carousel item for a rental category, showing the category name, an icon and a selection
 * indicator. A click passes the category to the callback. Selection is shown by the indicator,
 * which is made invisible rather than gone when not selected.
 */
package com.lanvenix.rei.ui.util.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.valrivio.mobile.model.store.rentals.StoreRentalCategory
import com.lanvenix.rei.R
import com.lanvenix.rei.util.selectableItemBackground as resolveSelectableBackground
import com.lanvenix.rei.util.invisible as setInvisible
import kotlinx.android.synthetic.main.view_rental_category_carousel_item.view.*

class RentalCategoryCarouselItemView(
    context: Context,
    val category: StoreRentalCategory,
    private val onCategoryClick: (category: StoreRentalCategory) -> Unit
) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        background = resolveSelectableBackground()
        LayoutInflater.from(context).inflate(R.layout.view_rental_category_carousel_item, this, true)

        setOnClickListener {
            onCategoryClick(category)
        }

        categoryNameView.text = category.name

        // The icon comes from RentalItemView's key map, with a default drawable for keys not in
        // the map.
        Glide.with(context)
                .load(RentalItemView.getRentalIcons()[category.key] ?: R.drawable.rentals_default)
                .into(imgCategory)
    }

    // The framework selection flag and the indicator stay in step through this override.
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        indicatorView.setInvisible(!selected)
    }
}
