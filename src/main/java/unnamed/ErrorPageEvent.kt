/*
 * Named event that adds the given error text under the errorMessage context key.
 */
package unnamed

class ErrorPageEvent(name: String, private val error: String) : AbstractNamedEvent(name) {
    override fun addContextData(data: MutableMap<String, String>) {
        super.addContextData(data)
        data["errorMessage"] = error
    }
}
