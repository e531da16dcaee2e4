// Stand-in for the icon download manager library (not served): told when a download ends,
// a(request) on success, a(request, message) on failure, on the main thread.
package com.c.a;

public interface e {
    void a(c_2 request);

    void a(c_2 request, String message);
}
