/*
 * Page event for the learn main page, with page type "opo".
 */
package unnamed

class LearnMainScreen : AbstractPageEvent("learn:main", "learn", "learn", false) {
    override val pageType: String?
        get() = "opo"
}
