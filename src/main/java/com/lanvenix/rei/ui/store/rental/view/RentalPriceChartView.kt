/*
 * Builds a rental price chart from a price group, its items and category messages, laid out as a
 * column of item names in fixedColumnsView beside a table of per-tier prices, plus an optional
 * deposit column, in scrollingColumnsView. populate() fills both parts and runs again whenever
 * memberPricing changes, choosing member or regular prices and deposits. onMeasure measures twice:
 * first with every cell at wrap-content to find the tallest cell in each row across both parts,
 * then with those heights forced onto both sides so that rows line up. maxRowHeight carries those
 * heights between the passes and is indexed by row, where row 0 is the title cell on the fixed
 * side and the tier header row on the scrolling side.
 */
package com.lanvenix.rei.ui.store.rental.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.valrivio.mobile.model.store.rentals.StoreRentalCategoryMessage
import com.valrivio.mobile.model.store.rentals.StoreRentalItem
import com.valrivio.mobile.model.store.rentals.StoreRentalPriceGroup
import com.lanvenix.rei.R
import com.lanvenix.rei.util.setPaddingBottom
import com.lanvenix.rei.util.setPaddingStart
import com.lanvenix.rei.util.visible as setVisible

import kotlinx.android.synthetic.main.view_rental_price_chart.view.*
import kotlinx.android.synthetic.main.view_rental_price_chart_info_cell.view.*

import kotlin.math.max

@SuppressLint("ViewConstructor")
class RentalPriceChartView(
        context: Context,
        private val priceGroup: StoreRentalPriceGroup,
        private val items: List<StoreRentalItem>,
        private val specialMessages: List<StoreRentalCategoryMessage>
) : FrameLayout(context) {
    /**
     * Shared by every populate() pass to inflate the cell layouts.
     */
    private val inflater = LayoutInflater.from(context)
    private val stripeColor = ContextCompat.getColor(context, R.color.cdr_color_background_primary)
    /**
     * Sized in populate() to the number of fixed children, which is one title cell plus one per
     * item. For example, 3 items give 4 entries. The scrolling side has one header row plus one
     * row per item, so the same index is valid on both sides.
     */
    private lateinit var maxRowHeight: IntArray
    /**
     * Fixed at construction, so every item row gets exactly this many price cells even when the
     * item has fewer prices.
     */
    private val pricingTierCount = priceGroup.pricingTiers.size

    /**
     * Each access builds a new instance, so the width and height that onMeasure writes into one
     * child never leak into another child.
     */
    private val fixedCellLayoutParams
        get() = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )

    private val scrollableCellLayoutParams
        get() = TableRow.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )

    /**
     * Defaults to member prices; setting it discards and rebuilds every row.
     */
    var memberPricing = true
        set(value) {
            field = value
            populate()
        }

    /**
     * Updates only rentalPriceChartTitleView. populate() also copies the current title into the
     * title cell it inflates, so a later rebuild keeps the title.
     */
    var title: String? = null
        set(value) {
            field = value
            rentalPriceChartTitleView.text = value
        }

    /**
     * Evaluated on each access for the current pricing mode, and a null deposit counts as 0. The
     * header and the item rows of one populate() pass therefore agree on whether the deposit
     * column exists.
     */
    private val showDeposit: Boolean get() =
        items.any { item -> ((if (memberPricing) item.deposit?.member else item.deposit?.regular) ?: 0) > 0 }


    /**
     * Receives the item and the message texts resolved from its ids. Only rows built from the info
     * cell invoke it.
     */
    var itemClickListener: ((StoreRentalItem, List<String>) -> Unit)? = null

    init {
        // Must run before populate(), which reaches the inflated child views through their
        // synthetic ids.
        inflate(context, R.layout.view_rental_price_chart, this)
        populate()
    }

    private fun populate() {
        // Clearing both sides keeps a rebuild from stacking new rows onto old ones.
        fixedColumnsView.removeAllViews()
        scrollingColumnsView.removeAllViews()

        // The title cell and the header row must come first on their sides so that item i sits at
        // index i + 1 on both.
        addTitleCell()
        addPriceHeaderRow()
        items.forEachIndexed(this::addItemRow)

        // Reallocated after rows are added so that its length matches the new row count.
        maxRowHeight = IntArray(fixedColumnsView.childCount)
    }

    private fun addPriceHeaderRow() {
        val tableRow = TableRow(context)
        tableRow.isBaselineAligned = false

        scrollingColumnsView.addView(tableRow, TableLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ))

        priceGroup.pricingTiers.forEach { tier ->

            val cell = inflater.inflate(
                    R.layout.view_rental_price_chart_cell,
                    tableRow,
                    false
            ) as TextView

            var text = tier
            // Matching ignores case, and spaces then become line breaks. For example, "additional
            // day" becomes "Add'l. day" and is displayed as "Add'l.\nday".
            abbreviations.forEach { (k, v) -> text = text.replace(k, v, ignoreCase = true) }
            cell.text = text.replace(" ", "\n")
            cell.maxWidth = resources.getDimensionPixelSize(R.dimen.rental_chart_scrolling_column_max_width)
            cell.gravity = Gravity.BOTTOM or Gravity.START
            cell.setPaddingBottom(resources.getDimensionPixelSize(R.dimen.spacing_medium))

            tableRow.addView(cell, scrollableCellLayoutParams)
        }

        // Uses the same condition as addItemRow, so the deposit header appears exactly when each
        // row gets a deposit cell.
        if (showDeposit){
            val cell = inflater.inflate(
                R.layout.view_rental_price_chart_cell,
                tableRow,
                false
            ) as TextView
            cell.text = resources.getString(R.string.rental_chart_deposit)
            cell.maxWidth = resources.getDimensionPixelSize(R.dimen.rental_chart_scrolling_column_max_width)
            cell.gravity = Gravity.BOTTOM or Gravity.START
            cell.setPaddingBottom(resources.getDimensionPixelSize(R.dimen.spacing_medium))

            tableRow.addView(cell, scrollableCellLayoutParams)
        }
    }

    private fun addItemRow(index: Int, item: StoreRentalItem) {
        // Ids with no matching message, or whose message is null, are dropped. A null id list
        // yields an empty list.
        val specialMessages = item.specialMessageIds?.mapNotNull { id ->
            this.specialMessages.find { it.id == id }?.message
        }.orEmpty()

        val tableRow = TableRow(context)
        val prices = if (memberPricing) item.prices.member else item.prices.regular
        tableRow.isBaselineAligned = false

        scrollingColumnsView.addView(tableRow, TableLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ))

        // Items with components or messages get the clickable info layout, and all others get a
        // plain text cell.
        val nameCell = if (!item.components.isNullOrEmpty() || specialMessages.isNotEmpty()){
            val row = inflater.inflate(
                R.layout.view_rental_price_chart_info_cell,
                fixedColumnsView,
                false
            ) as ViewGroup
            row.nameView.text = item.name
            // Repeats the branch condition, so in this branch the info view is shown.
            row.infoView.setVisible(
                    !item.components.isNullOrEmpty() || specialMessages.isNotEmpty()
            )

            row.setOnClickListener {itemClickListener?.invoke(item, specialMessages ) }
            row
        }else{
            val nameCell = inflater.inflate(
                R.layout.view_rental_price_chart_cell,
                fixedColumnsView,
                false
            ) as TextView
            nameCell.text = item.name
            // Start padding is applied only to plain name cells.
            nameCell.setPaddingStart(resources.getDimensionPixelSize(R.dimen.spacing_small))
            nameCell
        }



        fixedColumnsView.addView(nameCell, fixedCellLayoutParams)

        // Missing tiers show the placeholder string. For example, with 3 tiers and prices [12.0,
        // 20.5], the cells read "$12", "$20" and the placeholder, because toInt() drops the
        // fraction.
        for (i in 0 until pricingTierCount) {

            val priceCell = inflater.inflate(
                    R.layout.view_rental_price_chart_cell,
                    fixedColumnsView,
                    false
            ) as TextView
            priceCell.text = if (prices.size > i) "$${prices[i].toInt()}" else resources.getString(R.string.rental_chart_price_missing)

            tableRow.addView(priceCell, scrollableCellLayoutParams)
        }

        if (showDeposit) {
            val depositDollarAmount = if (memberPricing) item.deposit?.member else item.deposit?.regular

            val priceCell = inflater.inflate(
                R.layout.view_rental_price_chart_cell,
                fixedColumnsView,
                false
            ) as TextView
            // A null deposit for this mode is displayed as "$0".
            priceCell.text = "$${depositDollarAmount ?: 0}"

            tableRow.addView(priceCell, scrollableCellLayoutParams)
        }

        // Even item indices, starting with the first item, get the stripe. Both sides are painted
        // so that one row reads as a single band.
        val rowColor = if (index % 2 == 0) stripeColor else Color.TRANSPARENT
        nameCell.setBackgroundColor(rowColor)
        tableRow.setBackgroundColor(rowColor)
    }

    /**
     * Occupies index 0 of the fixed column, level with the tier header row.
     */
    private fun addTitleCell() {
        val cell = inflater.inflate(
                R.layout.view_rental_price_chart_title,
                fixedColumnsView,
                false
        ) as TextView
        cell.text = title
        cell.gravity = Gravity.BOTTOM or Gravity.START

        fixedColumnsView.addView(cell, fixedCellLayoutParams)
    }

    /**
     * Returns every cell and row to wrap-content so that the first measure pass reflects content
     * rather than sizes forced by an earlier pass.
     */
    private fun resetChildLayoutParams() {
        for (i in 0 until fixedColumnsView.childCount) {
            val child = fixedColumnsView.getChildAt(i)
            val lp = child.layoutParams
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            child.layoutParams = lp
        }

        for (i in 0 until scrollingColumnsView.childCount) {
            val row = scrollingColumnsView.getChildAt(i) as TableRow
            val rowLp = row.layoutParams
            rowLp.width = ViewGroup.LayoutParams.WRAP_CONTENT
            rowLp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            row.layoutParams = rowLp

            for (j in 0 until row.childCount) {
                val child = row.getChildAt(j)
                val lp = child.layoutParams
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                child.layoutParams = lp
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        resetChildLayoutParams()

        // The first pass measures natural sizes only.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Each row takes the height of its tallest cell across the fixed and scrolling columns
        for (i in 0 until fixedColumnsView.childCount) {
            val child = fixedColumnsView.getChildAt(i)
            // Seeded with the fixed side's heights, then raised to a scrolling row's height where
            // that row is taller.
            maxRowHeight[i] = child.measuredHeight
        }
        for (i in 0 until scrollingColumnsView.childCount) {
            val row = scrollingColumnsView.getChildAt(i)
            maxRowHeight[i] = max(maxRowHeight[i], row.measuredHeight)
        }

        val fixedWidth = fixedColumnsView.measuredWidth
        val scrollingWidth = scrollingColumnsView.measuredWidth
        val totalWidth = fixedWidth + scrollingWidth

        for (i in 0 until fixedColumnsView.childCount) {
            val child = fixedColumnsView.getChildAt(i)
            val lp = child.layoutParams
            // Stretches every fixed cell to the column's measured width so that the name cells
            // share one edge.
            lp.width = fixedColumnsView.measuredWidth
            lp.height = maxRowHeight[i]
            child.layoutParams = lp
        }

        for (i in 0 until scrollingColumnsView.childCount) {
            val row = scrollingColumnsView.getChildAt(i) as TableRow
            val rowLp = row.layoutParams
            // When both parts together are narrower than this view, scrolling rows are widened to
            // fill the rest minus spacing_small. For example, with a width of 1080, a fixed part
            // of 300, a scrolling part of 500 and a spacing of 16, each row gets 764. Otherwise
            // the rows wrap their content.
            rowLp.width = if (totalWidth < measuredWidth)
                measuredWidth - fixedColumnsView.measuredWidth - resources.getDimensionPixelSize(R.dimen.spacing_small)
            else
                ViewGroup.LayoutParams.WRAP_CONTENT
            row.layoutParams = rowLp

            for (j in 0 until row.childCount) {
                val child = row.getChildAt(j)
                val lp = child.layoutParams
                // Every cell in row i takes that row's shared height.
                lp.height = maxRowHeight[i]
                child.layoutParams = lp
            }
        }

        // The second pass applies the forced widths and heights.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    companion object {
        /**
         * Applied to tier labels in the header row before spaces are turned into line breaks.
         */
        private val abbreviations = mapOf(
                "Additional" to "Add'l."
        )
    }
}
