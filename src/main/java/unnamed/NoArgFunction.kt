package unnamed

/**
 * A callable with no arguments; callers cast the returned value.
 */
interface NoArgFunction {
    operator fun invoke(): Any
}
