/*
 * Builds parameter maps for home, order-confirmation, product and no-result search
 * recommendations, sends each through one shared TorvoRiaInteractorImpl, and reshapes the reply.
 * Each public fetch wraps its map in Observable.just, so the map is built when the method is
 * called, then flatMaps into fetchRecommendations when subscribed. The order, product and search
 * requests keep only the first response, and three of the four paths pass results through
 * removeLastItems before subscribers see them. The object also caches the Marketing Cloud Id and
 * forwards click URLs to the interactor.
 */
package com.lanvenix.rei.api

import android.text.TextUtils
import com.valrivio.domain.torvoria.TorvoRiaInteractor
import com.valrivio.domain.torvoria.TorvoRiaInteractorImpl
import com.valrivio.mobile.model.checkout.CheckoutLineItem
import com.valrivio.mobile.model.checkout.Order
import com.torvoria.recommendations.Placement
import com.torvoria.recommendations.Product
import com.torvoria.utils.Utils
import com.lanvenix.rei.analytics.ReiAnalytics
import com.lanvenix.rei.model.product.ProductDetails
import com.lanvenix.rei.model.torvoria.RichRecommendationResponse
import com.lanvenix.rei.util.FulfillmentUtil
import com.lanvenix.rei.util.removeLastItems
import rx.Observable
import rx.functions.Action1
import rx.functions.Func1
import org.apache.commons.lang3.StringUtils
import kotlin.math.roundToInt

object TorvoRiaManager {
    /**
     * Written only by MarketingCloudIdSetter; null or empty makes getMarketingCloudId go back to
     * analytics.
     */
    private var marketingCloudId: String? = null
    private val interactor: TorvoRiaInteractor = TorvoRiaInteractorImpl()

    private fun buildHomeParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        // Both home placements travel in one value joined by a pipe; htmlEncode escapes characters
        // such as angle brackets, ampersands and quotes, and leaves the pipe unchanged.
        params[TorvoRiaParam.PLACEMENTS.rawValue] = TextUtils.htmlEncode("$homePlacement|$dealsPlacement")
        params[TorvoRiaParam.INCLUDE_STRATEGY_DATA.rawValue] = true.toString()
        return params
    }

    private fun buildOrderParams(order: Order): HashMap<String, String> {
        val params = HashMap<String, String>()
        params[TorvoRiaParam.INCLUDE_STRATEGY_DATA.rawValue] = true.toString()
        // Follows the same key.name form as the other builders, with the PURCHASE_COMPLETE key and
        // a fixed name after the dot.
        params[TorvoRiaParam.PLACEMENTS.rawValue] = "${Placement.PlacementType.PURCHASE_COMPLETE.key}.OrderConfirmation"
        params[TorvoRiaParam.ORDER.rawValue] = order.orderId

        val lineItems = mutableListOf<Product>()
        // When the order has no line items, the four product lists stay empty and joinToString
        // gives empty strings, so the product keys are still sent with blank values.
        val checkoutLineItems: List<CheckoutLineItem>? = order.checkoutLineItems
        if (checkoutLineItems != null) {
            for (item in checkoutLineItems) {
                // Quantity and original price are force-unwrapped, so any line item missing either
                // one throws. Cents are rounded to the nearest whole cent: 12.5 gives 1250.
                lineItems.add(Product(FulfillmentUtil.getSkuPrefix(item.sku), item.quantity!!.toInt(), item.price.original).apply {
                    priceCents = (item.price.original!! * 100).roundToInt()
                })
            }
        }

        // The four lists are filled in one pass over the products and each is joined with a pipe
        // below. For example, two products whose quantities go in as 1 and 3 give a QUANTITY value
        // of "1|3".
        val ids = ArrayList<String>(lineItems.size)
        val quantities = ArrayList<Int>(lineItems.size)
        val cents = ArrayList<Int>(lineItems.size)
        val prices = ArrayList<Double>(lineItems.size)
        for (product in lineItems) {
            Utils.addIfNonNull(ids, product.id)
            Utils.addIfNonNull(quantities, product.quantity)
            Utils.addIfNonNull(cents, product.priceCents)
            Utils.addIfNonNull(prices, product.priceDollars)
        }

        params[TorvoRiaParam.PRODUCT_ID.rawValue] = ids.joinToString("|")
        params[TorvoRiaParam.QUANTITY.rawValue] = quantities.joinToString("|")
        params[TorvoRiaParam.PRICE_CENT.rawValue] = cents.joinToString("|")
        params[TorvoRiaParam.PRICE.rawValue] = prices.joinToString("|")

        return params
    }

    private fun buildProductParams(details: ProductDetails): HashMap<String, String> {
        val params = HashMap<String, String>()
        params[TorvoRiaParam.PRODUCT_ID.rawValue] = details.sku
        params[TorvoRiaParam.INCLUDE_STRATEGY_DATA.rawValue] = true.toString()
        params[TorvoRiaParam.PLACEMENTS.rawValue] = "${Placement.PlacementType.ITEM.key}.MobileRecs1"
        // The FPB key is added only when brandName is neither null nor empty, so otherwise it is
        // absent from the map rather than sent blank.
        if (StringUtils.isNotEmpty(details.brandName)) params[TorvoRiaParam.FPB.rawValue] = details.brandName
        return params
    }

    private fun buildSearchNullParams(garage: Boolean, searchTerm: String): HashMap<String, String> {
        // The garage flag only picks the placement name. With garage true the placement becomes
        // the SEARCH key, a dot, then MobileNoResultsGarage1.
        val placement = if (garage) "MobileNoResultsGarage1" else "MobileNoResults1"
        val mPlacement = "${Placement.PlacementType.SEARCH.key}.$placement"

        val params = hashMapOf<String, String>()
        params[TorvoRiaParam.INCLUDE_STRATEGY_DATA.rawValue] = true.toString()
        params[TorvoRiaParam.PLACEMENTS.rawValue] = mPlacement
        params[TorvoRiaParam.SEARCH_TERM.rawValue] = searchTerm

        return params
    }

    /**
     * These are declared after the builders but are set when the object is initialized, before any
     * method can run, so buildHomeParams always reads them filled in.
     */
    val homePlacement: String = "${Placement.PlacementType.HOME.key}.core_ma_rec_1"
    val dealsPlacement: String = "${Placement.PlacementType.HOME.key}.core_deals_ma_rec_2"

    /**
     * Returns the cached Marketing Cloud Id or fetches it from analytics otherwise.
     */
    fun getMarketingCloudId(): Observable<String> =
        marketingCloudId?.let {
            // A cached non-empty id is emitted directly. Null or empty falls through the elvis to
            // a fresh analytics fetch, whose emission is cached by doOnNext.
            if (it.isNotEmpty()) Observable.just(it) else null
        } ?: ReiAnalytics.getMarketingCloudId().doOnNext(MarketingCloudIdSetter())

    /**
     * Loads and formats the recommended products for the home page.
     * The last 6 items of each group are trimmed.
     */
    fun getHomeRecommendedProducts(): Observable<List<RichRecommendationResponse>> {
        // The parameters are built at call time, but no request is made until the returned
        // Observable is subscribed.
        return Observable.just(buildHomeParams())
                .flatMap { interactor.fetchRecommendations(it) }
                .doOnNext(HomeRecommendationsTrimmer())
    }

    fun getOrderRecommendations(order: Order): Observable<RichRecommendationResponse> {
        // Because buildOrderParams runs eagerly, a line item missing its quantity or price throws
        // from this call itself rather than reaching subscribers as onError.
        return Observable.just(buildOrderParams(order))
                .flatMap { interactor.fetchRecommendations(it) }
                .map(FirstOrderRecommendation())
                .doOnNext(OrderRecommendationTrimmer())
    }

    fun getProductRecommendations(productDetails: ProductDetails): Observable<RichRecommendationResponse> {
        return Observable.just(buildProductParams(productDetails))
                .flatMap { interactor.fetchRecommendations(it) }
                .map(FirstProductRecommendation())
    }

    fun getSearchNullRecommendations(garage: Boolean, search: String): Observable<RichRecommendationResponse> {
        return Observable.just(buildSearchNullParams(garage, search))
                .flatMap { interactor.fetchRecommendations(it) }
                .map(FirstSearchRecommendation())
                .doOnNext(SearchRecommendationTrimmer())
    }

    fun reportUrl(url: String) {
        interactor.trackClick(url)
    }

    /**
     * The Action1 is typed for String?, so a null emission replaces the cache and the next
     * getMarketingCloudId call treats the id as uncached.
     */
    private class MarketingCloudIdSetter : Action1<String?> {
        override fun call(s: String?) {
            marketingCloudId = s
        }
    }

    private class HomeRecommendationsTrimmer : Action1<List<RichRecommendationResponse>> {
        override fun call(rich: List<RichRecommendationResponse>) {
            for (r in rich) {
                // doOnNext passes the same response objects downstream, so whatever
                // removeLastItems does to each list is visible to subscribers.
                r.richRecommendedProduct.removeLastItems(6)
            }
        }
    }

    private class FirstOrderRecommendation : Func1<List<RichRecommendationResponse>, RichRecommendationResponse> {
        override fun call(recommendation: List<RichRecommendationResponse>): RichRecommendationResponse {
            // On an empty list first() throws NoSuchElementException, which RxJava's map turns
            // into onError for the subscriber.
            return recommendation.first()
        }
    }

    private class OrderRecommendationTrimmer : Action1<RichRecommendationResponse> {
        override fun call(rich: RichRecommendationResponse) {
            rich.richRecommendedProduct.removeLastItems(6)
        }
    }

    private class FirstProductRecommendation : Func1<List<RichRecommendationResponse>, RichRecommendationResponse> {
        /**
         * Same single-response selection as for orders, with the same onError on an empty reply.
         */
        override fun call(recommendation: List<RichRecommendationResponse>): RichRecommendationResponse {
            return recommendation.first()
        }
    }

    private class FirstSearchRecommendation : Func1<List<RichRecommendationResponse>, RichRecommendationResponse> {
        /**
         * Same single-response selection as for orders, with the same onError on an empty reply.
         */
        override fun call(recommendation: List<RichRecommendationResponse>): RichRecommendationResponse {
            return recommendation.first()
        }
    }

    private class SearchRecommendationTrimmer : Action1<RichRecommendationResponse> {
        override fun call(rich: RichRecommendationResponse) {
            // Search results pass 4 to removeLastItems, while the home and order paths pass 6.
            rich.richRecommendedProduct.removeLastItems(4)
        }
    }
}
