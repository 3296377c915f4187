package unnamed

class ErrorPageEvent(name: String, private val error: String) : AbstractNamedEvent(name) {
    override fun fillData(data: MutableMap<String, String>) {
        // Base data goes in first, so errorMessage replaces any same-named key.
        super.fillData(data)
        data["errorMessage"] = error
    }
}
