/*
 * Fetches product details in three steps. It normalizes the incoming id, calls one of two ShopApi
 * endpoints depending on the normalization flag, and maps the returned JSON into ProductDetails
 * through MappingUtil. Video lookups are handed straight to the repository. The repository is
 * injectable, with DefaultReiRepository used when none is given.
 */
package unnamed

import rx.functions.Func1 as ResultMapper

import rx.Observable as ApiCall

import com.google.gson.JsonElement
import com.valrivio.domain.util.MappingUtil
import com.valrivio.mobile.model.product.ProductVideo
import com.lanvenix.rei.model.product.ProductDetails

class ProductRepositoryImpl(private val reiRepository: ShopApi = DefaultReiRepository()) : ProductRepository {
    override fun getProductDetails(productId: String): ApiCall<ProductDetails> =
        normalizeStyleId(productId).let {
            ApiCall.just(it)
                    .flatMap { data ->
                        when (data.second) {
                            // For example, "12345678" becomes ("12345678", true) and goes to
                            // getJsonPayload. "1234567890" becomes ("123456", false) and goes to
                            // getEventJson.
                            true -> reiRepository.getJsonPayload(data.first)
                            else -> reiRepository.getEventJson(data.first)
                        }
                    }
                    .map(ProductDetailsMapper)
        }

    override fun getProductVideos(styleId: String): ApiCall<List<ProductVideo>> = reiRepository.getProductVideos(styleId)

    /**
     * Ids of six or ten characters are cut to their first six; the flag is true when the id is passed on unchanged.
     */
    private fun normalizeStyleId(productId: String): Pair<String, Boolean> =
        when (productId.length) {
            // A length of exactly 6 or 10 takes this branch. For length 6, substring returns the
            // same characters. For length 10, the last four are dropped.
            6,10 -> productId.substring(0, 6) to false
            else -> productId to true
        }

    /**
     * Single stateless mapper passed to map. In RxJava an exception thrown by MappingUtil reaches
     * subscribers as onError instead of escaping the call.
     */
    private object ProductDetailsMapper : ResultMapper<JsonElement, ProductDetails> {
        override fun call(source: JsonElement): ProductDetails = MappingUtil.toProductDetails(source)
    }
}
