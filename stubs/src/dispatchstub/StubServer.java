/*
 * Stand-in for the dispatch server, which can't be had here: a small HTTP server on 127.0.0.1
 * (JDK HttpServer, answers in JSON with Gson) that serves the endpoints the app calls. It holds
 * its records in memory, loaded from stubs/records.json or the file named by the system property
 * stub.records, and changes them as requests arrive. Uploaded images are stored and served back
 * under images/.
 */
package dispatchstub;

import com.google.gson.Gson;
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
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

    /** One endpoint: the request's parameters in, the JSON answer out. */
    public interface Endpoint {
        JsonElement answer(Params params);
    }

    /** Query and form parameters of one request; a name may repeat (rememail[]). */
    public static class Params {
        final Map<String, List<String>> values = new LinkedHashMap<>();

        public String get(String name) {
            List<String> list = values.get(name);
            return list == null || list.isEmpty() ? null : list.get(0);
        }

        public String get(String name, String fallback) {
            String value = get(name);
            return value == null ? fallback : value;
        }

        public List<String> all(String name) {
            return values.getOrDefault(name, new ArrayList<>());
        }
    }

    public final JsonObject records;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final HttpServer server;
    private int nextId = 5000;

    public StubServer(Path recordsFile) throws IOException {
        records = new JsonParser().parse(new String(Files.readAllBytes(recordsFile), StandardCharsets.UTF_8)).getAsJsonObject();
        ShippingEndpoints.register(this);
        StartEndpoints.register(this);
        DetailEndpoints.register(this);
        FreightEndpoints.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts on a free port of 127.0.0.1 with the records of stub.records or stubs/records.json. */
    public static StubServer start() throws IOException {
        StubServer stub = new StubServer(Paths.get(System.getProperty("stub.records", defaultRecords())));
        stub.server.start();
        return stub;
    }

    private static String defaultRecords() {
        Path here = Paths.get("stubs", "records.json");
        return Files.exists(here) ? here.toString() : Paths.get("..", "stubs", "records.json").toString();
    }

    public void stop() {
        server.stop(0);
    }

    /** Base address the app stores, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    JsonArray list(String name) {
        if (!records.has(name)) {
            records.add(name, new JsonArray());
        }
        return records.getAsJsonArray(name);
    }

    synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** Stores a Base64 image (line breaks allowed) and returns the URL that serves it. */
    String storeImage(String base64) {
        String name = newId() + ".png";
        images.put(name, Base64.getMimeDecoder().decode(base64));
        return baseUrl() + "images/" + name;
    }

    /** The first record of the list whose key has the value; null when none. */
    public static JsonObject find(JsonArray records, String key, String value) {
        for (JsonElement element : records) {
            JsonObject record = element.getAsJsonObject();
            if (record.has(key) && record.get(key).getAsString().equals(value)) {
                return record;
            }
        }
        return null;
    }

    /** The value under the key as text; "" when it is missing or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject message(String status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        int code = 200;
        String type = "application/json";
        try {
            if (path.startsWith("images/") && images.containsKey(path.substring(7))) {
                body = images.get(path.substring(7));
                type = "image/png";
            } else {
                Params params = new Params();
                parse(exchange.getRequestURI().getRawQuery(), params);
                try (InputStream in = exchange.getRequestBody()) {
                    parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
                }
                Endpoint endpoint = endpoints.get(path);
                JsonElement answer;
                if (endpoint == null) {
                    code = 404;
                    answer = message("0", "No such endpoint: " + path);
                } else {
                    synchronized (this) {
                        answer = endpoint.answer(params);
                    }
                }
                body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            code = 500;
            body = new Gson().toJson(message("0", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String encoded, Params params) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.values.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    /** Runs the server alone until stopped, printing its address. */
    public static void main(String[] args) throws Exception {
        StubServer stub = start();
        System.out.println("Dispatch stub server at " + stub.baseUrl());
        Thread.currentThread().join();
    }
}
