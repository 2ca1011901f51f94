// Stand-in for the maker's HTTP API server: serves get_pen_data.php and entries.json from its own store, and a check_license.php that always refuses.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One store per API key, filled by POSTs of JSON in the response formats, as the pen and the glucose sensor send
 * their readings: /store/pen?key=K replaces the pen state, /store/archive?key=K and /store/glucose?key=K append.
 */
public final class PenServerStandIn {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Set<String> STORE_PATHS = Set.of("/store/pen", "/store/archive", "/store/glucose");

    /** What one API key has: the pen state, the pen archive and the glucose entries. Guarded by itself. */
    private static final class Store {
        JsonObject pen;
        final List<JsonObject> archive = new ArrayList<>();
        final List<JsonObject> glucose = new ArrayList<>();
    }

    private final Map<String, Store> stores = new ConcurrentHashMap<>();
    private final HttpServer server;

    public PenServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String key = query.get("key");
            if ("POST".equals(method) && "/get_pen_data.php".equals(path)) {
                send(exchange, 200, penData(readJson(exchange)));
            } else if ("GET".equals(method) && "/entries.json".equals(path)) {
                entries(exchange, exchange.getRequestHeaders().getFirst("api-secret"), query.get("count"));
            } else if ("POST".equals(method) && "/check_license.php".equals(path)) {
                send(exchange, 200, json("status", "error", "message", "Лицензия не подтверждена",
                        "expiry_date", null, "user_id", null));
            } else if ("POST".equals(method) && key != null && STORE_PATHS.contains(path)) {
                storeReading(exchange, path, key);
            } else {
                send(exchange, 404, json("status", "error", "message", "Не найдено"));
            }
        }
    }

    /** get_pen_data.php: type current gives the pen state, type archive the entries of the last hours. */
    private JsonObject penData(JsonElement body) {
        JsonObject request = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        String key = string(request, "api_key");
        String type = string(request, "type");
        Store store = key == null ? null : stores.get(key);
        if (store != null) {
            synchronized (store) {
                if ("current".equals(type) && store.pen != null) {
                    return json("status", "success", "message", null, "data", store.pen);
                }
                if ("archive".equals(type)) {
                    // 48 hours when the request names none, as the app's request model defaults it.
                    long hours = request.has("hours") ? number(request, "hours") : 48L;
                    long since = System.currentTimeMillis() - hours * 3_600_000L;
                    JsonArray data = new JsonArray();
                    store.archive.stream().filter(entry -> number(entry, "created_at_ms") >= since).forEach(data::add);
                    return json("status", "success", "message", null, "data", data);
                }
            }
        }
        return json("status", "error", "message", "Неверный API ключ или нет данных", "data", null);
    }

    /** entries.json: the newest count glucose entries of the key, newest first by mills. */
    private void entries(HttpExchange exchange, String key, String countText) throws IOException {
        Store store = key == null ? null : stores.get(key);
        if (store == null) {
            send(exchange, 401, json("status", "error", "message", "Неверный api-secret"));
            return;
        }
        List<JsonObject> sorted;
        synchronized (store) {
            sorted = new ArrayList<>(store.glucose);
        }
        sorted.sort(Comparator.comparingLong((JsonObject entry) -> number(entry, "mills")).reversed());
        long count = countText != null && countText.matches("\\d{1,9}") ? Long.parseLong(countText) : 10L;
        JsonArray data = new JsonArray();
        sorted.stream().limit(count).forEach(data::add);
        send(exchange, 200, data);
    }

    /** /store/pen replaces the pen state; /store/archive and /store/glucose append one entry or an array. */
    private void storeReading(HttpExchange exchange, String path, String key) throws IOException {
        JsonElement body = readJson(exchange);
        boolean many = body != null && body.isJsonArray() && !path.equals("/store/pen");
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : many ? body.getAsJsonArray() : Collections.singletonList(body)) {
            items.add(element != null && element.isJsonObject() ? element.getAsJsonObject() : null);
        }
        if (items.contains(null)) {
            send(exchange, 400, json("status", "error", "message", "Неверный JSON"));
            return;
        }
        Store store = stores.computeIfAbsent(key, k -> new Store());
        synchronized (store) {
            if (path.equals("/store/pen")) {
                store.pen = items.get(0);
            } else {
                (path.equals("/store/archive") ? store.archive : store.glucose).addAll(items);
            }
        }
        send(exchange, 200, json("status", "ok"));
    }

    /** A JSON object from name/value pairs; null values stay as JSON nulls in the reply. */
    private static JsonObject json(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        }
        return object;
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    private static long number(JsonObject object, String name) {
        JsonElement value = object.get(name);
        boolean isNumber = value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber();
        return isNumber ? value.getAsLong() : 0L;
    }

    private static JsonElement readJson(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int code, JsonElement body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        PenServerStandIn server = new PenServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println(server.baseUrl());
    }
}
