/*
 * A banner strip that inflates its own layout into itself and shows or hides itself from the app's
 * launch settings. `updateBannerVisibility` shows the message text only when the banner flag is on
 * and the message is non-empty. View lookups go through a lazily created id-to-view cache.
 */
package com.lanvenix.rei.ui.util.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lanvenix.rei.R
import com.lanvenix.rei.ReiApplication
import com.lanvenix.rei.util.setVisible
import java.util.HashMap

class BannerMessageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    private var viewCache: HashMap<Int, View?>? = null

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.home_banner_message_color))
        LayoutInflater.from(context).inflate(R.layout.banner_message_view, this, true)
    }

    fun updateBannerVisibility() {
        val launchSettings = ReiApplication.getLaunchSettings()
        // A null message makes `?.isNotEmpty()` null, which is not `== true`, so a null or empty
        // message hides the banner even when the flag is on.
        if (launchSettings.isHomeBannerMessageEnabled && launchSettings.getHomeBannerMessage()
                ?.isNotEmpty() == true
        ) {
            setVisible(this, true)
            (findViewCached(R.id.lblHomeBannerMessage) as TextView).text = launchSettings.getHomeBannerMessage()
        } else {
            setVisible(this, false)
        }
    }

    fun findViewCached(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A null result is stored as well, but the `view == null` check means an id that is not
        // found is looked up again on every call.
        var view = viewCache!!.get(viewId)
        if (view == null) {
            view = findViewById(viewId)
            viewCache!!.put(viewId, view)
        }
        return view
    }
}
