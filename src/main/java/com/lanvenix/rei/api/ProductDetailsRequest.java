/*
 * Builds a product details request whose query key and id value depend on the id's length.
 */
package com.lanvenix.rei.api;

import com.lanvenix.rei.model.converter.ProductDetailsConverter;
import com.lanvenix.rei.model.product.ProductDetails;

import unnamed.UrlBuilder;

public class ProductDetailsRequest extends CancellableCallbackTask<Void, ProductDetails> {
    public ProductDetailsRequest(NetworkCallback<ProductDetails> callback, String productId) {
        super(buildRequestPath(productId), new ProductDetailsConverter(), callback, productViewParam(productId));
    }

    public static String buildRequestPath(String productId) {
        // Ids of 6 or 10 characters are looked up by style using their first six characters, and
        // any other length is sent whole as a barcode. Example: "1234567890" becomes productId
        // "123456" under productViewStyle, while a 12-character id is sent unchanged under
        // productViewBarcode. A null id throws.
        if (isShortProductId(productId)) {
            productId = productId.substring(0, 6);
        }

        return UrlBuilder.buildUrl(productViewParam(productId), "productId", productId);
    }

    private static String productViewParam(String productId) {
        return isShortProductId(productId) ? "productViewStyle" : "productViewBarcode";
    }

    private static boolean isShortProductId(String productId) {
        int length = productId.length();
        return length == 6 || length == 10;
    }
}
