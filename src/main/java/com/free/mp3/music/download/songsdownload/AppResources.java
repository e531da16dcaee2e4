package com.free.mp3.music.download.songsdownload;

/**
 * The styleables that the app's own views read.
 */
public final class AppResources {
    public static final class Styleable {
        /**
         * Index 1 is the font file name, read from assets/fonts/.
         */
        public static final int[] CustomTextView = R.styleable.CustomTextView;
    }
}
