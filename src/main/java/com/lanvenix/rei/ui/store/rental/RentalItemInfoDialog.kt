/*
 * Shows a rental item's details in an alert dialog built from the fragment's arguments.
 * newInstance stores the item and its include lines, and onCreateDialog reads them back, so the
 * dialog needs no state beyond its arguments.
 */
package com.lanvenix.rei.ui.store.rental

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.valrivio.mobile.model.store.rentals.StoreRentalItem

/**
 * Kit details of a rental item: the item name as title, then what the kit includes and the
 * item's special messages, one a line.
 */
class RentalItemInfoDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing item gives a null title and no component lines.
        val item = requireArguments().getParcelable<StoreRentalItem>(ARG_ITEM)
        val itemIncludes = requireArguments().getStringArrayList(ARG_INCLUDES).orEmpty()
        // Components come first, then includes, e.g. [Tent, Poles] and [Stakes] give three lines.
        val lines = item?.components.orEmpty() + itemIncludes
        return AlertDialog.Builder(requireContext())
            .setTitle(item?.name)
            .setMessage(lines.joinToString("\n"))
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    companion object {
        private const val ARG_ITEM = "item"
        private const val ARG_INCLUDES = "itemIncludes"

        fun newInstance(item: StoreRentalItem, itemIncludes: List<String>) = RentalItemInfoDialog().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_ITEM, item)
                // Copied into an ArrayList, since Bundle stores only that list type.
                putStringArrayList(ARG_INCLUDES, ArrayList(itemIncludes))
            }
        }
    }
}
