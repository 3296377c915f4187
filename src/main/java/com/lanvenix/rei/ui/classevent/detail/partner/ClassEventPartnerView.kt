/*
 * A list row that inflates its own layout and shows a partner's name once bindPartner is called;
 * tapping the name opens the partner's link through an ACTION_VIEW intent.
 */
package com.lanvenix.rei.ui.classevent.detail.partner

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.webkit.URLUtil
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.model.classevent.Partner

class ClassEventPartnerView : RelativeLayout {

    constructor(context: Context): super(context) {
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        inflateLayout()
    }

    /**
     * Attaching the inflated children to this view lets bindPartner find lblPartner with
     * findViewById, so both constructors must run this before any binding.
     */
    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.event_partner_item, this, true)
    }

    /**
     * A null or malformed link fails URLUtil.isValidUrl, so the tap does nothing instead of
     * sending an intent.
     */
    private fun openUrl(url: String?) {
        if (URLUtil.isValidUrl(url)) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)

            context.startActivity(intent)
        }
    }

    fun bindPartner(partner: Partner) {
        findViewById<TextView>(ViewIds.lblPartner).text = partner.name
        // Tapping the partner name opens the partner's link
        findViewById<TextView>(ViewIds.lblPartner).setOnClickListener { openUrl(partner.uri) }
    }
}
