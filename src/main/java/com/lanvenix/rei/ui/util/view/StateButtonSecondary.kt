/*
 * Secondary variant of the state button with its own layout; on each enable change it recolours
 * the label from the current semantic style.
 */
package com.lanvenix.rei.ui.util.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.util.AndroidUtil

class StateButtonSecondary(context: Context, attributeSet: AttributeSet) : StateButtonPrimary(context, attributeSet) {

    override val layoutId: Int
        get() = R.layout.state_button_secondary_view

    override fun setEnabled(enabled: Boolean) {
        // super runs first, so the label's enabled flag is set before its colour is overridden.
        super.setEnabled(enabled)
        // Colours are set only here; until setEnabled is called, the label keeps the colour from
        // the layout.
        if(enabled) {
            findViewById<TextView>(ViewIds.lblView).setTextColor(
                ContextCompat.getColor(
                    context,
                    AndroidUtil.getCurrentSemanticStyle(context).textPrimaryColor
                )
            )
        } else {
            findViewById<TextView>(ViewIds.lblView).setTextColor(
                ContextCompat.getColor(
                    context,
                    AndroidUtil.getCurrentSemanticStyle(context).textDisabledColor
                )
            )
        }

    }

}
