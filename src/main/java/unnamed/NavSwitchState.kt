/*
 * Navigation variant whose switch controller starts null and can only be set from inside the
 * class.
 */
package unnamed

import com.ncapdevi.fragnav.FragNavSwitchController

class NavSwitchState protected constructor() : NavBase() {
    var switchController: FragNavSwitchController? = null
        private set
}
