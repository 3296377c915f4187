/*
 * Lists a store's services with a contact link, or shows a message when there are none. Assigning
 * `services` rebuilds one StoreDetailsServiceView per service, and `comingSoon` only chooses the
 * message text. The contact link is shown only for a non-empty list, and its tap goes to
 * contactClickListener, which is read at tap time.
 */
package com.lanvenix.rei.ui.store.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.valrivio.mobile.model.store.Service
import com.lanvenix.rei.R
import androidx.core.view.isVisible
import kotlinx.android.synthetic.main.view_store_details_services.view.*

class StoreDetailsServicesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {

    var contactClickListener: (() -> Unit)? = null

    var comingSoon: Boolean = false
        set(value) {
            field = value
            updateStatusText(value)
        }

    var services = emptyList<Service>()
        set(value) {
            field = value
            populateServices(value)
        }

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_store_details_services, this)

        // Wired once here; because the listener is read on each tap, setting it after construction
        // still works.
        servicesContactView.setOnClickListener { contactClickListener?.invoke() }

        // Test service data for use with designer
        if (isInEditMode) {
            // Editor preview only: two sample services make the designer draw rows.
            services = listOf(
                Service().apply {
                    key = "bike-shop"
                    name = resources.getString(R.string.bike_shop)
                },
                Service().apply {
                    key = "ski-shop"
                    name = resources.getString(R.string.ski_shop)
                })
        }
    }

    private fun updateStatusText(comingSoon: Boolean) {
        servicesUnavailableView.setText(
            when (comingSoon) {
                true -> R.string.store_details_services_coming_soon
                false -> R.string.store_details_services_unavailable
            }
        )
    }

    private fun populateServices(services: List<Service>) {
        // A non-empty list can still appear blank, since rows without an icon hide themselves, yet
        // the contact link shows for any non-empty list.
        servicesContactView.isVisible = services.isNotEmpty()
        servicesUnavailableView.isVisible = services.isEmpty()

        // Old rows are cleared first, so assigning a list again replaces the rows instead of
        // adding more.
        servicesItemsView.removeAllViews()
        services.map { StoreDetailsServiceView(context, it) }
            .forEach {
                // Each row fills the section's width and wraps its own height.
                servicesItemsView.addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            }
    }
}
