/*
 * Page event that passes fixed constructor values to AbstractPageEvent and sets a constant
 * pageType.
 */
package unnamed

class OutdoorSchoolNotification : AbstractPageEvent("outdoor school:event notification", "outdoor school", "learn", false) {
      override val pageType: String? = "opo"
}
