/*
 * Programmatically created row that shows the given message in the shipping warning layout; it has
 * no XML constructor.
 */
package com.lanvenix.rei.ui.util.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.util.setPaddingTop

class WarningShippingMethodView(context: Context, val message: String) : LinearLayout(context) {

    init {
        initView()
    }

    private fun initView() {
        // Top padding is set before inflation, from the small spacing dimension truncated to whole
        // pixels.
        setPaddingTop(resources.getDimension(R.dimen.spacing_small).toInt())
        LayoutInflater.from(context).inflate(R.layout.warning_shipping_method_view, this, true)
        findViewById<TextView>(ViewIds.freeShippingHelp).text = message
    }

}
