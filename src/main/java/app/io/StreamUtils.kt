package app.io

import java.io.Reader
import java.io.Writer

object StreamUtils {

    /**
     * Copies every character of [reader] to [writer] and returns how many there were.
     */
    @JvmStatic
    fun copy(reader: Reader, writer: Writer): Long = reader.copyTo(writer)
}
