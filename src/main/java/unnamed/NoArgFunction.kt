package unnamed

/**
 * A callable with no arguments, typed by its result (`NoArgFunction<Unit>` for a plain callback).
 */
fun interface NoArgFunction<out R> {
    operator fun invoke(): R
}
