/*
 * Declares a callable taking two untyped arguments and returning an untyped result.
 */
package unnamed

interface BinaryFunction {
    operator fun invoke(arg1: Any?, arg2: Any?): Any?
}
