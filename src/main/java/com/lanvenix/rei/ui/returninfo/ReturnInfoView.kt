/*
 * Vertical layout that inflates the return-info content with two links. Each click passes a title,
 * a URL and a fixed label to returnTriggered. Nothing happens if the callback is unset.
 */
package com.lanvenix.rei.ui.returninfo

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds

class ReturnInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
)
    : LinearLayout(context, attrs) {

    init {
        this.orientation = LinearLayout.VERTICAL
        // Passing true attaches the inflated children directly to this view.
        LayoutInflater.from(context).inflate(R.layout.return_info_view, this, true)

        findViewById<TextView>(ViewIds.returnPolicyLink).setOnClickListener {
            returnTriggered?.invoke(context.getString(R.string.return_policy_title),
                context.getString(R.string.return_policy_link), "return policy")
        }
        findViewById<TextView>(ViewIds.returnInstructionsLink).setOnClickListener {
            returnTriggered?.invoke(context.getString(R.string.return_instructions_title),
                context.getString(R.string.return_instructions_link), "return instructions")
        }
    }

    /**
     * The callback is read at click time, so it can be assigned after construction.
     */
    var returnTriggered: ((title: String, url: String, label: String) -> Unit)? = null
}
