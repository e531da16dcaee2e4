// Stand-in for the icon download manager library (not served): a.a(request) queues a request and
// returns its id; a worker thread downloads the URI with the request's headers to its destination
// path, then calls the request's listener on the main thread.
package com.c.a;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class h {
    public Queue a;

    public h(char threads) {
        a = new Queue(Math.max(1, threads));
    }

    public static final class Queue {
        private final AtomicInteger lastId = new AtomicInteger();
        private final ExecutorService workers;
        private final Handler mainThread = new Handler(Looper.getMainLooper());

        Queue(int threads) {
            workers = Executors.newFixedThreadPool(threads);
        }

        /**
         * This stub never reads the retry policy e or the priority k: each request gets exactly
         * one attempt and runs in the order it was queued on the fixed pool. In a download manager
         * those fields exist to allow retries and ordering by priority.
         */
        public int a(final c_2 request) {
            request.b = lastId.incrementAndGet();
            workers.execute(new Runnable() {
                @Override
                public void run() {
                    String error = null;
                    try {
                        download(request);
                    } catch (IOException e) {
                        error = String.valueOf(e.getMessage());
                    }
                    final String message = error;
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            if (request.i == null) {
                                return;
                            }
                            if (message == null) {
                                request.i.a(request);
                            } else {
                                request.i.a(request, message);
                            }
                        }
                    });
                }
            });
            return request.b;
        }

        private static void download(c_2 request) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
            for (Map.Entry<String, String> header : request.j.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try {
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    throw new IOException("HTTP " + code);
                }
                File destination = new File(request.d.getPath());
                destination.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            } finally {
                connection.disconnect();
            }
        }
    }
}
