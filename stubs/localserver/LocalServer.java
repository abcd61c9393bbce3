package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;

/**
 * Stand-in for the app's own server and its analytics server, which cannot be had here: a small
 * local HTTP server (JDK com.sun.net.httpserver) on this machine. The app reaches it through the
 * settings `calcy.server` (system property, read by DebugChannel.EndpointUrls) and `calcy.analytics`
 * (read by SessionReporter until check_update hands out its analytics address, anUrl). Requests are form fields (POST body or query);
 * the field `apicall` names the call. Game-server calls are answered from `<apicall>.json` in the
 * data folder (the packed ones as Base64 of gzipped JSON); check_update and get_early_timestamps
 * carry the timestamps of the data files present. Analytics posts are unpacked and answered
 * "200". Every request is recorded with its fields (payloads unpacked) in {@link #received()}.
 */
public final class LocalServer {
    private static final Set<String> PACKED = Set.of("get_data_updates_4", "get_current_tiers_2",
            "get_locale_config", "get_early_timestamps", "get_const_updates", "get_ad_config_2");
    private static final Map<String, String> REPORTS = Map.of("cp_values_counted", "cp_values",
            "cmp_start", "cmp_start", "usage_data_v2", "usage_data", "catch_rates", "catch_rates",
            "exceptions_v3", "exceptions");
    /** check_update key -> data file and its timestamp field */
    private static final String[][] TIMESTAMPS = {{"msg", "get_msg", "timestamp"},
            {"event", "get_event", "timestamp"}, {"timestampCD", "get_cd_info_2", "t"},
            {"bosses3", "get_current_tiers_2", "timestamp"}, {"timestampLoc", "get_locale_config", "timestamp"},
            {"dataUpdate4", "get_data_updates_4", "timestamp"}, {"constants", "get_const_updates", "timestamp"},
            {"ad", "get_ad_config_2", "t"}};

    private final HttpServer http;
    private final Path dataDir;
    private final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<>());

    private LocalServer(Path dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on a free port of this machine answering from dataDir. */
    public static LocalServer start(Path dataDir) throws IOException {
        return new LocalServer(dataDir, 0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String analyticsUrl() {
        return url() + "analytics/";
    }

    /** Points the app's server and analytics settings at this server. */
    public LocalServer asAppServer() {
        System.setProperty("calcy.server", url());
        System.setProperty("calcy.analytics", analyticsUrl());
        return this;
    }

    public List<Map<String, String>> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public List<Map<String, String>> received(String apicall) {
        List<Map<String, String>> calls = new ArrayList<>();
        for (Map<String, String> fields : received()) if (apicall.equals(fields.get("apicall"))) calls.add(fields);
        return calls;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> fields = parseForm(query != null && form.isEmpty() ? query : form);
        String apicall = fields.getOrDefault("apicall", "");
        String reportKey = REPORTS.get(apicall);
        if (reportKey != null && fields.containsKey(reportKey)) fields.put(reportKey, unpack(fields.get(reportKey)));
        received.add(fields);

        String reply;
        int status = 200;
        if (reportKey != null) {
            reply = "200";
        } else if (apicall.equals("check_update")) {
            reply = checkUpdate().toString();
        } else if (apicall.equals("get_early_timestamps")) {
            Map<String, JsonElement> ts = new LinkedHashMap<>();
            ts.put("ad", JsonElementKt.JsonPrimitive(timestamp("get_ad_config_2", "t")));
            ts.put("loc", JsonElementKt.JsonPrimitive(timestamp("get_locale_config", "timestamp")));
            reply = pack(new JsonObject(ts).toString());
        } else if (Files.isRegularFile(dataDir.resolve(apicall + ".json"))) {
            String json = Files.readString(dataDir.resolve(apicall + ".json"));
            reply = PACKED.contains(apicall) ? pack(json) : json;
        } else {
            status = 404;
            reply = "no data for " + apicall;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** check_update.json, with anUrl and the timestamps of the data files that it does not give. */
    private JsonObject checkUpdate() throws IOException {
        Path base = dataDir.resolve("check_update.json");
        Map<String, JsonElement> reply = new LinkedHashMap<>(Files.isRegularFile(base)
                ? (JsonObject) Json.Default.parseToJsonElement(Files.readString(base)) : Map.of());
        reply.putIfAbsent("timestampLegacy", JsonElementKt.JsonPrimitive(0));
        reply.putIfAbsent("anUrl", JsonElementKt.JsonPrimitive(analyticsUrl()));
        for (String[] t : TIMESTAMPS) {
            if (Files.isRegularFile(dataDir.resolve(t[1] + ".json")))
                reply.putIfAbsent(t[0], JsonElementKt.JsonPrimitive(timestamp(t[1], t[2])));
        }
        return new JsonObject(reply);
    }

    private long timestamp(String apicall, String field) throws IOException {
        Path file = dataDir.resolve(apicall + ".json");
        if (!Files.isRegularFile(file)) return 0;
        JsonElement value = ((JsonObject) Json.Default.parseToJsonElement(Files.readString(file))).get(field);
        return value == null ? 0 : Long.parseLong(JsonElementKt.getJsonPrimitive(value).getContent());
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static String pack(String json) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    private static String unpack(String payload) throws IOException {
        byte[] packed = Base64.getMimeDecoder().decode(payload);
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(packed))) {
            return new String(gzip.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the server on its own: `LocalServer [dataDir]`; prints its address. */
    public static void main(String[] args) throws IOException {
        LocalServer server = start(Paths.get(args.length > 0 ? args[0] : "stubs/localserver/data"));
        System.out.println(server.url());
    }
}
