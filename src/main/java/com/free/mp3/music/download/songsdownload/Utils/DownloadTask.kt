/*
 * Polls a conversion endpoint on a background thread until it reports a finished file, passing
 * status codes and the final link to a DownloadListener. doInBackground builds the request URL
 * from its first argument and repeats GET requests, reading the "state" field from each JSON
 * reply. publishProgress sends values to onProgressUpdate on the main thread, but onComplete is
 * called directly from the worker thread.
 */
package com.free.mp3.music.download.songsdownload.Utils

import android.net.Uri
import android.os.AsyncTask
import app.io.Closeables
import app.io.StreamUtils
import app.text.Charsets
import org.json.JSONObject
import java.io.InputStreamReader
import java.io.StringWriter
import java.net.HttpURLConnection
import java.net.URL

class DownloadTask(private val listener: DownloadListener) :
    AsyncTask<String, Int, Int>() {
    interface DownloadListener {
        fun onProgress(progress: Int)
        fun onComplete(url: String?)
    }

    companion object {
        /**
         * The convert API's address, a setting: tests and the README's start point it at the
         * stand-in server.
         */
        @JvmField
        var convertUrl = "https://www.api.example/convert.php"
    }

    private var downloadUrl: String? = ""
    public override fun onProgressUpdate(vararg progress: Int?) {
        // progress[0] is the status code given to publishProgress (0 while processing, 1 when
        // done, 2 for any other state), and only this value reaches the listener; progress[1] just
        // has to be non-null, or a NullPointerException is thrown.
        val status = progress[0]!!
        // Both values must be present
        progress[1]!!
        listener.onProgress(status)
    }

    public override fun doInBackground(vararg yt: String): Int {
        val query = yt[0]
        val b = Uri.Builder()
        b.appendQueryParameter("v", query)
        b.appendQueryParameter("f", "mp3")
        val encodedQuery: String? = b.build().getEncodedQuery()
        // For example, the argument "abc" gives "<convertUrl>?v=abc&f=mp3", with the argument
        // percent-encoded by Uri.Builder.
        val requestUrl = "$convertUrl?$encodedQuery"
        var state = ""
        var response: JSONObject
        downloadUrl = ""
        do {
            try {
                // Create URL
                val endpoint = URL(requestUrl)
                val connection = endpoint.openConnection() as HttpURLConnection
                connection.setRequestMethod("GET")

                connection.setDoInput(true)
                connection.setConnectTimeout(5000)
                connection.setReadTimeout(5000)
                connection.setRequestProperty("Referer", "https://www.site.example/?q=" + query)
                connection.connect()
                val reader = InputStreamReader(connection.getInputStream(), Charsets.DEFAULT)
                var failure: Throwable? = null
                // The reader is closed in the finally block; if copying failed, any error from
                // closing is attached to that failure as a suppressed exception instead of
                // replacing it.
                val body: String = try {
                    val writer = StringWriter()
                    StreamUtils.copy(reader, writer)
                    writer.toString()
                } catch (e: Throwable) {
                    failure = e
                    throw e
                } finally {
                    with(Closeables) { reader.closeFinally(failure) }
                }

                // Create JSON Object
                response = JSONObject(body)
                state = response.getString("state")
            } catch (e: Exception) {
                e.printStackTrace()
                // Any network, timeout or JSON error goes straight to the loop condition with
                // state unchanged (never "ok"), so the request is retried at once with no delay
                // until the task is cancelled.
                continue
            }

            try {
                if (state == "processing") {
                    val percentage: String = response.getString("percentage")
                    try {
                        // percentage.toInt() throws NumberFormatException for a non-integer value;
                        // it is caught here so polling continues.
                        publishProgress(0, percentage.toInt())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (state == "ok") {
                    downloadUrl = response.getString("download")
                    try {
                        publishProgress(1, 0)
                        // onComplete runs on this background thread, not on the main thread.
                        listener.onComplete(downloadUrl)
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                } else {
                    try {
                        publishProgress(2, 0)
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } while (state != "ok" && !isCancelled)
        println("request processed.")
        return 0
    }

    public override fun onPostExecute(result: Int) {}
}
