package com.lanvenix.rei.ui.product.components.bundles

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lanvenix.rei.R
import com.lanvenix.rei.model.bundle.BundleItemUIObject
import com.lanvenix.rei.model.bundle.BundleUIObject
import kotlinx.android.synthetic.main.bundles_list_view.view.*

class BundleListView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null) : FrameLayout(context, attr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.bundles_list_view, this, true)
    }

    fun bindBundle(
            bundleObject: BundleUIObject,
            bundleSelectedCallback: ((BundleItemUIObject) -> Unit)?,
            seeAllCallback: ((BundleUIObject) -> Unit)?) {

        // Clearing first makes a rebind replace the cells instead of adding to them.
        lnBundlesContainer.removeAllViews()
        bundleObject.items.forEach { bundleItem ->
            val bundleItemView = BundleItemView(context)
            lnBundlesContainer.addView(bundleItemView)
            bundleItemView.bind(bundleItem) { bundleSelectedCallback?.invoke(it) }
        }

        // The see-all cell always comes last, even when there are no items.
        val seeAllBundleView = SeeAllBundleView(context)
        lnBundlesContainer.addView(seeAllBundleView)
        seeAllBundleView.bindBundle(bundleObject) { seeAllCallback?.invoke(it) }

        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Each cell gets the list's width divided by 2.2, so a part of the third cell peeks in
        val cellWidth = (MeasureSpec.getSize(widthMeasureSpec) / 2.2).toInt()
        val container: ViewGroup = lnBundlesContainer
        // The width this pass offers, so the cells have their width from the first pass on.
        // At 1080 px each cell is 490 px.
        for (i in 0 until container.childCount) {
            val child = container.getChildAt(i)
            val params = child.layoutParams
            params.width = cellWidth
            child.layoutParams = params
        }
        // Widths are set before super so this pass measures the cells at the new width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
