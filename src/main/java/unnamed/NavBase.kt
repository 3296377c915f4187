/*
 * Sealed root of the navigation types, so a when over its subclasses can be exhaustive.
 */
package unnamed

sealed class NavBase
