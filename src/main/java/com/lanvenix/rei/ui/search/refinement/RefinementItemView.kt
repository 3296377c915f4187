/*
 * Chip view for one applied refinement: it inflates its own layout, shows the refinement's label,
 * and removes that refinement through the caller's callback when its container is tapped.
 */
package com.lanvenix.rei.ui.search.refinement

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.model.AppliedRefinement

import unnamed.UnaryFunction

internal class RefinementItemView: FrameLayout {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.refinement_item_view, this, true)
    }

    internal fun bind(
        appliedRefinement: AppliedRefinement,
        deleteCallback: UnaryFunction<AppliedRefinement, Unit>
    ) {
        findViewById<TextView>(ViewIds.lblContent).text = appliedRefinement.label
        // Each bind replaces the previous listener, so a reused view reports only the refinement
        // it was last bound to.
        findViewById<RelativeLayout>(ViewIds.container).setOnClickListener(DeleteClickListener(deleteCallback, appliedRefinement))
        findViewById<RelativeLayout>(ViewIds.container).accessibilityDelegate = object : AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View?, info: AccessibilityNodeInfo?) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // The label is read when the node is built, so screen readers announce the current
                // text rather than text captured at bind time.
                info?.text = findViewById<TextView>(ViewIds.lblContent).text
            }
        }
    }
}
