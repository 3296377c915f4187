/*
 * Builds one row for a store service: an icon chosen by the service key and a name from a string
 * resource or from the service itself. The row is visible only when the key has an icon, so a
 * service whose key is not in the icon map is inflated but hidden.
 */
package com.lanvenix.rei.ui.store.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.valrivio.mobile.model.store.Service
import com.lanvenix.rei.R
import androidx.core.view.isVisible
import kotlinx.android.synthetic.main.view_store_details_service_row.view.*

@SuppressLint("ViewConstructor")
class StoreDetailsServiceView(context: Context, service: Service) : FrameLayout(context) {

    init {
        // Both lookups use the raw key. For example, "bike-shop" has an icon but no string
        // resource, so its row is visible and shows service.name; "gear-repair" has both.
        val icon = serviceIconResIds[service.key]
        val name = serviceNameResIds[service.key]

        View.inflate(context, R.layout.view_store_details_service_row, this)

        icon?.let {
            serviceNameView.setCompoundDrawablesWithIntrinsicBounds(it, 0, 0, 0)
        }

        if (name == null) {
            serviceNameView.text = service.name
        } else {
            serviceNameView.setText(name)
        }

        // Visibility depends only on the icon map, so a key that has a name resource but no icon
        // would still be hidden.
        isVisible = (icon != null)
    }

    companion object {

        private val serviceNameResIds = mapOf(
            "climbing-wall" to R.string.service_climbing_wall,
            "gear-repair" to R.string.service_gear_repair)

        private val serviceIconResIds = mapOf(
            "bike-shop" to R.drawable.ic_service_bike_gray_20dp,
            "ski-shop" to R.drawable.ic_service_snow_gray_20dp,
            "climbing-wall" to R.drawable.ic_service_climb_gray_20dp,
            "gear-repair" to R.drawable.ic_service_repairs_gray_20dp
        )
    }
}
