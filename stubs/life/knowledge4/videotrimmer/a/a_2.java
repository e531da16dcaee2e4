// Stand-in for the video trimmer library (not served): told how a trim goes, e() started,
// a(uri) saved, f() cancelled, a(message) failed.
package life.knowledge4.videotrimmer.a;

import android.net.Uri;

public interface a_2 {
    void e();

    void a(Uri uri);

    void f();

    void a(String message);
}
