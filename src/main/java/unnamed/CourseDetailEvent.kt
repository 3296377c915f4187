/*
 * Course detail event whose addContextData adds the course name, course id and session id to the
 * map, with both ids turned into decimal strings.
 */
package unnamed

class CourseDetailEvent(private val courseId: Int, private val courseName: String, private val sessionId: Int)
    : AbstractPageEvent("outdoor school:course detail", "learn", "learn", false) {

    override val pageType: String? = "opo"

    override fun addContextData(data: MutableMap<String, String>) {
        // The base entries go in first, so these three keys replace any entries of the same name
        // that it added.
        super.addContextData(data)
        data.put("opocourse", courseName)
        data.put("opocourseId", courseId.toString())
        data.put("oposessionId", sessionId.toString())
    }
}
