package unnamed

interface TernaryFunction {
    /**
     * A three-argument callable with untyped inputs and output.
     */
    operator fun invoke(arg1: Any?, arg2: Any?, arg3: Any?): Any?
}
