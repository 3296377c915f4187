/*
 * A search card for the home screen that wraps a SearchView, gives it the home activity's
 * searchable config for suggestions, and sends the final query string to queryListener. Typed
 * submissions and tapped suggestions take the same path: save the query as a recent suggestion,
 * log it to analytics with a flag for which source it came from, hide the keyboard, then notify
 * the listener. The barcode button and the search icon only forward clicks; focus on the text
 * field is logged separately.
 */
package com.lanvenix.rei.ui.home.view

import android.app.SearchManager
import android.content.ComponentName
import android.content.Context
import android.database.Cursor
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.cardview.widget.CardView
import com.lanvenix.rei.R
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.ui.home.HomeActivity
import com.lanvenix.rei.util.AndroidUtil
import com.lanvenix.rei.util.RecentSuggestionsProvider
import kotlinx.android.synthetic.main.view_home_search.view.*

class HomeSearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : CardView(context, attrs, defStyle), SearchView.OnQueryTextListener, SearchView.OnSuggestionListener {

    // Called with either the submitted text or the text of the tapped suggestion, after the
    // keyboard is hidden.
    var queryListener: ((String) -> Unit)? = null
    var barcodeClickListener: (() -> Unit)? = null

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_home_search, this)

        val searchManager = context.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        // Taken from HomeActivity's component, so suggestions come from whatever searchable config
        // that activity declares.
        val searchableInfo = searchManager.getSearchableInfo(ComponentName(context, HomeActivity::class.java))

        // The SearchView's inner text field, styled and wired for focus and accessibility below.
        val queryTextView = queryView.findViewById<View>(R.id.search_src_text) as TextView
        queryTextView.nextFocusRightId = R.id.barcodeView
        queryTextView.setTextAppearance(R.style.co_op_home_search)

        // Screen readers hear the prefix followed by "for" and the query, for example "… for
        // boots", or just the prefix when the query is blank.
        queryTextView.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                val currentText = queryView.query
                val baseDescription = context.getString(R.string.home_search_query_a11y_prefix)
                if (currentText != null && currentText.isNotBlank()) {
                    info.text = "$baseDescription for $currentText"
                } else {
                    info.text = baseDescription
                }
            }
        }

        queryView.queryHint = context.getString(R.string.home_search_query_hint)
        queryView.isIconified = true
        // Logs an event each time the text field gains focus.
        queryView.setOnQueryTextFocusChangeListener(FocusOpenListener)
        queryView.setSearchableInfo(searchableInfo)
        queryView.setOnQueryTextListener(this)
        queryView.setOnSuggestionListener(this)

        // The search icon focuses the text field rather than submitting.
        searchButton.setOnClickListener { queryTextView.requestFocus() }
        barcodeButton.setOnClickListener { barcodeClickListener?.invoke() }
    }

    private object FocusOpenListener : View.OnFocusChangeListener {
        override fun onFocusChange(view: View?, hasFocus: Boolean) {
            if (hasFocus) AnalyticsTracker.trackFormatted("searchbox_text_open")
        }
    }

    // Returning true marks the submit as handled, so the SearchView does not run its own search.
    override fun onQueryTextSubmit(query: String): Boolean {
        RecentSuggestionsProvider.saveRecentQuery(context, query)
        AnalyticsTracker.trackSearchSuggestion(query, false)
        AndroidUtil.hideKeyboard(queryView)
        queryListener?.invoke(query)
        return true
    }

    // False leaves text changes to the SearchView's default handling.
    override fun onQueryTextChange(newText: String): Boolean {
        return false
    }

    override fun onSuggestionSelect(position: Int): Boolean {
        return false
    }

    // Reads the suggestion text from the cursor row at position; returning true stops the
    // SearchView's default suggestion action. The steps mirror onQueryTextSubmit apart from the
    // analytics flag, so keep both in step.
    override fun onSuggestionClick(position: Int): Boolean {
        val suggestions = queryView.suggestionsAdapter.getItem(position) as Cursor
        val result = suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1))
        RecentSuggestionsProvider.saveRecentQuery(context, result)
        AnalyticsTracker.trackSearchSuggestion(result, true)
        AndroidUtil.hideKeyboard(queryView)
        queryListener?.invoke(result)
        return true
    }
}
