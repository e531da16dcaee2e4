package app.io

import app.ExceptionHelper.suppressException
import java.io.Closeable
import java.io.IOException

object Closeables {

    /**
     * Closes a [Closeable]. If [throwable] is not null, an error thrown while closing is added to it
     * as a suppressed exception instead of being thrown.
     *
     * @receiver a closeable.
     * @param throwable the exception already thrown, or null.
     * @see [Closeable.close]
     */
    @JvmStatic
    @Throws(IOException::class)
    inline fun Closeable.closeFinally(throwable: Throwable?) {
        // With no pending exception, a failure while closing propagates to the caller.
        if (throwable == null) {
            close()
        } else {
            try {
                close()
            } catch (e: Throwable) {
                // Any close error, even an Error, is attached here so the original exception stays
                // the one that propagates.
                throwable.suppressException(e)
            }
        }
    }
}
