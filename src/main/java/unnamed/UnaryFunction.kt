package unnamed

/**
 * A one-argument callable with untyped input and output.
 */
interface UnaryFunction {
    operator fun invoke(arg1: Any?): Any?
}
