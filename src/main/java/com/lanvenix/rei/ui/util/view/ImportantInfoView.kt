/*
 * Shows a title and a description from launch settings and hides the whole view when that section
 * is disabled. The view's style attribute picks the classes/events set or the store set, and
 * defaults to store. init inflates the layout, sets the background and vertical orientation, reads
 * the style and binds once. updateContent can be called again later to rebind from the current
 * launch settings.
 */
package com.lanvenix.rei.ui.util.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.lanvenix.rei.R
import com.lanvenix.rei.ReiApplication
import com.lanvenix.rei.util.visible as setVisible
import kotlinx.android.synthetic.main.important_info_view.view.*

class ImportantInfoView(context: Context, attributeSet: AttributeSet) :
    LinearLayout(context, attributeSet) {

    // Holds the raw attribute integer, not the enum, so values outside the enum can reach
    // updateContent.
    private var viewStyle = VIEW_STYLE.STORE.value

    private enum class VIEW_STYLE(val value: Int) {
        CLASSES_EVENTS(0),
        STORE(1)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.important_info_view, this, true)
        setBackgroundColor(
            androidx.core.content.ContextCompat.getColor(
                context,
                R.color.cdr_color_background_primary
            )
        )

        val attr = context.obtainStyledAttributes(attributeSet, R.styleable.ImportantInfoView, 0, 0)

        viewStyle = attr.getInt(0, VIEW_STYLE.STORE.value)

        attr.recycle()

        this.orientation = LinearLayout.VERTICAL

        updateContent()

    }

    fun updateContent() {
        val launchSettings = ReiApplication.getLaunchSettings()

        if (viewStyle == VIEW_STYLE.CLASSES_EVENTS.value) {
            bindInfo(
                launchSettings.isImportantInfoClassesEnabled,
                launchSettings.importantInfoClassesTitle,
                launchSettings.importantInfoClassesDescription
            )
        } else if (viewStyle == VIEW_STYLE.STORE.value) {
            bindInfo(
                launchSettings.isImportantInfoStoreEnabled,
                launchSettings.importantInfoStoreTitle,
                launchSettings.importantInfoStoreDescription
            )
        } else {
            // Any other style integer, for example 5, hides the view and clears both texts.
            bindInfo(false, "","")
        }

    }

    // Visibility applies to this whole view, and the texts are set even when it is hidden.
    private fun bindInfo(visible: Boolean, title: String?, description: String?) {

        setVisible(visible)

        lblImportantInfoTitle.text = title

        lblImportantInfoDescription.text = description
    }

}
