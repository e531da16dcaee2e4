package com.free.mp3.music.download.songsdownload.Utils;

/**
 * remove illegal characters from a string so that
 * they can be used as filenames on disk
 */
public final class FileNameSanitizer {
    /**
     * removes the characters | \ ? * &lt; " : &gt; / ( ) from input
     *
     * @param input name of the file
     * @return normalized string acceptable to use as filename
     */
    public static String removeIllegalChars(String input) {
        // Characters are deleted rather than replaced, so "a:b" becomes "ab" and an input made
        // only of these becomes empty. Null input throws NullPointerException.
        String[] illegalchars = new String[]{"|", "\\", "?", "*", "<", "\"", ":", ">", "/","(",")"};
        for (int i = 0; i < illegalchars.length; i++) {
            input = input.replace(illegalchars[i], "");
        }

        return input;
    }
}
