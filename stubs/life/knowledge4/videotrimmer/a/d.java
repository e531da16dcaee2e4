// Stand-in for the video trimmer library (not served): g() is called once the video is read.
package life.knowledge4.videotrimmer.a;

public interface d {
    void g();
}
