/*
 * Learn page event whose identifier appends the given name, so "x" gives "learn:main:x".
 */
package unnamed

class NamedLearnScreen(name: String) : AbstractPageEvent("learn:main:" + name, "learn", "learn", false) {
    override val pageType: String?
        get() = "opo"
}
