/*
 * Shows a titled, horizontally scrolling row of recommended product cards, with placeholder tiles
 * while no response is set. Assigning recommendations rebuilds the whole row: null gives two
 * loading tiles and a shimmer label, a response with products gives one HomeRecommendedProductView
 * per item, and an empty product list hides the view. onMeasure then widens every tile to at least
 * 80% of this view's width. A tap on a card sends the response and its item to
 * productClickListener. The scroll view is always looked up through scrollViewId, which a layout
 * attribute can change.
 */
package com.lanvenix.rei.ui.home.view

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.facebook.shimmer.ShimmerFrameLayout
import com.lanvenix.rei.R
import com.lanvenix.rei.R.styleable as StyleableIds
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.model.torvoria.RichRecommendationResponse
import com.lanvenix.rei.ui.util.view.EqualHeightLinearLayout
import com.lanvenix.rei.util.RecommendationUtils.RecommendedItem
import androidx.core.view.isVisible as visible

import kotlin.math.max

class HomeRecommendationsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Read when a card is tapped rather than when cards are built, so a listener set after binding
     * still gets clicks; while null, taps do nothing.
     */
    var productClickListener: ((RichRecommendationResponse, RecommendedItem) -> Unit)? = null

    private val productWidth = resources.getDimensionPixelOffset(R.dimen.home_product_width)
    /**
     * Width of each tile; it starts at the dimension value, onMeasure can widen it, and
     * bindRecommendations uses it for newly added tiles.
     */
    private var currentProductWidth = productWidth
    private val productSpacing = resources.getDimensionPixelOffset(R.dimen.spacing_small)

    /**
     * Id used for every scroll view lookup; it must match the view's own id, or
     * findViewById(scrollViewId) returns null.
     */
    private var scrollViewId = R.id.recommendedProductsScrollView

    init {
        orientation = VERTICAL
        isSaveEnabled = true
        inflate(context, R.layout.view_home_recommendations, this)

        // When the styleable's first attribute names an id, the inflated scroll view takes that id
        // and scrollViewId follows it, so the default recommendedProductsScrollView id no longer
        // finds the view.
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, StyleableIds.HomeRecommendationsView, 0, 0)
            val vanityScrollId = a.getResourceId(0, 0)
            if (vanityScrollId > 0) {
                scrollViewId = vanityScrollId
                findViewById<HorizontalScrollView>(ViewIds.recommendedProductsScrollView)!!.id = vanityScrollId
            }

            a.recycle()
        }

        // Runs while recommendations is still null, so the view starts out showing loading tiles.
        bindRecommendations()
    }

    var recommendations: RichRecommendationResponse? = null
        set(value) {
            field = value
            bindRecommendations()
        }


    /**
     * Builds one card per product in response order; each card's listener keeps the whole
     * response, so the callback gets both the response and the item.
     */
    private fun createProductViews(recommendations: RichRecommendationResponse): List<HomeRecommendedProductView> {
        val productViews = ArrayList<HomeRecommendedProductView>(recommendations.richRecommendedProduct.size)
        for (product in recommendations.richRecommendedProduct) {
            val productView = HomeRecommendedProductView(context, product)
            productView.setOnClickListener(ProductClickListener(product, this, recommendations))

            productViews.add(productView)
        }

        return productViews
    }

    /**
     * Hides the scroll view's children from accessibility and sets a loading description while
     * recommendations is null, and restores both once a response arrives.
     */
    private fun updateLoadingState() {
        val isLoading = recommendations == null
        // While loading, the placeholder tiles are hidden from accessibility services
        if (isLoading) {
            ViewCompat.setImportantForAccessibility(
                findViewById(scrollViewId),
                ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
            )
            contentDescription = "Product recommendations loading indicator"
        } else if (!isLoading) {
            ViewCompat.setImportantForAccessibility(
                findViewById(scrollViewId),
                ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_AUTO
            )
            contentDescription = null
        }
    }

    private fun bindRecommendations() {
        // Null picks the two placeholder tiles; otherwise real cards are built.
        val views: List<View?> = if (recommendations == null) loadingTiles else createProductViews(recommendations!!)
        val noRecommendationProducts = recommendations?.richRecommendedProduct?.isEmpty() ?: false
        val isLoading = recommendations == null
        // An empty product list hides the whole view and returns before labels or children change,
        // so any earlier tiles stay in place, hidden.
        visible = !noRecommendationProducts
        if (noRecommendationProducts)
            return

        updateLoadingState()

        findViewById<ShimmerFrameLayout>(ViewIds.recommendedProductsLabelLoadingView).visible = isLoading
        findViewById<TextView>(ViewIds.recommendedProductsLabelView).visible = !isLoading

        // A null strategy message, or a null response, falls back to the default
        // recommended-for-you string.
        val strategyMessage = recommendations?.strategyMessage
        findViewById<TextView>(ViewIds.recommendedProductsLabelView).text =
            strategyMessage ?: context.getString(R.string.recommended_for_you)
        ViewCompat.setAccessibilityHeading(findViewById<TextView>(ViewIds.recommendedProductsLabelView), true)
        findViewById<EqualHeightLinearLayout>(ViewIds.recommendedProductsView)!!.removeAllViews()
        for ((i, view) in views.withIndex()) {
            // Only the second and later tiles get a start margin, e.g. three tiles get 0, spacing,
            // spacing.
            val layoutParams = LayoutParams(currentProductWidth, LayoutParams.WRAP_CONTENT)
            layoutParams.marginStart = if (i > 0) productSpacing else 0
            findViewById<EqualHeightLinearLayout>(ViewIds.recommendedProductsView).addView(view, layoutParams)
        }
    }

    /**
     * Only true changes the title color; false leaves its current color as it is.
     */
    private fun highlightTitle(show: Boolean) {
        if (show) {
            findViewById<TextView>(ViewIds.recommendedProductsLabelView)!!
                .setTextColor(ContextCompat.getColor(context, R.color.garage_blue))
        }
    }

    /**
     * Inflates two new placeholders on every read. Passing the container with attachToRoot false
     * means it is only used to read the layout's parameters, and the tiles are attached later by
     * bindRecommendations.
     */
    private val loadingTiles: List<View?>
        get() {
            val inflater = LayoutInflater.from(context)

            val productViews = ArrayList<View?>(10)
            for (i in 0 until 2) {
                productViews.add(
                    inflater.inflate(
                        R.layout.view_home_recommended_product_loading,
                        findViewById<EqualHeightLinearLayout>(ViewIds.recommendedProductsView),
                        false
                    )
                )
            }

            return productViews
        }

    /**
     * Reads the scroll view found through scrollViewId, so it follows any id set from attributes.
     */
    fun getCurrentScrollX(): Int {
        return findViewById<HorizontalScrollView>(scrollViewId)!!.scrollX
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Example: a measured width of 1000 px with productWidth 600 gives max(800, 600) = 800; a
        // 500 px width gives 400, so 600 is kept.
        val newProductWidth = max((measuredWidth * .8).toInt(), productWidth)
        // Widths are rewritten only when they change, and the second super.onMeasure measures the
        // children again with their new widths in the same pass.
        if (currentProductWidth != newProductWidth) {
            currentProductWidth = newProductWidth
            with(findViewById<EqualHeightLinearLayout>(ViewIds.recommendedProductsView)) {
                for (i in 0 until childCount) {
                    with(getChildAt(i)) {
                        val lp = layoutParams
                        lp.width = currentProductWidth
                        layoutParams = lp
                    }
                }
            }

            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun setOutlet(outlet: Boolean) {
        highlightTitle(outlet)
    }

    /**
     * The scroll is posted to run 100 ms later on the calling thread's looper;
     * HorizontalScrollView clamps x to the scrollable range.
     */
    fun setScrollTo(x: Int) {
        Handler().postDelayed(object : Runnable {
            override fun run() {
                findViewById<HorizontalScrollView>(scrollViewId)!!.scrollTo(x, 0)
            }
        }, 100)
    }

    /**
     * Keeps the other three margins; the cast requires the label's parent to use LinearLayout
     * parameters.
     */
    fun setTitleMarginTop(topMargin: Int) {
        findViewById<TextView>(ViewIds.recommendedProductsLabelView).apply {
            val lp = findViewById<TextView>(ViewIds.recommendedProductsLabelView).layoutParams as LayoutParams
            lp.setMargins(lp.leftMargin, topMargin, lp.rightMargin, lp.bottomMargin)
            layoutParams = lp
        }
    }

    /**
     * Holds the item and response for one card and looks up the parent's callback only at click
     * time.
     */
    private class ProductClickListener(
        private val recommendedItem: RecommendedItem,
        private val homeView: HomeRecommendationsView,
        private val response: RichRecommendationResponse
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            homeView.productClickListener?.invoke(response, recommendedItem)
        }
    }
}
