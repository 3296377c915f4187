package unnamed

import java.lang.reflect.Method

open class ThrowableHelper {

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // Does nothing when the runtime has no addSuppressed method.
        AddSuppressedMethod.method?.invoke(cause, exception)
    }

    // Throwable.addSuppressed(Throwable), looked up reflectively; null where the runtime lacks it
    private object AddSuppressedMethod {

        val method: Method? = Throwable::class.java.methods.firstOrNull {
            // The && short-circuits, so first() only reads parameters of methods named
            // addSuppressed.
            it.name == "addSuppressed" && it.parameterTypes.first() == Throwable::class.java
        }
    }
}
