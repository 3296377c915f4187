package unnamed

/**
 * A one-argument callable (callers give it the argument and result types, write it as a lambda
 * `UnaryFunction { ... }` or as an object, and call it with `invoke`).
 */
fun interface UnaryFunction<in P, out R> {
    operator fun invoke(arg1: P): R
}
