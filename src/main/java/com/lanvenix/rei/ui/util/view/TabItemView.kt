/*
 * Tab label view with an indicator underline that colours its text and indicator from a semantic
 * style. The style is taken from the app's current style during construction and can be replaced
 * later through setSemanticStyle. setSelected reads the stored style on each call: selecting shows
 * the indicator and uses the link colour, and deselecting hides the indicator and uses the
 * secondary text colour.
 */
package com.lanvenix.rei.ui.util.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lanvenix.rei.R
import com.lanvenix.rei.R.styleable as StyleableIds
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.util.AndroidUtil
import unnamed.CoOpStyles
import unnamed.SemanticStyle
import unnamed.TextStyles

class TabItemView : RelativeLayout {

    /**
     * initView overwrites this during construction; the default only gives the field a value
     * before that.
     */
    private var semanticStyle : SemanticStyle = CoOpStyles() // base default


    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
        // Index 0 of the TabItemView styleable supplies the initial label; the array is recycled
        // first because only the string is kept.
        val a = context.obtainStyledAttributes(attrs, StyleableIds.TabItemView, 0, 0)
        val text = a.getString(0)
        a.recycle()
        text?.let {
            setText(it)
        }
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.tab_view_item, this, true) as ViewGroup
        // The current style is read once per view, so later style changes reach the view only
        // through setSemanticStyle.
        semanticStyle = AndroidUtil.getCurrentSemanticStyle(context)
        setSemanticStyle(semanticStyle)
    }

    /**
     * Both branches read semanticStyle at call time, so the colours follow the style that was set
     * most recently.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if(selected) {
            findViewById<View>(ViewIds.indicatorView).visibility = VISIBLE
            findViewById<TextView>(ViewIds.btnTab).setTextColor(
                ContextCompat.getColor(
                    findViewById<TextView>(ViewIds.btnTab).context,
                    semanticStyle.defaultLinkColor
                )
            )
        } else {
            findViewById<View>(ViewIds.indicatorView).visibility = GONE
            findViewById<TextView>(ViewIds.btnTab).setTextColor(
                ContextCompat.getColor(
                    findViewById<TextView>(ViewIds.btnTab).context,
                    semanticStyle.textSecondaryColor
                )
            )
        }
    }

    fun setSemanticStyle(semanticStyle : SemanticStyle) {
        this.semanticStyle = semanticStyle
        // The base text colour comes from the body text attribute; the indicator background always
        // uses the style's link colour.
        TextStyles.applyTextColor(findViewById<TextView>(ViewIds.btnTab), R.attr.text_body_1_light_primary, semanticStyle)
        findViewById<View>(ViewIds.indicatorView).setBackgroundColor(
            ContextCompat.getColor(
                findViewById<View>(
                    ViewIds.indicatorView).context,
                semanticStyle.defaultLinkColor
            )
        )
    }

    fun setText(text: String) {
        findViewById<TextView>(ViewIds.btnTab).text = text
    }


}
