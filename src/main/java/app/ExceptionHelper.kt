package app

import app.lang.ThrowableUtils

/**
 * The receiver stays the primary exception; the argument is only attached to it.
 */
object ExceptionHelper {

    /**
     * Adds the specified [exception] to the list of suppressed exceptions of this exception.
     *
     * @see [Throwable.addSuppressed]
     */
    @JvmStatic
    inline fun Throwable.suppressException(exception: Throwable) {
        ThrowableUtils.implementation.addSuppressed(this, exception)
    }
}
