// Stand-in for the icon download manager library (not served): one download request, with the
// field names the app sets: b id, d destination, e retry policy, i listener, j headers, k priority.
package com.c.a;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class c_2 {
    public enum a_2 { a, b, c }

    final Uri uri;
    public int b;
    public Uri d;
    public com.c.a.a_2 e;
    public e i;
    public final Map<String, String> j = new HashMap<>();
    public a_2 k = a_2.b;

    public c_2(Uri uri) {
        this.uri = uri;
    }
}
