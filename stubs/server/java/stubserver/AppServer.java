package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's server, which can't be had: a small HTTP server on 127.0.0.1 that answers
 * the app's requests from the data files in stubs/server/data. Each request's parameters come
 * form-encoded in its body or query.
 */
public class AppServer {

    /** The key that the app's CipherUtils decrypts data fields with. */
    private static final byte[] KEY = "vdm-lyrics-key16".getBytes(StandardCharsets.UTF_8);

    private final HttpServer http;
    private final JsonArray lyrics;
    /** The path of each request, in the order they came. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** The likes and shares of each picture, and the follows, as they came. */
    public final Map<String, Integer> pictureCounts = Collections.synchronizedMap(new LinkedHashMap<String, Integer>());
    /** The lyrics feedback reports, as they came. */
    public final List<Map<String, String>> lyricsReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** The memes: those of memes.json, then the ones posted. */
    private final JsonArray memes;
    /** The posted memes' pictures, by path. */
    private final Map<String, byte[]> memeImages = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
    /** The meme reports, as they came. */
    public final List<Map<String, String>> memeReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public AppServer(int port) throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get("stubs/server/data/lyrics.json"), StandardCharsets.UTF_8)) {
            lyrics = JsonParser.parseReader(in).getAsJsonArray();
        }
        memes = JsonParser.parseString(read("memes.json")).getAsJsonArray();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        byte[] body;
        try {
            body = path.startsWith("/meme/image/") ? memeImages.get(path) : file(path);
            if (body == null) {
                String reply = reply(path, params);
                body = reply == null ? null : reply.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            body = null;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        int code = body == null ? 404 : 200;
        if (body != null && range != null && range.matches("bytes=\\d+-")) {
            // A file asked for from an offset: its rest, or 416 past its end.
            int start = Integer.parseInt(range.substring(6, range.length() - 1));
            code = start < body.length ? 206 : 416;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (body.length - 1) + "/" + body.length);
            body = start < body.length ? Arrays.copyOfRange(body, start, body.length) : null;
        }
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".html") ? "text/html; charset=utf-8"
                : path.endsWith(".png") ? "image/png" : path.endsWith(".apk") ? "application/vnd.android.package-archive"
                : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
        body = body == null ? new byte[0] : body;
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String reply(String path, Map<String, String> params) throws Exception {
        switch (path) {
            case "/music/lyrics/search":
                return searchLyrics(params.getOrDefault("song_title", ""), params.getOrDefault("singer", ""));
            case "/music/lyrics/feedback":
                lyricsReports.add(params);
                return status("1");
            case "/push/pull":
                return pushMessages(Long.parseLong(params.getOrDefault("lastid", "0")));
            case "/settings":
            case "/update/check":
                return read(path.equals("/settings") ? "settings.json" : "update.json");
            case "/video/detail":
                return find("videos.json", "id", params.get("id"));
            case "/video/share":
                // The share link and picture of the video at the page's url; none for other pages.
                for (JsonElement entry : JsonParser.parseString(read("videos.json")).getAsJsonArray()) {
                    JsonObject video = entry.getAsJsonObject();
                    if (params.getOrDefault("url", "").endsWith(video.get("url").getAsString())) {
                        return "{\"link\":\"/video/detail?id=" + video.get("id").getAsString()
                                + "\",\"image\":\"" + video.get("image").getAsString() + "\"}";
                    }
                }
                return null;
            case "/movie/filters":
            case "/tvshow/filters":
                return "{\"status\":\"1\",\"data\":" + list(path).get("filters") + "}";
            case "/movie/list":
            case "/tvshow/list":
                return page(list(path).getAsJsonArray("movies"), params);
            case "/meme/like":
            case "/meme/download":
            case "/picture/like":
            case "/picture/share":
            case "/user/follow":
                // A like or unlike moves the picture's likes; a share or follow is counted.
                String key = params.getOrDefault("id", params.get("follow_uid")) + ":" + path;
                pictureCounts.merge(key, "unlike".equals(params.get("action")) ? -1 : 1, Integer::sum);
                return "{\"code\":1000,\"count\":" + pictureCounts.get(key) + "}";
            case "/meme/list":
                synchronized (memes) {
                    JsonArray found = new JsonArray();
                    for (JsonElement meme : memes) {
                        found.add(meme(meme.getAsJsonObject(), false));
                    }
                    return page(found, params);
                }
            case "/meme/post":
                return postMeme(params);
            case "/meme/delete":
                return deleteMeme(params.get("id"), params.get("token"));
            case "/meme/report":
                memeReports.add(params);
                return status("1");
            case "/config":
                return "{\"status\":\"1\",\"data\":" + read("config.json") + "}";
            case "/business/ad":
            case "/business/i2i":
                return businessApps(path.endsWith("i2i") ? params.get("publishId") : null, params);
            default:
                return null;
        }
    }

    /** A copy of the meme with its pictures' urls on this server, and its token only if asked for. */
    private JsonObject meme(JsonObject meme, boolean withToken) {
        JsonObject copy = meme.deepCopy();
        copy.addProperty("orig_img", "http://127.0.0.1:" + port() + meme.get("orig_img").getAsString());
        copy.addProperty("share_url", "http://127.0.0.1:" + port() + meme.get("share_url").getAsString());
        if (!withToken) {
            copy.remove("token");
        }
        return copy;
    }

    /** Keeps a posted meme and its picture; the reply gives the meme with its delete token. */
    private String postMeme(Map<String, String> params) {
        synchronized (memes) {
            String image = "/meme/image/p" + (memeImages.size() + 1) + ".jpg";
            memeImages.put(image, Base64.getDecoder().decode(params.get("image")));
            JsonObject meme = new JsonObject();
            meme.addProperty("id", "p" + memeImages.size());
            meme.addProperty("tag", params.getOrDefault("tag", "new"));
            meme.addProperty("orig_img", image);
            meme.addProperty("share_url", image);
            meme.addProperty("share_msg", "");
            meme.addProperty("uploader", "me");
            meme.addProperty("like_num", 0);
            meme.addProperty("download_num", "0");
            meme.addProperty("token", UUID.randomUUID().toString());
            memes.add(meme);
            return "{\"status\":\"1\",\"data\":" + meme(meme, true) + "}";
        }
    }

    /** Deletes the meme when the token is its own. */
    private String deleteMeme(String id, String token) {
        synchronized (memes) {
            for (int i = 0; i < memes.size(); i++) {
                JsonObject meme = memes.get(i).getAsJsonObject();
                if (meme.get("id").getAsString().equals(id) && meme.get("token").getAsString().equals(token)) {
                    memes.remove(i);
                    return status("1");
                }
            }
        }
        return status("0");
    }

    /** The movie or show list's data file. */
    private static JsonObject list(String path) throws IOException {
        return JsonParser.parseString(read(path.startsWith("/movie") ? "movies.json" : "tvshows.json")).getAsJsonObject();
    }

    /**
     * The entries whose fields match every filter asked for ("All" or key=default match all; values
     * joined with "+" match any of them), one page of page_size at page_num, with their total.
     */
    private static String page(JsonArray entries, Map<String, String> params) {
        int size = Integer.parseInt(params.getOrDefault("page_size", "27"));
        int number = Integer.parseInt(params.getOrDefault("page_num", "1"));
        JsonArray found = new JsonArray();
        for (JsonElement entry : entries) {
            boolean matches = true;
            for (Map.Entry<String, String> param : params.entrySet()) {
                JsonElement field = entry.getAsJsonObject().get(param.getKey());
                if (field != null && !param.getValue().equals("All")
                        && !Arrays.asList(param.getValue().split("\\+")).contains(field.getAsString())) {
                    matches = false;
                }
            }
            if (matches) {
                found.add(entry);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = (number - 1) * size; i < Math.min(found.size(), number * size); i++) {
            page.add(found.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "1");
        reply.addProperty("total", found.size());
        reply.add("data", page);
        return reply.toString();
    }

    /**
     * The promoted apps, or with a publishId the other apps of that app's category, size to a page
     * at page p, under the list's title.
     */
    private static String businessApps(String publishId, Map<String, String> params) throws IOException {
        JsonObject file = JsonParser.parseString(read("business_apps.json")).getAsJsonObject();
        String category = null;
        for (JsonElement app : file.getAsJsonArray("apps")) {
            if (app.getAsJsonObject().get("id").getAsString().equals(publishId)) {
                category = app.getAsJsonObject().get("category").getAsString();
            }
        }
        JsonArray apps = new JsonArray();
        for (JsonElement app : file.getAsJsonArray("apps")) {
            JsonObject entry = app.getAsJsonObject();
            if (publishId == null || (!entry.get("id").getAsString().equals(publishId)
                    && entry.get("category").getAsString().equals(category))) {
                apps.add(entry);
            }
        }
        Map<String, String> paging = new LinkedHashMap<>();
        paging.put("page_size", params.getOrDefault("size", "20"));
        paging.put("page_num", params.getOrDefault("p", "1"));
        JsonObject reply = JsonParser.parseString(page(apps, paging)).getAsJsonObject();
        reply.add("title", file.get("title"));
        return reply.toString();
    }

    /** The entry of a data file's list whose field has this value, or null. */
    private static String find(String name, String field, String value) throws IOException {
        for (JsonElement entry : JsonParser.parseString(read(name)).getAsJsonArray()) {
            if (entry.getAsJsonObject().get(field).getAsString().equals(value)) {
                return entry.toString();
            }
        }
        return null;
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs/server/data", name)), StandardCharsets.UTF_8);
    }

    /**
     * A file of data/pages, images, apk, ad or plugins under /pages/, /images/, /apk/, /ad/ or
     * /plugins/, or null.
     */
    private static byte[] file(String path) throws IOException {
        Path data = Paths.get("stubs/server/data").toAbsolutePath().normalize();
        Path file = data.resolve(path.substring(1)).normalize();
        if (!path.matches("/(pages|images|apk|ad|plugins)/.+") || !file.startsWith(data) || !Files.isRegularFile(file)) {
            return null;
        }
        return Files.readAllBytes(file);
    }

    /**
     * The push messages newer than lastid, their image paths made whole against this server, and
     * the newest id as the next lastid.
     */
    private String pushMessages(long lastId) throws IOException {
        JsonArray found = new JsonArray();
        long newest = lastId;
        for (JsonElement entry : JsonParser.parseString(read("push_messages.json")).getAsJsonArray()) {
            JsonObject message = entry.getAsJsonObject();
            long id = message.get("id").getAsLong();
            if (id > lastId) {
                if (message.has("image_url")) {
                    message.addProperty("image_url", "http://127.0.0.1:" + port() + message.get("image_url").getAsString());
                }
                found.add(message);
                newest = Math.max(newest, id);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "1");
        reply.addProperty("lastid", String.valueOf(newest));
        reply.add("data", found);
        return reply.toString();
    }

    /**
     * Entries whose title holds the song title and whose singer holds the given singer (any singer
     * when none is given), case aside.
     */
    private String searchLyrics(String title, String singer) throws Exception {
        JsonArray found = new JsonArray();
        if (!title.isEmpty()) {
            for (JsonElement entry : lyrics) {
                JsonObject song = entry.getAsJsonObject();
                if (contains(song, "song_title", title) && contains(song, "singer", singer)) {
                    found.add(song);
                }
            }
        }
        if (found.size() == 0) {
            return status("0");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "1");
        reply.addProperty("data", encrypt(found.toString()));
        return reply.toString();
    }

    private static boolean contains(JsonObject song, String field, String part) {
        return song.get(field).getAsString().toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    private static String status(String status) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        return new Gson().toJson(reply);
    }

    static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static void parse(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
