/*
 * Inflates the footer layout into itself and wires its feedback button to show a survey through
 * QualtricsSurveyManager using this view's context. Both constructors run the same setup, so
 * footers created in code and footers inflated from XML behave alike.
 */
package com.lanvenix.rei.ui.util.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.lanvenix.rei.R
import com.lanvenix.rei.api.QualtricsSurveyManager
import kotlinx.android.synthetic.main.general_footer.view.*

/**
 * Common footer shared between several top-level views. Its button opens a survey.
 **/
class GeneralFooterView : RelativeLayout {

    constructor(context: Context) : super(context) {
        setupViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupViews()
    }

    private fun setupViews() {
        val root = LayoutInflater.from(context).inflate(R.layout.general_footer, this, true) as ViewGroup

        btnGeneralFooterFeedback.setOnClickListener {
            QualtricsSurveyManager.showSurvey(context)
        }

    }

}
