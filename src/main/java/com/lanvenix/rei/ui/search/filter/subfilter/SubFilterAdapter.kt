/*
 * Shows the options of one search filter as a list, using one row layout for the whole list based
 * on the parent filter's name: colour swatches for "Color", radio buttons with a star bar for
 * "Rating", and plain checkboxes otherwise. setItems replaces the list and redraws every row. Each
 * holder's bind makes a tap report the item to the caller's listener and then flip the row's own
 * check widget.
 */
package com.lanvenix.rei.ui.search.filter.subfilter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.api.ColorHexRepository
import com.lanvenix.rei.model.SearchResultRefinementOption
import com.lanvenix.rei.ui.util.view.PatternRatingBar

import java.util.Locale

import unnamed.UnaryFunction

internal class SubFilterAdapter(
    private val parentFilterName: String,
    private val clickListener: UnaryFunction<SubFilterItem, Unit>
): RecyclerView.Adapter<SubFilterAdapter.SubFilterViewHolder>() {
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; any code
     * other than the colour or rating one falls through to the checkbox row.
     */
    private val regularViewType = 1
    private val colorViewType = 2
    private val ratingViewType = 3
    private var items = emptyList<SubFilterItem>()

    /**
     * Keeps the given list as it is and redraws all rows, so even a one-row change repaints the
     * whole list.
     */
    internal fun setItems(value: List<SubFilterItem>) {
        items = value
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubFilterViewHolder =
        when {
            viewType == colorViewType -> ColorViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_sub_filter_color_item, parent, false), clickListener)
            viewType == ratingViewType -> RatingViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_sub_filter_rating_item, parent, false), clickListener)
            else -> CheckBoxViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_sub_filter_regular_item, parent, false), clickListener)
        }

    /**
     * Depends only on parentFilterName, not on position, so every row of one adapter gets the same
     * layout; the match is case-sensitive, so "color" gets the regular row.
     */
    override fun getItemViewType(position: Int): Int =
        when (parentFilterName) {
            "Color" -> colorViewType
            "Rating" -> ratingViewType
            else -> regularViewType
        }

    override fun onBindViewHolder(holder: SubFilterViewHolder, position: Int) = holder.bind(items[position])

    override fun getItemCount() = items.size

    abstract class SubFilterViewHolder(
        private val rootView: View,
        private val clickListener: UnaryFunction<SubFilterItem, Unit>
    ) : RecyclerView.ViewHolder(rootView) {
        open fun bind(item: SubFilterItem) {
            // The caller's listener runs first, then toggle sets the widget to the opposite of
            // item.isChecked as that flag stands after the listener returns.
            itemView.setOnClickListener{
                clickListener.invoke(item)
                toggle(item)
            }

            val option = item.tag

            // The title reads like "Blue (12)"; when the tag is not a refinement option, the title
            // keeps whatever text the view already had.
            if (option is SearchResultRefinementOption) {
                itemView.findViewById<TextView>(ViewIds.lblTitle).text = item.label + " (" + option.count + ")"
            }
        }

        abstract fun toggle(item: SubFilterItem)
    }

    class ColorViewHolder(
        private val rootView: View,
        clickListener: UnaryFunction<SubFilterItem, Unit>
    ) : SubFilterViewHolder(rootView, clickListener) {
        override fun bind(item: SubFilterItem) {
            super.bind(item)

            itemView.findViewById<CheckBox>(ViewIds.checkbox).isChecked = item.isChecked

            // The label is lower-cased with Locale.US so the map lookup does not depend on the
            // device language; a missing entry hides the swatch, and INVISIBLE keeps the swatch's
            // space in the row.
            val colorHex = ColorHexRepository.colorMap[item.label.toLowerCase(Locale.US)]

            itemView.findViewById<ImageView>(ViewIds.imgColor).visibility = if (colorHex == null) View.INVISIBLE else View.VISIBLE

            if (colorHex != null) {
                // White and multi-colored get drawables instead of their hex value; other entries
                // go through Color.parseColor, which throws if the stored string is not a colour
                // it can parse.
                when {
                    item.label.toLowerCase(Locale.US) == "white" -> itemView.findViewById<ImageView>(ViewIds.imgColor).setBackgroundResource(R.drawable.ic_circle_white_with_stroke)
                    item.label.toLowerCase(Locale.US) == "multi-colored" -> itemView.findViewById<ImageView>(ViewIds.imgColor).setBackgroundResource(R.drawable.ic_multi_colored)
                    else -> itemView.findViewById<ImageView>(ViewIds.imgColor).setBackgroundColor(Color.parseColor(colorHex))
                }
            }
        }

        override fun toggle(item: SubFilterItem) {
            itemView.findViewById<CheckBox>(ViewIds.checkbox).isChecked = !item.isChecked
        }
    }

    class CheckBoxViewHolder(private val rootView: View, clickListener: UnaryFunction<SubFilterItem, Unit>) : SubFilterViewHolder(rootView, clickListener) {
        override fun bind(item: SubFilterItem) {
            super.bind(item)

            itemView.findViewById<CheckBox>(ViewIds.checkbox).isChecked = item.isChecked
        }

        override fun toggle(item: SubFilterItem) {
            itemView.findViewById<CheckBox>(ViewIds.checkbox).isChecked = !item.isChecked
        }
    }

    class RatingViewHolder(private val rootView: View, clickListener: UnaryFunction<SubFilterItem, Unit>) : SubFilterViewHolder(rootView, clickListener) {
        override fun bind(item: SubFilterItem) {
            super.bind(item)

            itemView.findViewById<RadioButton>(ViewIds.radioButton).isChecked = item.isChecked

            val option = item.tag
            // Replaces the title set by super.bind: the label "5 stars" (in any case) shows just
            // "(8)", and any other label shows "& up (8)" beside a star bar filled to
            // option.rating.
            if (option is SearchResultRefinementOption) {
                if (option.label.equals("5 stars", true)) {
                    itemView.findViewById<TextView>(ViewIds.lblTitle).text = "(" + option.count + ")"
                } else {
                    itemView.findViewById<TextView>(ViewIds.lblTitle).text = "& up (${option.count})"
                }
                itemView.findViewById<PatternRatingBar>(ViewIds.rating).setRating(option.rating.toFloat())
            }
        }

        override fun toggle(item: SubFilterItem) {
            itemView.findViewById<RadioButton>(ViewIds.radioButton).isChecked = !item.isChecked
        }
    }
}
