package unnamed

/**
 * An analytics page or action event: the page name, the channel and section it belongs to,
 * whether it is a commerce page, and the context data sent with it. Subclasses add their own
 * context data in [addContextData] and may name a page type (e.g. "opo" for the outdoor school
 * pages). AnalyticsTracker sends [pageName] with [getContextData].
 */
abstract class AbstractPageEvent @JvmOverloads constructor(
    open val pageName: String,
    open val channel: String? = null,
    open val section: String? = null,
    open val isCommerce: Boolean = false
) {

    /** A finer page type sent with the event, or null. */
    open val pageType: String?
        get() = null

    /** Whether the event is sent at all. */
    open fun shouldTrack(): Boolean = true

    /** Adds the context data of this event; subclasses call super first. */
    protected open fun addContextData(data: MutableMap<String, String>) {
        channel?.let { data["rei.channel"] = it }
        section?.let { data["rei.section"] = it }
        pageType?.let { data["rei.pageType"] = it }
        if (isCommerce) {
            data["rei.commerce"] = "1"
        }
    }

    /** The context data sent with this event. */
    fun getContextData(): Map<String, String> {
        val data = LinkedHashMap<String, String>()
        addContextData(data)
        return data
    }

    override fun toString(): String = "$pageName ${getContextData()}"
}
