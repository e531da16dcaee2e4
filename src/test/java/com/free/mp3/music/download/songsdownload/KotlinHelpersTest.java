/*
 * Pins down two small helpers: Closeables.closeFinally, which closes a resource while an earlier
 * exception may be in flight, and the dot search in StringSearch. Both closeFinally tests share
 * one Closeable that always throws the same closeError instance, so the tests can assert identity.
 */
package com.free.mp3.music.download.songsdownload;

import org.junit.Test;

import java.io.Closeable;
import java.io.IOException;

import app.io.Closeables;
import app.text.StringSearch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

public class KotlinHelpersTest {
    private final IOException closeError = new IOException("close");
    private final Closeable failing = () -> {
        throw closeError;
    };

    @Test
    public void closeFinallyKeepsTheFirstExceptionAndAttachesTheCloseError() throws IOException {
        IllegalStateException first = new IllegalStateException("read");
        // This call returns normally: the close error is attached to first as a suppressed
        // exception, not thrown.
        Closeables.closeFinally(failing, first);
        assertArrayEquals(new Throwable[]{closeError}, first.getSuppressed());
    }

    @Test
    public void closeFinallyWithoutAnExceptionThrowsTheCloseError() {
        try {
            Closeables.closeFinally(failing, null);
            fail();
        } catch (IOException e) {
            // With no earlier exception, the close error itself is rethrown, not wrapped.
            assertSame(closeError, e);
        }
    }

    @Test
    public void indexOfDotFindsTheFirstDotInStringsAndOtherSequences() {
        // Searching "a.b.c" from index 2 skips the dot at 1 and finds the one at 3.
        assertEquals(3, StringSearch.indexOfDot("a.b.c", 2));
        // A negative start acts like 0. Text with no dot gives -1, and so does a start past the
        // end.
        assertEquals(2, StringSearch.indexOfDot(new StringBuilder("ab.c.d"), -5));
        assertEquals(-1, StringSearch.indexOfDot(new StringBuilder("abc"), 0));
        assertEquals(-1, StringSearch.indexOfDot(new StringBuilder("a.b"), 9));
        // With these arguments the default variant returns 1, not the 3 that indexOfDot gives from
        // index 2.
        assertEquals(1, StringSearch.indexOfDotDefault("a.b.c", 2, 2));
    }
}
