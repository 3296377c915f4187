/*
 * Shows a kits section above a gear section for one rental category, both built from the same
 * pricing groups and special messages. Assigning a non-null category discards the old sections and
 * builds new ones, while assigning null keeps what is shown. The listener and memberPricing are
 * stored here, pushed to existing sections when they change and applied to new sections during
 * binding.
 */
package com.lanvenix.rei.ui.store.rental.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import com.valrivio.mobile.model.store.rentals.StoreRentalCategory
import com.valrivio.mobile.model.store.rentals.StoreRentalItem
import com.lanvenix.rei.R

class RentalCategoryPriceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {


    /*
        PROPERTIES
     */
    var category: StoreRentalCategory? = null
        set(value) {
            field = value
            if (value != null)
                bindCategory(value)
        }

    var itemClickListener: ((StoreRentalItem, List<String>) -> Unit)? = null
        set(value) {
            field = value
            groupViews.forEach { group ->
                group.itemClickListener = value
            }
        }

    var memberPricing: Boolean = true
        set(value) {
            field = value
            groupViews.forEach { group ->
                group.memberPricing = value
            }
        }

    private val groupViews = ArrayList<RentalCategoryPriceGroupView>()


    /*
        PRIVATE
     */
    private fun bindCategory(category: StoreRentalCategory) {
        // A missing message list becomes empty, so both sections get a non-null list.
        val categoryMessages = category.specialMessages ?: emptyList()

        // Clearing groupViews too keeps later setter calls from reaching sections that are no
        // longer shown.
        removeAllViews()
        groupViews.clear()

        // true selects kits and false selects gear; both sections are added even when one has no
        // items, leaving it with only its hidden button.
        val groups = listOf(
            RentalCategoryPriceGroupView(context, true, categoryMessages, category.pricingGroups),
            RentalCategoryPriceGroupView(context, false, categoryMessages, category.pricingGroups)
        )

        groups.forEachIndexed { index, group ->

            // Set up the state of the new group view
            group.itemClickListener = itemClickListener
            group.memberPricing = memberPricing

            // Save it so we can update its state as needed
            groupViews.add(group)

            // Add the group view to this container
            addView(group, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply {
                    // Only the second section gets a top margin.
                    topMargin = if (index > 0) resources.getDimensionPixelSize(R.dimen.spacing_medium) else 0
                })
        }
    }
}
