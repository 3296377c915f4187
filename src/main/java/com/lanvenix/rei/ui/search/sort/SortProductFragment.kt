/*
 * Shows a screen of sort options passed in through its arguments and hands the chosen one to
 * selectionListener. newInstance stores the list under the class's simple name. onViewCreated
 * reads it back under that key and builds one SortItemView row per option. Picking an unselected
 * row calls the listener and then triggers back navigation.
 */
package com.lanvenix.rei.ui.search.sort

import android.os.Bundle
import android.view.View
import com.lanvenix.rei.R
import com.lanvenix.rei.model.SearchResultSortOrder
import com.lanvenix.rei.themes.ThemeableFragment
import kotlinx.android.synthetic.main.sort_product_fragment.*

class SortProductFragment : ThemeableFragment() {


    // Set by the host; stays null until assigned, in which case a selection only closes the
    // screen.
    var selectionListener: ((SearchResultSortOrder) -> Unit)? = null


    override fun onDetach() {
        super.onDetach()
        // Dropped on detach so the fragment no longer holds the host's callback.
        selectionListener = null
    }

    override fun onResume() {
        super.onResume()
        setTitle(R.string.sort);
    }

    override fun getLayoutResId(): Int {
        return R.layout.sort_product_fragment;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val args = arguments;

        // Reads the key written by newInstance; with no arguments or no array, no rows are built.
        args?.getParcelableArray(SortProductFragment::class.java.simpleName)?.let {
            populateSortOptions(it as  Array<SearchResultSortOrder>)
        }
    }

    private fun populateSortOptions(options: Array<SearchResultSortOrder>) {
        // Clears old rows so a recreated view does not show each option twice.
        sortContainer.removeAllViews()
        for (option in options) {
            val container = sortContainer
            val sortItemView = SortItemView(container.getContext(), null)
            // The listener runs before back is pressed, so the host sees the choice while this
            // screen is still attached.
            sortItemView.bind(option) { itemSelected ->
                selectionListener?.invoke(itemSelected)
                activity?.onBackPressed();
            }
            sortContainer.addView(sortItemView)
        }
    }


    companion object Factory {
        fun newInstance(sortMenu: List<SearchResultSortOrder>) : SortProductFragment {
            val fragment = SortProductFragment();
            val arguments = Bundle();
            // The list becomes an array because Bundle stores parcelables as an array under this
            // key.
            arguments.putParcelableArray(SortProductFragment::class.java.simpleName, sortMenu.toTypedArray());
            fragment.arguments = arguments
            return fragment;
        }
    }
}
