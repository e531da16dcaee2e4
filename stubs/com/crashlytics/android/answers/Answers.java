// Stand-in for the analytics SDK (not served): events are written to the log and sent nowhere.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", "event: " + event.eventName);
    }
}
