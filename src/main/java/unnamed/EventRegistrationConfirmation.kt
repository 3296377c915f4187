/*
 * Page event class that passes four fixed values to AbstractPageEvent and overrides pageType with
 * a constant string.
 */
package unnamed

internal class EventRegistrationConfirmation : AbstractPageEvent("event registration:confirmation",
                                                                 "learn",
                                                                 "learn",
                                                                 false) {
    override val pageType: String? = "opo"
}
