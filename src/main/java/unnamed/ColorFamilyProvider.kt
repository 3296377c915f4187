package unnamed

/**
 * Gives color families as a string map inside an ApiCall.
 */
interface ColorFamilyProvider {
    fun getColorFamilies(): ApiCall<Map<String, String>>
}
