/*
 * Page analytics event for the participant view, with page type opo and learn tokens.
 */
package unnamed

class ParticipantViewTracking() : AbstractPageEvent("rei:ParticipantViewController", "learn", "learn", false) {
    override val pageType: String? = "opo"
}
