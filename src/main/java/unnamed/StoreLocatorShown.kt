package unnamed

/**
 * Page view of the store locator.
 */
class StoreLocatorShown : AbstractPageEvent("rei:store locator", "stores", "stores", false)
