/*
 * TextWatcher adapter that leaves the before and during hooks empty and reports only the final
 * text as a String.
 */
package com.lanvenix.rei.ui.util.view

import android.text.Editable
import android.text.TextWatcher

interface TextChangeListener : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * A null Editable produces no onTextValueChanged call.
     */
    override fun afterTextChanged(s: Editable?) {
        s?.let {
            onTextValueChanged(it.toString())
        }
    }

    fun onTextValueChanged(value: String)

}
