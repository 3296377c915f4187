/*
 * Lays out a horizontal row of tappable home navigation items, inflating one icon-and-title view
 * per entry whenever categories is assigned and passing taps to clickListener. During measurement
 * it sizes every child from the parent's measured width. When all items fit, each gets the desired
 * diameter; otherwise they shrink so that half an item shows at the edge. The row is then measured
 * again with the new layout params.
 */
package com.lanvenix.rei.ui.home.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valrivio.domain.rei.home.model.HomeNavigationItem
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import kotlin.math.floor
import unnamed.UnaryFunction

class HomeNavigationView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    var clickListener: UnaryFunction<HomeNavigationItem, Unit>? = null

    var categories: List<HomeNavigationItem> = emptyList()
        set(value) {
            field = value

            populateCategories()
        }

    private val inflater = LayoutInflater.from(context)
    private val spacing = context.resources.getDimensionPixelOffset(R.dimen.spacing_small).toDouble()
    private val desiredDiameter = context.resources.getDimensionPixelOffset(R.dimen.home_category_desired_diameter).toDouble() + spacing

    init {
        orientation = HORIZONTAL

        if (isInEditMode) {
            // Provides sample content for the layout editor preview.
            categories = listOf(HomeNavigationItem.Category("Sup", R.drawable.ic_home_nav_all_products, "", false, ""))
        }
    }

    private fun populateCategories() {
        removeAllViews()

        for (category in categories) {
            // Titles that contain a space get two lines, and all other titles get one.
            val isWrappedTitle = category.name.contains(" ")
            // attachToRoot is false so the child gets layout params from this view, and addView
            // attaches it afterwards.
            val root = inflater.inflate(R.layout.view_home_category_image, this, false)

            root.findViewById<ImageView>(ViewIds.iconView).setImageResource(category.icon)
            root.findViewById<TextView>(ViewIds.titleView).text = category.name
            root.findViewById<TextView>(ViewIds.titleView).setLines(if (isWrappedTitle) 2 else 1)

            root.setOnClickListener { clickListener?.invoke(category) }
            root.contentDescription = category.name + " button"

            addView(root)
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // This requires the parent to be a ViewGroup, and it sizes the items from the parent's
        // width, not from this view's width.
        val containerSize = (parent as ViewGroup).run { measuredWidth }
        val parentSize = measuredWidth

        // While either width is still zero, the first measurement stands unchanged.
        if(containerSize != 0 && parentSize != 0) {
            val totalSpace = containerSize.toDouble()
            // For example, with spacing 8 and a diameter of 72, desiredDiameter is 80. A container
            // of 360 then gives 4.5, and with 6 categories the count is 4, the remaining space is
            // 360 - 32 = 328, and each item is 328 / 4.5 ≈ 72.9 wide.
            val itemWidthStart = totalSpace / desiredDiameter
            var remainingSpace = totalSpace
            var itemWidth: Double

            // When not all items fit, size them so that half an item shows at the edge
            if (itemWidthStart >= categories.size) {
                itemWidth = desiredDiameter
            } else if (itemWidthStart < 3.5) {
                // When fewer than 3.5 items fit, three spacings are reserved and the rest is split
                // so that exactly three and a half items show.
                remainingSpace -= spacing * 3
                itemWidth = remainingSpace / 3.5
            } else {
                val count = floor(itemWidthStart)

                remainingSpace -= spacing * count
                itemWidth = remainingSpace / (count + 0.5)
            }

            for (index in 0 until childCount) {
                val itemView = getChildAt(index)
                val layoutParams = LinearLayout.LayoutParams(itemWidth.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                // The icon is square and inset by one spacing on each side of the item width.
                val imageLayoutParams = LinearLayout.LayoutParams(itemWidth.toInt() - (spacing.toInt() * 2), itemWidth.toInt() - (spacing.toInt() * 2))

                itemView.findViewById<ImageView>(ViewIds.iconView).layoutParams = imageLayoutParams
                itemView.layoutParams = layoutParams
            }

            // The row is measured again so that the new child layout params take effect.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
