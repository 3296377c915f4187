/*
 * Callbacks a presenter uses to show progress, errors and loaded dividend data.
 */
package com.lanvenix.rei.ui.dividend

import com.lanvenix.rei.model.dividend.DividendUIObject

interface DividendView {

    fun showDividend(dividend: DividendUIObject)

    fun showProgress()

    fun hideProgress()

    fun showError(stringResId: Int)

}
