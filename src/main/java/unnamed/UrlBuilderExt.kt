package unnamed

/**
 * The URL of this URL key (see [UrlBuilder]) with its parameters as name/value pairs:
 * `"productFeaturedMedia".buildUrl("sku", id, "size", "500")`.
 */
fun String.buildUrl(vararg nameValuePairs: Any?): String = UrlBuilder.build(this, *nameValuePairs)
