/*
 * Inflates the see-all bundle layout into this frame in both constructors, so the views that
 * bindBundle looks up already exist when it runs. Binding shows the bundle's see-all text and
 * sends taps on the container to the callback with that bundle.
 */
package com.lanvenix.rei.ui.product.components.bundles

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.model.bundle.BundleUIObject
import unnamed.UnaryFunction

class SeeAllBundleView : FrameLayout {

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.see_all_bundle_view, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.see_all_bundle_view, this, true)
    }

    fun bindBundle(bundle: BundleUIObject, selectedCallback: UnaryFunction<in BundleUIObject, Unit>) {
        val label = findViewById<TextView>(ViewIds.lblSeeAll)
        label.text = bundle.seeAllBundleText
        val container = findViewById<RelativeLayout>(ViewIds.seeAllBundleContainer)
        // A new listener replaces the old one, so binding again sends taps to the new bundle.
        container.setOnClickListener(BundleClickListener(selectedCallback, bundle))
    }
}
