/*
 * Inflates a call-to-action layout that shows the title and action text of whichever
 * HomeCallToAction is assigned, and hides itself when none is set. Taps on its dismiss and action
 * buttons are passed to the matching listener together with the current item.
 */
package com.lanvenix.rei.ui.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.valrivio.domain.rei.home.model.HomeCallToAction
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.util.visible as setVisible
import unnamed.UnaryFunction

class HomeCallToActionView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    var dismissClickListener : UnaryFunction<HomeCallToAction, Unit>? = null

    var actionClickListener : UnaryFunction<HomeCallToAction, Unit>? = null

    var callToAction : HomeCallToAction? = null
        set(value) {
            // This compares references, so assigning the same instance again skips rebinding,
            // while an equal but distinct object is bound again.
            if (field !== value) {
                field = value

                bindCallToAction(value)
            }
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_home_call_to_action, this)

        // The view starts hidden, because the setter does not run during construction and so
        // cannot bind the initial null.
        bindCallToAction(null)

        findViewById<Button>(ViewIds.dismissButton).setOnClickListener {
            // A click is ignored when no call-to-action is set or when no listener is attached.
            callToAction?.let { dismissClickListener?.invoke(it) }
        }

        findViewById<Button>(ViewIds.actionButton).setOnClickListener {
            callToAction?.let { actionClickListener?.invoke(it) }
        }
    }

    private fun bindCallToAction(callToAction: HomeCallToAction?) {
        if (callToAction == null) {
            setVisible(false)
        } else {
            setVisible(true)

            findViewById<TextView>(ViewIds.titleView).setText(callToAction.title)
            findViewById<Button>(ViewIds.actionButton).setText(callToAction.action)
        }
    }
}
