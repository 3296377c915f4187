/*
 * Stores page event that adds its action under rei.action in the context data, and whose
 * shouldTrack always returns false.
 */
package unnamed

class ActionPageEvent(val action: String,
                      override val pageName: String) : AbstractPageEvent(pageName, "exampleshop", "stores", false) {

    override val section: String
        get() = "stores"

    override fun addContextData(data: MutableMap<String, String>) {
        super.addContextData(data)
        data["rei.action"] = action
    }

    override fun shouldTrack(): Boolean {
        return false
    }
}
