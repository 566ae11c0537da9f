/*
 * Stand-in server for the addresses the app talks to, which can't be reached here: it issues an
 * api key on a POST to /profile (url_link), serves songs.json beside this file (link_json), and
 * answers the tracks search (tracks.json) for the keys it issued, from tracks.json beside this
 * file. The api.soundcloud.com addresses reach it through the JVM's http.proxyHost/proxyPort.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one JDK HttpServer bound to loopback; start() is synchronized and returns early once server
 * is set, so repeat calls reuse it. Keys issued by /profile go into a concurrent set that
 * /tracks.json checks against client_id. A search keeps, in file order, each track whose
 * lowercased title contains every whitespace-separated word of q, stopping at limit; an empty q
 * matches all. Both data files are reread on each request.
 */
public class ApiServer {

    public static final int PORT = 8642;
    private static final String DATA = "stubs/server/";
    private static final Set<String> issuedKeys = ConcurrentHashMap.newKeySet();
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/profile", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                if (!exchange.getRequestMethod().equals("POST")) {
                    reply(exchange, 405, "");
                    return;
                }
                String key = UUID.randomUUID().toString();
                issuedKeys.add(key);
                reply(exchange, 200, "[{\"api_key\": \"" + key + "\"}]");
            }
        });
        server.createContext("/songs.json", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, 200, read("songs.json"));
            }
        });
        server.createContext("/tracks.json", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = new HashMap<>();
                String raw = exchange.getRequestURI().getRawQuery();
                for (String pair : (raw == null ? "" : raw).split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
                if (!issuedKeys.contains(query.get("client_id"))) {
                    reply(exchange, 401, "");
                    return;
                }
                String[] words = query.getOrDefault("q", "").toLowerCase().trim().split("\\s+");
                int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : Integer.MAX_VALUE;
                JSONArray found = new JSONArray();
                try {
                    JSONArray tracks = new JSONArray(read("tracks.json"));
                    for (int i = 0; i < tracks.length() && found.length() < limit; i++) {
                        JSONObject track = tracks.getJSONObject(i);
                        String title = track.getString("title").toLowerCase();
                        boolean all = true;
                        for (String word : words) {
                            all &= title.contains(word);
                        }
                        if (all) {
                            found.put(track);
                        }
                    }
                } catch (JSONException e) {
                    throw new IOException(e);
                }
                reply(exchange, 200, found.toString());
            }
        });
        server.start();
    }

    private static String read(String file) throws IOException {
        return new String(Files.readAllBytes(Paths.get(DATA + file)), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
