package unnamed

import rx.android.schedulers.AndroidSchedulers

import rx.Subscription
import rx.subscriptions.CompositeSubscription

import com.lanvenix.rei.R
import com.lanvenix.rei.ReiApplication
import com.lanvenix.rei.model.REIAccountInfo
import com.lanvenix.rei.model.WishList
import com.lanvenix.rei.util.ErrorParsing

internal class WishListDeletePresenterImpl(private var view: WishListView?) : WishListDeletePresenter {

    private var repository: WishListDeleter =
            WishListDeleteRepository()
    private var subscriptions: CompositeSubscription? = CompositeSubscription()
    private var subscription: Subscription? = null

    override fun deleteWishList(wishList: WishList) {
        view?.showMessage(R.string.deletingWishListMessage)
        // The previous delete is dropped from the set, so only the latest one is tracked.
        subscription?.let {
            subscriptions?.remove(it)
        }
        subscription =
                repository.deleteWishList(wishList)
                        .subscribeOn(SchedulerProvider.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ showDeleteSuccess() }, { error -> handleError(error) })
        // After release the set is null, so nothing is added.
        subscriptions?.add(subscription)
    }

    /**
     * Hides progress, then notifies the view that the user is logged out or shows the parsed error
     */
    private fun handleError(error: Throwable) {
        view?.hideProgress()
        // Login state is checked when the error arrives, not when the delete started.
        if (!REIAccountInfo.isLoggedIn()) {
            view?.onNotLoggedIn()
        } else {
            view?.showError(ErrorParsing.parse(error, ReiApplication.getInstance().applicationContext))
        }
    }

    /**
     * Hides progress and notifies the view that the delete succeeded
     */
    private fun showDeleteSuccess() {

        view?.hideProgress()
        view?.onDeleteSuccess()
    }

    /**
     * Drops the view reference and clears the subscriptions to avoid leaks
     */
    override fun release() {
        view = null
        subscriptions?.clear()
        // Setting this to null stops later deletes from being added to the set.
        subscriptions = null
    }
}
