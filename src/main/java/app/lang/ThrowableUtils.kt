package app.lang

object ThrowableUtils {

    /**
     * Where suppressed exceptions are attached; the JDK's own [Throwable.addSuppressed].
     */
    @JvmField
    val implementation = Implementation()

    open class Implementation {
        open fun addSuppressed(cause: Throwable, exception: Throwable) {
            cause.addSuppressed(exception)
        }
    }
}
