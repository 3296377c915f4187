/*
 * Fetches a member's dividends and pushes the outcome to an optional view. loadDividend shows
 * progress and then subscribes to the fetch. On success it stores the result, shows it and hides
 * progress; on error it hides progress and shows a default message. Once release clears the view,
 * callbacks do nothing.
 */
package com.lanvenix.rei.ui.dividend

import android.annotation.SuppressLint
import com.lanvenix.rei.R
import com.lanvenix.rei.api.DividendFetcher
import com.lanvenix.rei.model.dividend.DividendUIObject

class DividendPresenterImpl(view: DividendView?) : DividendPresenter {


    var view: DividendView? = view
        private set
    /**
     * Holds the most recent successful result and starts as an empty object.
     */
    private var dividend = DividendUIObject()


    @SuppressLint("LongLogTag")
    override fun loadDividend(
        refresh: Boolean,
        memberId: String,
        borrowerFirstName: String,
        borrowerLastName: String
    ) {
        view?.showProgress()
        DividendFetcher.getDividends(
            memberId,
            borrowerFirstName,
            borrowerLastName
        )
            .subscribe({
                this.dividend = it
                view?.showDividend(dividend)
                view?.hideProgress()

            }, {
                view?.hideProgress()
                view?.showError(R.string.defaultErrorMessage)
            })
    }

    override fun release() {
        this.view = null
    }
}
