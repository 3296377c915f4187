package unnamed

/**
 * A page view known by its page name; subclasses add context data.
 */
open class PageViewEvent(pageName: String) : AbstractPageEvent(pageName)
