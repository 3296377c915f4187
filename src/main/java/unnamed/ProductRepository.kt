/*
 * Contract for fetching product details by id and product videos by style id, each returned as an
 * rx Observable.
 */
package unnamed

import rx.Observable as ApiCall

import com.valrivio.mobile.model.product.ProductVideo
import com.lanvenix.rei.model.product.ProductDetails

interface ProductRepository {
    fun getProductDetails(productId: String): ApiCall<ProductDetails>
    fun getProductVideos(styleId: String): ApiCall<List<ProductVideo>>
}
