/*
 * Compound button view that inflates its layout into itself and takes its label from the
 * StateButton styleable attribute. It keeps the inner label's enabled state in step with the
 * container, and subclasses swap the layout through layoutId.
 */
package com.lanvenix.rei.ui.util.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanvenix.rei.R
import com.lanvenix.rei.R.styleable as StyleableIds
import com.lanvenix.rei.R.id as ViewIds

open class StateButtonPrimary(context: Context, attributeSet: AttributeSet) : RelativeLayout(context, attributeSet) {

    /**
     * This is read from init during construction, so an override must return a value without
     * relying on subclass fields that are not yet initialised.
     */
    open val layoutId: Int
        get() = R.layout.state_button_primary_view

    init {
        setupFromAttributes(attributeSet)
    }

    private fun setupFromAttributes(attrs: AttributeSet) {
        LayoutInflater.from(context).inflate(layoutId, this, true) as ViewGroup
        val a = context.obtainStyledAttributes(attrs, StyleableIds.StateButton, 0, 0)
        // Index 0 is the first StateButton attribute; when it is absent, the label keeps the text
        // from the layout.
        val text = a.getString(0)
        text?.let {
            findViewById<TextView>(ViewIds.lblView).text = it
        }
        a.recycle()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The inner label is enabled separately so that its state-dependent styling follows the
        // container.
        findViewById<TextView>(ViewIds.lblView).isEnabled = enabled
    }

}
