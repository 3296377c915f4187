package unnamed

/**
 * A named analytics event with fixed context data.
 */
open class AnalyticsEvent(name: String, private val data: Map<String, String>?) : AbstractNamedEvent(name) {

    override fun addContextData(data: MutableMap<String, String>) {
        super.addContextData(data)
        this.data?.let { data.putAll(it) }
    }
}
