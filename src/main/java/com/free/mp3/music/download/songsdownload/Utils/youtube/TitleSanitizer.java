package com.free.mp3.music.download.songsdownload.Utils.youtube;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TitleSanitizer {
    private static final Pattern VIDEO_ID = Pattern.compile("(?:youtu\\.be/|[?&]v=)([\\w-]+)");

    /**
     * The id of a youtu.be/ID or watch?v=ID link, or null when the link holds none.
     */
    public static String extractVideoId(String link) {
        Matcher matcher = VIDEO_ID.matcher(link);
        return matcher.find() ? matcher.group(1) : null;
    }
}
