/*
 * Abstract base that keeps a FragNavPopController for FragNavDelegate implementations.
 */
package unnamed

abstract class BaseFragNavController(val fragNavPopController: com.ncapdevi.fragnav.FragNavPopController) : FragNavDelegate
