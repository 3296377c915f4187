package unnamed

import com.lanvenix.rei.model.product.ProductDetails

/** The analytics product id: the first six characters (the style) of a SKU. */
internal fun analyticsProductId(sku: String?): String =
    sku?.let { if (it.length > 6) it.substring(0, 6) else it } ?: ""

/**
 * A product page view (e.g. the reviews page of a product), with the product it shows.
 */
class ProductPageEvent(pageName: String, private val product: ProductDetails?) :
    AbstractPageEvent(pageName, "rei_commerce", "prod_page", true) {

    override fun addContextData(data: MutableMap<String, String>) {
        super.addContextData(data)
        data["&&products"] = ";" + analyticsProductId(product?.sku)
    }
}

/**
 * An action on a product page (e.g. "reviews_write review"), with the product it concerns.
 */
class ProductEvent(action: String, private val product: ProductDetails?) : AbstractNamedEvent(action) {

    override fun addContextData(data: MutableMap<String, String>) {
        super.addContextData(data)
        data["&&products"] = ";" + analyticsProductId(product?.sku)
    }
}
