/*
 * Passes AbstractPageEvent a colon-separated string ending in the activity, plus fixed values, and
 * sets pageType to opo.
 */
package unnamed

class ActivityPageEvent(activity: String) : AbstractPageEvent("outdoor school:activity page:$activity", "learn", "learn", false) {

    override val pageType: String? = "opo"
}
