package app.text

open class StringSearch : TextBase {
    constructor() : super()

    companion object {

        /**
         * Searches [sequence] for the first '.', starting from [startIndex], or from 0 when bit 2 of [mask] is set.
         */
        @JvmStatic
        fun indexOfDotDefault(sequence: CharSequence, startIndex: Int, mask: Int): Int {
            // Mask value 2 replaces startIndex with 0, so the whole sequence is searched; other
            // mask bits are ignored.
            return sequence.indexOfDot(if ((mask and 2) != 0) 0 else startIndex)
        }

        /**
         * Returns the index within this char sequence of the first '.', starting from the specified [startIndex],
         * or -1 if there is none.
         *
         * @param startIndex The index to start searching from. An index less than 0 is treated as 0.
         */
        @JvmStatic
        fun CharSequence.indexOfDot(startIndex: Int): Int {
            // Strings take String.indexOf at the end; other sequences are scanned char by char
            // below.
            val isString = this is String
            if (!isString) {
                val chars = charArrayOf('.')
                if (isString) {
                    val first = chars[0]
                    return indexOf(first, startIndex)
                }
                var index = startIndex
                // A negative start is clamped to 0, matching String.indexOf.
                if (index < 0) {
                    index = 0
                }
                val lastIndex = length - 1
                // A start past the end, or an empty sequence (lastIndex -1), returns -1 without
                // reading any character.
                if (index <= lastIndex) {
                    while (true) {
                        val charAt = this[index]
                        var charIndex = 0
                        var matched: Boolean
                        // Check the current character against each searched character
                        while (true) {
                            if (charIndex > chars.size - 1) {
                                matched = false
                                break
                            }
                            if (chars[charIndex] == charAt) {
                                matched = true
                                break
                            }
                            charIndex++
                        }
                        if (matched) {
                            return index
                        }
                        // The scan stops after the last character; for "ab", lastIndex is 1.
                        if (index == lastIndex) {
                            return -1
                        }
                        index++
                    }
                }
                return -1
            }
            return indexOf('.', startIndex)
        }
    }
}
