/*
 * Exposes home screen state as LiveData filled from a HomeInteractor, partly by direct reads of
 * its properties and partly by Rx callbacks. The constructor posts the call-to-action, menu and
 * cached account info at once and starts the marketing and member streams, while recommendations
 * are requested only through onViewVisibilityChanged. Each load clears its own group before
 * subscribing, and onCleared clears all three groups.
 */
package com.lanvenix.rei.ui.home

import androidx.lifecycle.MutableLiveData
import com.valrivio.domain.rei.home.model.HomeCallToAction
import com.valrivio.domain.rei.home.model.HomeMarketingData
import com.valrivio.domain.rei.home.model.HomeMemberData
import com.valrivio.domain.rei.home.model.HomeNavigationData
import com.lanvenix.rei.api.TorvoRiaManager
import com.lanvenix.rei.model.torvoria.RichRecommendationResponse
import com.lanvenix.rei.ui.base.BaseViewModel
import com.lanvenix.rei.util.LaunchPrefs
import com.lanvenix.rei.util.addSubscription
import unnamed.HomeContentRepository
import unnamed.HomeInteractor
import rx.subscriptions.CompositeSubscription

/**
 * Holds the home screen state as LiveData. Member, marketing and recommendation subscriptions each
 * go into their own CompositeSubscription, so a call on one group leaves the other two alone.
 */
class HomeViewModel : BaseViewModel() {

    val memberData = MutableLiveData<HomeMemberData>()
    val membershipData = MutableLiveData<HomeNavigationData>()
    val callToAction = MutableLiveData<HomeCallToAction>()
    val secondaryRecommendations = MutableLiveData<RichRecommendationResponse>()
    val primaryRecommendations = MutableLiveData<RichRecommendationResponse>()

    val marketingData = MutableLiveData<HomeMarketingData>()
    /**
     * Reset by both the success and error callbacks, so a failed marketing load can be retried on
     * a later visibility change.
     */
    private var marketingRequested = false

    private val interactor: HomeInteractor by lazy { HomeContentRepository() }
    private val memberDisposables = CompositeSubscription()
    private val marketingDisposables = CompositeSubscription()
    private val torvoRiaDisposables = CompositeSubscription()

    /**
     * The direct onMemberData call posts the cached account info at once, and any value
     * observeAccountInfo emits later replaces it through the same callback.
     */
    init {
        postCallToAction()
        loadMarketingData()
        loadMemberData()
        postMembershipData(interactor.menu)
        onMemberData(interactor.accountInfo)
    }

    private fun loadTorvoRiaProducts() {
        // Clearing first unsubscribes any earlier recommendation request, so repeated calls
        // neither stack subscriptions nor deliver stale results.
        torvoRiaDisposables.clear()

        addSubscription(torvoRiaDisposables,
                interactor.observeRecommendations()
                        .subscribe(this::onTorvoRiaProducts, this::onTorvoRiaProductsError)
        )
    }

    private fun loadMarketingData(){

        // A request is already in flight
        if(marketingRequested){
            return
        }

        // The flag is set before subscribing so that, if the source emits synchronously, the reset
        // in onMarketingData is not overwritten afterwards.
        marketingRequested = true

        marketingDisposables.clear()

        addSubscription(marketingDisposables,
                interactor.observeMarketingPromos()
                        .subscribe(this::onMarketingData, this::onMarketingDataError))
    }


    private fun onMarketingData(data: HomeMarketingData){
        marketingData.value = data
        marketingRequested = false
    }

    private fun postCallToAction(){
        callToAction.value = interactor.callToAction
    }

    fun onCallToActionClicked(cta: HomeCallToAction){
        when(cta){
            HomeCallToAction.LOGIN ->{
                // Only LOGIN records the interaction time, and every click then re-reads the
                // call-to-action from the interactor after that write.
                LaunchPrefs.setHomeCtaLoginLastInteraction(System.currentTimeMillis())
            }
            else -> {}
        }
        postCallToAction()
    }

    private fun onMarketingDataError(error: Throwable){
        marketingRequested = false
    }

    fun onViewVisibilityChanged(isVisible: Boolean){

        // The refresh runs only when the argument is false. Marketing reloads only if no promos
        // have arrived yet, while recommendations are always requested again.
        if(!isVisible){
            postCallToAction()
            onMemberData(interactor.accountInfo)
            if(marketingData.value == null) {
                loadMarketingData()
            }
            loadTorvoRiaProducts()
        }
    }

    fun refreshMembershipData() {
        postMembershipData(interactor.menu)
    }


    fun loadMemberData(){
        memberDisposables.clear()

        addSubscription(memberDisposables,
                interactor.observeAccountInfo()
                        .subscribe(this::onMemberData, this::onMemberDataError))
    }


    private fun onMemberData(accountInfo:HomeMemberData) {
        memberData.value = accountInfo
    }

    /**
     * Errors are swallowed, leaving memberData at its last value.
     */
    private fun onMemberDataError(error:Throwable) {
    }



    private fun postMembershipData(navData: HomeNavigationData){
        membershipData.value = navData
    }

    private fun onTorvoRiaProducts(data:List<RichRecommendationResponse>){
        for(response in data){
            val placement = response.placement
            // Routed by placement: homePlacement goes to primary, dealsPlacement to secondary, and
            // other placements are dropped. If two responses share a placement, the later one
            // wins.
            if(placement ==  TorvoRiaManager.homePlacement){
                primaryRecommendations.value = response
            }else if(placement ==  TorvoRiaManager.dealsPlacement){
                secondaryRecommendations.value = response
            }
        }
    }


    private fun onTorvoRiaProductsError(error:Throwable){
        // Both streams get separate empty responses, so observers receive an empty product list
        // instead of nothing.
        val emptyRecommendations = RichRecommendationResponse()
        emptyRecommendations.richRecommendedProduct = arrayListOf()
        primaryRecommendations.value = emptyRecommendations
        val emptyRecommendations2 = RichRecommendationResponse()
        emptyRecommendations2.richRecommendedProduct = arrayListOf()
        secondaryRecommendations.value = emptyRecommendations2
    }
    override fun onCleared() {
        super.onCleared()

        // Unsubscribing here stops callbacks from writing to LiveData after the ViewModel is
        // cleared.
        memberDisposables.clear()
        marketingDisposables.clear()
        torvoRiaDisposables.clear()
    }
}
