/*
 * Navigation variant that wraps the FragNavSwitchController given at construction and exposes it
 * read-only.
 */
package unnamed

import com.ncapdevi.fragnav.FragNavSwitchController

class NavSwitchHolder(private val fragNavSwitchController: FragNavSwitchController) : NavBase() {
    val switchController: FragNavSwitchController
        get() = fragNavSwitchController
}
