/*
 * Contract the dividend screen uses to request data and detach itself.
 */
package com.lanvenix.rei.ui.dividend

interface DividendPresenter {

    fun loadDividend(
        refresh: Boolean,
        memberId: String,
        borrowerFirstName: String,
        borrowerLastName: String
    )

    fun release()

}
