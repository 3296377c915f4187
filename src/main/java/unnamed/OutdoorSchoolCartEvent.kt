/*
 * Page event for the outdoor school event registration cart, reporting page type opo.
 */
package unnamed

class OutdoorSchoolCartEvent : AbstractPageEvent("outdoor school:event-reg-cart", "learn", "learn", false) {

    override val pageType: String? get() {
        return "opo"
    }
}
