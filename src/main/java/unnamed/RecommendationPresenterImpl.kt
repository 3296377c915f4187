package unnamed

import rx.android.schedulers.AndroidSchedulers

import rx.functions.Action1

import rx.Subscription

import com.lanvenix.rei.api.TorvoRiaManager
import com.lanvenix.rei.model.torvoria.RichRecommendationResponse

/**
 * Implementation for a recommendation presenter
 * @param includeStores Whether or not to include stores in the search
 */
class RecommendationPresenterImpl(private val includeStores: Boolean, val view: RecommendationView) : RecommendationPresenter {

    override var response: RichRecommendationResponse? = null
        private set

    private var subscription: Subscription? = null

    /**
     * A new search unsubscribes the previous one, so only the latest query updates the view.
     */
    override fun search(search: String) {
        // Cancel any pending request before starting a new one
        subscription?.unsubscribe()
        subscription = TorvoRiaManager.getSearchNullRecommendations(includeStores, search)
                .subscribeOn(SchedulerProvider.background())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1 {
                    response = it
                    view.showProducts(it.richRecommendedProduct)
                }, Action1 {
                    view.showError()
                })
    }

    override fun release() {
        subscription?.unsubscribe()
    }
}
