package unnamed

class ActionPageEvent(override val action: String,
                      override val pageName: String) : AbstractEvent() {

    override fun getSection(): String {
        return "stores"
    }

    override fun getSite(): String {
        return "exampleshop"
    }

    override fun getCategory(): String {
        return "stores"
    }

    /**
     * Never tracked; section, site and category are fixed whatever the action.
     */
    override fun shouldTrack(): Boolean {
        return false
    }
}
