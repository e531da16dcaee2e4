// Stand-in for the search, convert and ads APIs that the app calls (not reachable from here): one
// small HTTP server on 127.0.0.1 at a free port, working from the data files beside it.
//   /search?query=Q   {"status":"ok","items":[...]}: the catalogue's videos that hold every word of Q
//   /convert?v=ID     {"state":"processing","percentage":"N"} on the first polls of a catalogue id,
//                     then {"state":"ok","download":"<server>/files/ID.mp3"}; other ids: "failed"
//   /ads              the app list as a photo set: {"stat":"ok","photoset":{"photo":[...]}}
//   /files/ID.mp3, /thumbs/ID.png, /icons/PACKAGE.png   the files that those answers name, for the
//                     ids and packages in the data files; anything else is 404
// Tests and the README's start point the app's address settings at url().
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class ApiServer {
    /**
     * Polls answered "processing" before a conversion is done.
     */
    static final int CONVERT_POLLS = 3;

    private final HttpServer server;
    private final JSONArray catalogue;
    private final JSONArray apps;
    private final Map<String, Integer> polls = new HashMap<>();

    private ApiServer() throws IOException, JSONException {
        catalogue = new JSONArray(new String(read("catalogue.json"), StandardCharsets.UTF_8));
        apps = new JSONArray(new String(read("apps.json"), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer start() throws IOException, JSONException {
        return new ApiServer();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parameters(exchange.getRequestURI().getRawQuery());
        try {
            if (path.equals("/search")) {
                send(exchange, "application/json", search(query.get("query")).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/convert")) {
                send(exchange, "application/json", convert(query.get("v")).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/ads")) {
                send(exchange, "application/json", ads().toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/") && find(catalogue, "videoId", path.substring(7).replace(".mp3", "")) != null) {
                send(exchange, "audio/mpeg", read("song.mp3"));
            } else if (path.startsWith("/thumbs/") && find(catalogue, "videoId", path.substring(8).replace(".png", "")) != null
                    || path.startsWith("/icons/") && find(apps, "package", path.substring(7).replace(".png", "")) != null) {
                send(exchange, "image/png", read("picture.png"));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private JSONObject search(String text) throws JSONException {
        String[] words = text == null ? new String[0] : text.toLowerCase(Locale.ROOT).trim().split("\\s+");
        JSONArray items = new JSONArray();
        for (int i = 0; i < catalogue.length(); i++) {
            JSONObject video = catalogue.getJSONObject(i);
            String haystack = (video.getString("title") + " " + video.getString("channelTitle") + " "
                    + video.getString("description")).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : words) {
                all &= haystack.contains(word);
            }
            if (all) {
                items.put(new JSONObject(video.toString())
                        .put("thumbnail", url() + "/thumbs/" + video.getString("videoId") + ".png"));
            }
        }
        return new JSONObject().put("status", "ok").put("items", items);
    }

    private synchronized JSONObject convert(String id) throws JSONException {
        if (id == null || find(catalogue, "videoId", id) == null) {
            return new JSONObject().put("state", "failed");
        }
        // Progress in this stub depends only on how many times the id has been polled: with
        // CONVERT_POLLS at 3 the first three polls answer 25, 50 and 75 percent and the fourth
        // answers ok. Removing the count then makes the next poll of that id start again at 25,
        // whereas a real conversion reports the work actually done.
        int poll = polls.containsKey(id) ? polls.get(id) + 1 : 1;
        if (poll <= CONVERT_POLLS) {
            polls.put(id, poll);
            return new JSONObject().put("state", "processing").put("percentage", String.valueOf(100 * poll / (CONVERT_POLLS + 1)));
        }
        polls.remove(id);
        return new JSONObject().put("state", "ok").put("download", url() + "/files/" + id + ".mp3");
    }

    private JSONObject ads() throws JSONException {
        JSONArray photos = new JSONArray();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            photos.put(new JSONObject()
                    .put("title", app.getString("package") + "_" + app.getString("name"))
                    .put("url_s", url() + "/icons/" + app.getString("package") + ".png")
                    .put("description", new JSONObject().put("_content", app.getString("description"))));
        }
        return new JSONObject().put("stat", "ok").put("photoset", new JSONObject().put("photo", photos));
    }

    private static JSONObject find(JSONArray list, String key, String value) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString(key).equals(value)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private static Map<String, String> parameters(String rawQuery) throws IOException {
        Map<String, String> parameters = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    parameters.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return parameters;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] read(String name) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream(name)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
    }
}
