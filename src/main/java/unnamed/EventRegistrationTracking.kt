package unnamed

import com.valrivio.mobile.model.events.cart.RegistrationsItem

/**
 * Triggers analytics tracking when registering for an event
 */
internal class EventRegistrationTracking
/**
 * Constructor to build tracking
 * @param registrationsItems list of event registrations to track
 */
(private val registrationsItems: List<RegistrationsItem>) : AbstractPageEvent(PAGE_NAME, OPTIMIZELY_PAGE_TOKEN, OPTIMIZELY_ACTIVE_PAGE_TOKEN, false) {

    /**
     * Appends the expected tokens into a string, one entry per registration:
     * ;{id};1;{price charged};evar84={session id},
     */
    private fun buildProductsParam(registrations: List<RegistrationsItem>): String {
        val sb = StringBuilder()
        for (registration in registrations) {
            sb.append(";")
            sb.append(registration.id)
            sb.append(";")
            // Quantity is fixed at 1 per registration. Example entry: ";12;1;25.0;evar84=abc,".
            sb.append(1)
            sb.append(";")
            sb.append(registration.priceCharged)
            sb.append(";")
            sb.append("evar84=")
            sb.append(registration.sessionId)
            // Every entry ends with a comma, including the last one. An empty list gives "".
            sb.append(",")
        }
        return sb.toString()
    }

    override val pageType: String? get() {
        return "opo"
    }

    override fun addContextData(parameters: MutableMap<String, String>) {
        super.addContextData(parameters)
        // This runs after the base params, so it sets the products value last.
        parameters.put("products", buildProductsParam(registrationsItems))
    }

    private companion object {

        private val PAGE_NAME = "event registration:confirmation"
        private val OPTIMIZELY_PAGE_TOKEN = "learn"
        private val OPTIMIZELY_ACTIVE_PAGE_TOKEN = "learn"
    }
}
