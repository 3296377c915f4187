/*
 * Builds one price chart per price group that has kits, or gear when kitsMode is false, stacks the
 * charts and appends a show-more button. Only the first chart carries the section title. While
 * collapsed, at most ten item rows are shown, counted across all charts. Charts reached after that
 * count runs out are hidden whole. The button flips expanded, which relabels it and recomputes
 * visibility, and the listener and memberPricing setters forward their values to every chart
 * already built.
 */
package com.lanvenix.rei.ui.store.rental.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.valrivio.mobile.model.store.rentals.StoreRentalCategoryMessage
import com.valrivio.mobile.model.store.rentals.StoreRentalItem
import com.valrivio.mobile.model.store.rentals.StoreRentalPriceGroup
import com.lanvenix.rei.R
import com.lanvenix.rei.util.setVisible
import com.lanvenix.rei.util.visible as setVisible
import unnamed.IntMath

/**
 * Displays a list of gear/kit sections on rental category pages
 */
@SuppressLint("ViewConstructor")
class RentalCategoryPriceGroupView(
        context: Context,
        private val kitsMode: Boolean,
        private val specialMessages: List<StoreRentalCategoryMessage>,
        private val priceGroups: List<StoreRentalPriceGroup>) : LinearLayout(context) {



    /*
        PROPERTIES
     */

    var itemClickListener: ((StoreRentalItem, List<String>) -> Unit)? = null
        set(value) {
            field = value
            chartViews.forEach { chart ->
                chart.itemClickListener = value
            }
        }

    var memberPricing: Boolean = true
        set(value) {
            field = value
            chartViews.forEach { chart ->
                chart.memberPricing = value
            }
           updateRowVisibility()
        }

    private val showMoreButton: Button  = LayoutInflater.from(context)
            .inflate(R.layout.view_rental_chart_show_more, this, false) as Button

    private val chartViews = ArrayList<RentalPriceChartView>()

    private val sectionTitle = if (kitsMode) context.getString(R.string.rental_chart_kits) else context.getString(R.string.rental_chart_gear)

    /**
     * Counts the items of the chosen kind across all groups, with a null list counting as zero; it
     * decides whether the button shows.
     */
    private val itemCount = priceGroups.sumOf { selectItems(it).size }

    /*
        INITIALIZATION
     */
    init {
        orientation = VERTICAL

        // Charts are built first so the button is added below them and chartViews is filled before
        // the visibility pass.
        buildCharts()
        setupShowMoreButton()

        // expanded is declared after this init block, so these calls read its default false; its
        // later initializer writes false without calling the setter.
        updateButtonLabel()
        updateRowVisibility()
    }




    /*
        INTERNAL
     */

    private fun selectItems(priceGroup: StoreRentalPriceGroup) =
        if (kitsMode) priceGroup.kits ?: emptyList() else priceGroup.gear ?: emptyList()


    private fun buildCharts() {

        val usefulPriceGroups = priceGroups.filter { selectItems(it).isNotEmpty() }

        // For each price group, build and add a section
        usefulPriceGroups.forEachIndexed { index, priceGroup ->

            // Get this group's items for this section
            val items = selectItems(priceGroup)

            // Create the chart
            val chartView = RentalPriceChartView(context, priceGroup, items, specialMessages).apply {
                title = if (index == 0) sectionTitle else ""
                // memberPricing is still true and itemClickListener still null at this point;
                // later values reach the chart through the setters.
                memberPricing = this@RentalCategoryPriceGroupView.memberPricing
                itemClickListener = this@RentalCategoryPriceGroupView.itemClickListener
            }
            chartViews.add(chartView)

            // Add the chart to this view
            addView(chartView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply {
                        topMargin = resources.getDimensionPixelSize(R.dimen.spacing_medium)
                    })
        }
    }

    private fun setupShowMoreButton() {
        showMoreButton.run {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_rental_more_24dp, 0)
            setText(R.string.rental_show_more)
            setOnClickListener { expanded = !expanded }
            // Shown only with more than ten items, matching the ten-row cap used while collapsed.
            setVisible(this, itemCount > 10)
        }

        addView(showMoreButton, LayoutParams(-2, -2)
                .apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                })
    }

    private fun updateButtonLabel() {
        if (expanded) {
            showMoreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_rental_less_24dp, 0)
            showMoreButton.setText(R.string.rental_show_less)
        } else if (!expanded) {
            showMoreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_rental_more_24dp, 0)
            showMoreButton.setText(R.string.rental_show_more)
        }
    }

    private fun updateRowVisibility() {
        // E.g. charts with 6 and 7 item rows while collapsed give a budget of 10: the first shows
        // all 6, and the second shows 4 and hides 3.
        var remainingRows = IntMath.min(itemCount, if (expanded) Int.MAX_VALUE else 10)
        chartViews.forEach { chart ->
            setVisible(chart, remainingRows > 0)
            // The first row is the headers
            for (i in 1 until chart.findViewById<RentalPriceChartFixedColumnLayout>(R.id.fixedColumnsView).childCount){
                // Rows at the same index are hidden together, so the scrolling layout needs at
                // least as many children as the fixed one.
                setVisible(chart.findViewById<RentalPriceChartFixedColumnLayout>(R.id.fixedColumnsView).getChildAt(i), remainingRows > 0)
                setVisible(chart.findViewById<RentalPriceChartScrollingColumnsLayout>(R.id.scrollingColumnsView).getChildAt(i), remainingRows > 0)
                remainingRows--
            }
        }
    }


    /*
        PUBLIC API
     */

    var expanded = false
        set(value) {
            field = value
            updateButtonLabel()
            // Each toggle reruns the whole visibility pass from the first chart.
            updateRowVisibility()
        }

}
