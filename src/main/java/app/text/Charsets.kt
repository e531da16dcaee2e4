/*
 * Holds UTF-8 in DEFAULT, a static field that Java callers can read directly.
 */
package app.text

import java.nio.charset.Charset

object Charsets {
    @JvmField
    val DEFAULT: Charset = kotlin.text.Charsets.UTF_8
}
