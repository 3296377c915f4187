/*
 * Navigation variant that carries no controller or state.
 */
package unnamed

class NullNavDelegate : NavBase()
