// Stand-in for every server the app reaches: its own REST server (ApiService), the Firebase
// realtime database and storage (read by the stand-ins in stubs/src/com/google/firebase), the
// YouTube Data API's video lookup, and the hosts of the mushaf pages, Quran audio and azan files.
// Plain JDK, one file: `java stubs/server/stubserver/AlmoazinServer.java [port] [data folder]`.
//
// The data folder holds one JSON array per kind (posts.json, videos.json, places.json, ...), read
// on every call and written back when a call stores or counts something, and files/, whose files
// are served as they lie (GET or HEAD of <path> gives files/<path>, a missing one is a 404).
// A string "{base}" in the data is answered as the address the client used, e.g.
// "http://127.0.0.1:8099/", so image addresses work on any port.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public final class AlmoazinServer {

    public static final int DEFAULT_PORT = 8099;
    public static final String DEFAULT_DATA = "stubs/server/data";

    /** Form fields stored as numbers; every other field is stored as text. */
    private static final Set<String> NUMERIC = Set.of("cal_method", "timeZone", "lat", "lng", "userId", "active",
            "numberInSurah", "juz", "sura", "manzil", "ruku", "hizbQuarter", "sajda", "page");

    private final Path data;
    private final boolean log;

    private AlmoazinServer(Path data, boolean log) {
        this.data = data;
        this.log = log;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path data = Paths.get(args.length > 1 ? args[1] : DEFAULT_DATA);
        if (!Files.isDirectory(data)) throw new IOException("No data folder " + data.toAbsolutePath());
        start(port, data, true);
        System.out.println("Almoazin stand-in server on http://127.0.0.1:" + port + "/, data in " + data.toAbsolutePath());
    }

    /** Starts the server on 127.0.0.1:port over the data folder; stop it with stop(0). */
    public static HttpServer start(int port, Path dataDir) throws IOException {
        return start(port, dataDir, false);
    }

    private static HttpServer start(int port, Path dataDir, boolean log) throws IOException {
        AlmoazinServer handler = new AlmoazinServer(dataDir, log);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", handler::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "almoazin-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return server;
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String route = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        int code = 500;
        try {
            Map<String, String> form = form(ex);
            Object answer;
            synchronized (this) {
                answer = answer(route, form);
            }
            if (answer != null) {
                String host = ex.getRequestHeaders().getFirst("Host");
                String base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
                send(ex, code = 200, "application/json; charset=utf-8", Json.write(answer, base, false).getBytes(StandardCharsets.UTF_8));
            } else {
                code = serveFile(ex, method, route);
            }
        } catch (Exception e) {
            send(ex, code = 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
            if (log) System.out.println(method + " /" + route + " " + code);
        }
    }

    /** The JSON answer of an endpoint, or null when the path is not one (then it names a file). */
    private Object answer(String route, Map<String, String> form) throws IOException {
        switch (route) {
            case "azanFiles/get": return map("model", list("azanFiles"));
            case "postsApi/get": return map("posts", list("posts"));
            case "postsApi/getLastPosts": return map("posts", around(list("posts"), number(form.get("postId"))));
            case "getIslamicPlaces": return map("locations", list("places"));
            case "searchAboutCity": return map("locations", searchCity(form.get("city")));
            case "youtube/get": return map("sucess", true, "videos", list("videos"));
            case "youtube/v3/videos": return map("items", lookUpVideo(form.get("id")));
            case "books_api/getAllBooks": return map("model", list("books"));
            case "almozinAdsApi/getAds": return map("model", list("ads"));
            case "quran/getAyahsOfSura": return map("ayahs", ayahsOfSura(number(form.get("suraId"))));
            case "customerServiceApi/add": return store("messages", form);
            case "youtube/add": return store("videos", form, "showNum", 0L, "shareNum", 0L, "timeStampe", System.currentTimeMillis());
            case "insertNewIslamicPlaces": return store("places", form);
            case "quran/addAyah": return store("ayahs", form);
            case "almozinAdsApi/addImpationsGoogleAds": return store("adImpressions", form);
            // Counts per column id in each item's "counts"; the columns the app shows also bump its field.
            case "youtube/update": return count("videos", form.get("videoId"), form.get("columnId"), Map.of(1L, "showNum", 2L, "shareNum"));
            case "postsApi/update": return count("posts", form.get("postId"), form.get("columnId"), Map.of(4L, "showNum"));
            case "almozinAdsApi/updateAd": return count("ads", form.get("adId"), form.get("columnId"), Map.of());
            case "youtube/updateIslamicPlace": return count("places", form.get("placeId"), form.get("columnId"), Map.of());
            case "almozinAdsApi/checkUserBlocked":
                return map("sucess", true, "blocked", list("blockedDevices").contains(form.get("device_id")), "admobUnits", list("admobUnits"));
            case "userApi/removeUser": return map("sucess", true);
            default:
                // Any method on a Firebase path gets the node back and changes nothing, so a PUT,
                // PATCH, POST or DELETE writes nothing, unlike the Firebase REST API. Query
                // parameters such as auth, orderBy or shallow are ignored.
                return route.startsWith("firebase/") && route.endsWith(".json")
                        ? firebaseNode(route.substring(9, route.length() - 5)) : null;
        }
    }

    /** The posts nearest by id to the given one, itself included, in the data's order. */
    private static List<Object> around(List<Object> posts, long postId) {
        List<Object> nearest = new ArrayList<>(posts);
        nearest.sort(Comparator.comparingLong(p -> Math.abs(number(((Map<?, ?>) p).get("id")) - postId)));
        List<Object> chosen = nearest.subList(0, Math.min(7, nearest.size()));
        List<Object> result = new ArrayList<>(posts);
        result.retainAll(chosen);
        return result;
    }

    private List<Object> searchCity(String city) throws IOException {
        List<Object> found = new ArrayList<>();
        if (city == null) return found;
        String text = city.trim().toLowerCase(Locale.ROOT);
        for (Object place : list("places")) {
            Map<?, ?> p = (Map<?, ?>) place;
            for (Object name : new Object[]{p.get("name"), p.get("nameAr")}) {
                if (name != null && name.toString().toLowerCase(Locale.ROOT).contains(text)) {
                    found.add(place);
                    break;
                }
            }
        }
        return found;
    }

    /**
     * YouTube's answer for a video id: the video's item in the stand-in's own catalogue
     * (youtube.json, made-up videos that the app's server does not hold yet), or no items for an
     * id that the catalogue does not hold, as the real API answers.
     */
    private List<Object> lookUpVideo(String id) throws IOException {
        // Matches one id exactly and asks for no key. YouTube's videos.list also takes a
        // comma-separated list of ids and answers with kind, etag and pageInfo besides items.
        List<Object> items = new ArrayList<>();
        for (Object video : list("youtube")) {
            if (((Map<?, ?>) video).get("id").equals(id)) items.add(video);
        }
        return items;
    }

    private List<Object> ayahsOfSura(long sura) throws IOException {
        List<Object> ayahs = new ArrayList<>();
        for (Object a : list("ayahs")) {
            Map<?, ?> ayah = (Map<?, ?>) a;
            if (number(ayah.get("sura")) == sura) {
                ayahs.add(map("number", ayah.get("numberInSurah"), "text", ayah.get("text"), "audio", ayah.get("myaudio2")));
            }
        }
        return ayahs;
    }

    /** Appends the form as a new item with the next id (and the given extra fields). */
    private Object store(String kind, Map<String, String> form, Object... extra) throws IOException {
        List<Object> items = list(kind);
        long id = 0;
        for (Object item : items) id = Math.max(id, number(((Map<?, ?>) item).get("id")));
        Map<String, Object> item = map("id", id + 1);
        for (Map.Entry<String, String> field : form.entrySet()) {
            String value = field.getValue();
            Object stored = value;
            if (NUMERIC.contains(field.getKey())) {
                try {
                    stored = Json.parse(value.trim());
                } catch (RuntimeException notANumber) {
                    // kept as text
                }
            }
            item.put(field.getKey(), stored);
        }
        for (int i = 0; i < extra.length; i += 2) item.putIfAbsent((String) extra[i], extra[i + 1]);
        item.putIfAbsent("createAt", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        items.add(item);
        save(kind, items);
        return map("sucess", true, "id", id + 1);
    }

    @SuppressWarnings("unchecked")
    private Object count(String kind, String id, String column, Map<Long, String> fields) throws IOException {
        List<Object> items = list(kind);
        for (Object i : items) {
            Map<String, Object> item = (Map<String, Object>) i;
            if (id == null || number(item.get("id")) != number(id)) continue;
            long col = number(column);
            Map<String, Object> counts = (Map<String, Object>) item.computeIfAbsent("counts", k -> new LinkedHashMap<>());
            counts.put(String.valueOf(col), number(counts.get(String.valueOf(col))) + 1);
            String field = fields.get(col);
            if (field != null) item.put(field, number(item.get(field)) + 1);
            save(kind, items);
            return map("sucess", true);
        }
        return map("sucess", false);
    }

    /** A Firebase node: the first segment names a data file, the rest are keys or indexes in it. */
    private Object firebaseNode(String path) throws IOException {
        String[] segments = path.split("/");
        if (!segments[0].matches("[A-Za-z0-9_-]+") || !Files.isRegularFile(data.resolve(segments[0] + ".json"))) return null;
        Object node = list(segments[0]);
        for (int i = 1; i < segments.length && node != null; i++) {
            if (node instanceof Map) node = ((Map<?, ?>) node).get(segments[i]);
            else if (node instanceof List && segments[i].matches("\\d{1,9}") && Integer.parseInt(segments[i]) < ((List<?>) node).size())
                node = ((List<?>) node).get(Integer.parseInt(segments[i]));
            else node = null;
        }
        // A missing key or index gives null here, so the request falls through to the files and
        // usually ends in a 404, where Firebase answers 200 with the body null.
        return node;
    }

    private int serveFile(HttpExchange ex, String method, String route) throws IOException {
        Path root = data.resolve("files").toAbsolutePath().normalize();
        Path file = root.resolve(route).normalize();
        boolean head = method.equals("HEAD");
        if (!(head || method.equals("GET")) || !file.startsWith(root) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=utf-8", ("Not found: /" + route).getBytes(StandardCharsets.UTF_8));
            return 404;
        }
        String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp3") ? "audio/mpeg"
                : name.endsWith(".wav") ? "audio/wav" : name.endsWith(".pdf") ? "application/pdf"
                : name.endsWith(".json") ? "application/json" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        if (head) {
            ex.sendResponseHeaders(200, -1);
        } else {
            ex.sendResponseHeaders(200, Files.size(file));
            try (OutputStream out = ex.getResponseBody()) {
                Files.copy(file, out);
            }
        }
        return 200;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query string's fields and, for a form POST, the body's. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        decode(ex.getRequestURI().getRawQuery(), form);
        try (InputStream in = ex.getRequestBody()) {
            decode(new String(in.readAllBytes(), StandardCharsets.UTF_8), form);
        }
        return form;
    }

    private static void decode(String text, Map<String, String> form) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    @SuppressWarnings("unchecked")
    private List<Object> list(String kind) throws IOException {
        Path file = data.resolve(kind + ".json");
        if (!Files.isRegularFile(file)) return new ArrayList<>();
        return (List<Object>) Json.parse(Files.readString(file, StandardCharsets.UTF_8));
    }

    private void save(String kind, List<Object> items) throws IOException {
        Path tmp = data.resolve(kind + ".json.tmp");
        Files.writeString(tmp, Json.write(items, null, true), StandardCharsets.UTF_8);
        // One rename, so that a reader never finds the file missing.
        Files.move(tmp, data.resolve(kind + ".json"), StandardCopyOption.ATOMIC_MOVE);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static long number(Object value) {
        if (value instanceof Number) return ((Number) value).longValue();
        try {
            return value == null ? 0 : (long) Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Just enough JSON: objects (LinkedHashMap), arrays (ArrayList), strings, Long, Double, Boolean, null. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json p = new Json(text);
            Object value = p.value();
            p.space();
            if (p.i != text.length()) throw p.error();
            return value;
        }

        private Object value() {
            space();
            if (i >= s.length()) throw error();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                space();
                if (peek('}')) return map;
                do {
                    space();
                    String key = string();
                    space();
                    expect(':');
                    map.put(key, value());
                    space();
                } while (peek(','));
                expect('}');
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                space();
                if (peek(']')) return list;
                do {
                    list.add(value());
                    space();
                } while (peek(','));
                expect(']');
                return list;
            }
            if (c == '"') return string();
            for (String word : new String[]{"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String number = s.substring(start, i);
            if (number.isEmpty()) throw error();
            return number.matches("-?\\d{1,18}") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (i >= s.length()) throw error();
                char c = s.charAt(i++);
                if (c == '"') return sb.toString();
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: sb.append(e);
                }
            }
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private boolean peek(char c) {
            if (i < s.length() && s.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!peek(c)) throw error();
        }

        private IllegalArgumentException error() {
            return new IllegalArgumentException("Bad JSON at " + i);
        }

        /** Compact JSON; "{base}" in strings becomes base unless base is null; lines splits a top array by item. */
        static String write(Object value, String base, boolean lines) {
            StringBuilder out = new StringBuilder();
            if (lines && value instanceof List) {
                List<?> list = (List<?>) value;
                out.append('[');
                for (int k = 0; k < list.size(); k++) {
                    out.append(k == 0 ? "\n  " : ",\n  ");
                    write(list.get(k), base, out);
                }
                out.append(list.isEmpty() ? "]\n" : "\n]\n");
            } else {
                write(value, base, out);
            }
            return out.toString();
        }

        private static void write(Object value, String base, StringBuilder out) {
            if (value instanceof Map) {
                out.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    if (!first) out.append(',');
                    first = false;
                    write(String.valueOf(entry.getKey()), null, out);
                    out.append(':');
                    write(entry.getValue(), base, out);
                }
                out.append('}');
            } else if (value instanceof List) {
                out.append('[');
                boolean first = true;
                for (Object item : (List<?>) value) {
                    if (!first) out.append(',');
                    first = false;
                    write(item, base, out);
                }
                out.append(']');
            } else if (value instanceof String) {
                String text = base == null ? (String) value : ((String) value).replace("{base}", base);
                out.append('"');
                for (char c : text.toCharArray()) {
                    if (c == '"' || c == '\\') out.append('\\').append(c);
                    else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                    else out.append(c);
                }
                out.append('"');
            } else {
                out.append(value);
            }
        }
    }
}
