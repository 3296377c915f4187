/*
 * A tile for one rental that shows its name and an icon chosen by the rental's key. A click hands
 * the rental to rentalSelectedCallback. The companion map of keys to drawables is also used by
 * RentalCategoryCarouselItemView.
 */
package com.lanvenix.rei.ui.util.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.valrivio.mobile.model.store.Rental
import com.lanvenix.rei.R
import kotlinx.android.synthetic.main.view_store_rental.view.*

class RentalItemView(context: Context,
                     private val rental: Rental,
                     val rentalSelectedCallback: (rental: Rental) -> Unit) : LinearLayout(context) {

    init {
        initView()
    }

    /*
     * Populate the views on the RentalItemView
     */
    private fun bindRental(rental: Rental) {
        store_rental_name.text = rental.name
        // A null key skips image loading, so imgRental keeps whatever the layout gives it. An
        // unknown key loads the default drawable.
        rental.key?.let {
            Glide.with(imgRental.context)
                .load(rentalIcons[it] ?: R.drawable.rentals_default)
                .into(imgRental)
        }
    }

    /*
     * Inflates the layout, sets the click callback and binds the rental
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_store_rental, this, true)
        setOnClickListener {
            rentalSelectedCallback(rental)
        }
        bindRental(rental)
    }

    /*
     * Allows us to define a width for each RentalItemView
     */
    fun setWidth(width: Int) {
        // Replaces any params set earlier with the given pixel width and wrap-content height.
        layoutParams = LinearLayout.LayoutParams(width,
                LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        // Drawable resource ids by rental key
        private val rentalIcons = hashMapOf(
            "cycle" to R.drawable.ic_rentals_cycle,
            "camp-and-hike" to R.drawable.ic_rentals_camp_and_hike,
            "snow" to R.drawable.ic_rentals_snow,
            "paddle" to R.drawable.ic_rentals_paddle,
            "climb" to R.drawable.ic_rentals_climb,
            "car-racks" to R.drawable.ic_rentals_car_racks,
            "cycling-gear" to R.drawable.ic_rentals_cycle,
            "camping-&-hiking-gear" to R.drawable.ic_rentals_camp_and_hike,
            "snow-gear" to R.drawable.ic_rentals_snow,
            "paddling-gear" to R.drawable.ic_rentals_paddle,
            "climbing-gear" to R.drawable.ic_rentals_climb
        )

        /**
         * Returns the shared mutable map itself, so any change made through it is seen by every
         * caller.
         */
        fun getRentalIcons(): HashMap<String, Int> {
            return rentalIcons
        }
    }
}
