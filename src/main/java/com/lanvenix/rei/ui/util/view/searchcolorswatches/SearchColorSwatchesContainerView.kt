/*
 * Shows a horizontally scrolling row of SearchColorCell views for one search result product.
 * bindData clears the row and adds one cell per color, but only when the product has more than one
 * color. Each cell's click goes first to the caller's callback and then to every cell so the
 * selection styling updates. The scroll offset is stored on the product and restored during
 * measurement, so a rebound view reopens at the same position. Measurement also makes each cell's
 * card square.
 */
package com.lanvenix.rei.ui.util.view.searchcolorswatches

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import kotlinx.android.synthetic.main.pdp_variation_color_cell.view.*
import com.lanvenix.rei.model.SearchResultProduct
import com.lanvenix.rei.model.colordetails.ColorResponse

/**
 * Container view for the horizontal list of colorpicker cells
 */
class SearchColorSwatchesContainerView : RelativeLayout {
    /**
     * The bound product, which doubles as the store for this row's scroll offset.
     */
    private var product: SearchResultProduct? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.search_color_swatches_container_view, this, true)

        // Records the horizontal offset on every scroll so it survives a rebind.
        findViewById<HorizontalScrollView>(ViewIds.colorScrollView).setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            product?.scrollX = scrollX
        }
    }

    /**
     * Children that are not SearchColorCell are skipped.
     */
    private fun updateSelectedColors(selectedColor: ColorResponse) {
        val layoutCellContainer = findViewById<LinearLayout>(ViewIds.colorContainerView)

        for (i in 0 until layoutCellContainer.childCount) {
            val child = layoutCellContainer.getChildAt(i)
            if (child is SearchColorCell) {
                child.setSelectedColor(selectedColor)
            }
        }
    }

    fun bindData(searchProduct: SearchResultProduct, selectedColorCallback: ((ColorResponse) -> Unit)?) {
        this.product = searchProduct

        val layoutCellContainer: LinearLayout = findViewById(ViewIds.colorContainerView)

        layoutCellContainer.removeAllViews()

        // With zero or one color the row is left empty.
        if (searchProduct.colorDetailResponse.colors.size > 1) {
            for (color in searchProduct.colorDetailResponse.colors) {
                val cell = SearchColorCell(context)
                // The external callback runs before the cells are restyled.
                cell.bindData(searchProduct.colorDetailResponse.displayType, color) {
                    selectedColorCallback?.invoke(it)
                    updateSelectedColors(it)
                }

                layoutCellContainer.addView(cell)
            }
        }

        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Uses the width from the previous measure pass. On the first pass it is 0, so sizing is
        // skipped. At 900px each card becomes 200px square, so four and a half cells fit across.
        val allowedCellWidth = (measuredWidth / 4.5).toInt()


        if (allowedCellWidth > 0) {
            val layoutCellContainer: LinearLayout = findViewById(ViewIds.colorContainerView)

            for (i in 0 until layoutCellContainer.childCount) {
                val child = layoutCellContainer.getChildAt(i)

                if (child is SearchColorCell) {
                    // cardView is reached through the synthetic view import of
                    // pdp_variation_color_cell.
                    val cardView = child.cardView
                    val cardViewLayoutParams = child.cardView.layoutParams
                    cardViewLayoutParams.width = allowedCellWidth
                    cardViewLayoutParams.height = allowedCellWidth
                    cardView.layoutParams = cardViewLayoutParams
                }
            }

            // Restores the saved offset, or 0 when no product is bound.
            findViewById<HorizontalScrollView>(ViewIds.colorScrollView).scrollTo(product?.scrollX ?: 0, 0)
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
