// STAND-IN for the player's backend (the vendor's device API, its socket.io servers and its S3-style file storage).
// REST under /api/v5.0/ as app.api.DeviceRetrofitService / OptiSoundService / BackgroundMusicService call it,
// the socket.io channel of app.socket.SocketDeviceApi (see SocketIoServer), and signed file downloads (HEAD, ranged GET).
// All answers come from in-memory state that tests and the start command seed: devices (by UUID), pairing codes,
// auto-pair PINs, assets, playlists, schedule items, app configs, files, the YouTube update manifest (/yt1/manifest.json).
// Every request is logged (see log / await).
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicLong;

public class Backend {
    public final Map<String, JsonObject> devices = new ConcurrentHashMap<>();     // by UUID
    public final Map<String, String> pins = new ConcurrentHashMap<>();            // auto-pair PIN → accountId
    public final Map<String, JsonObject> assets = new ConcurrentHashMap<>();
    public final Map<String, JsonObject> playlists = new ConcurrentHashMap<>();
    public final Map<String, JsonArray> scheduleItems = new ConcurrentHashMap<>(); // by schedule id
    public final Map<String, JsonArray> appCfgs = new ConcurrentHashMap<>();       // by app type
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();            // by object key
    /** The YouTube update manifest ManifestUpdater fetches unsigned from /yt1/manifest.json; 404 while null. */
    public volatile JsonObject ytManifest;
    /** "REST <METHOD> <path>" and "WS <event> <uuid>" lines, in arrival order. */
    public final List<String> log = new CopyOnWriteArrayList<>();
    /** A route answered from state by another helper's file, keyed by path prefix (e.g. "/api/v5.0/bgmZoneQueue/"). */
    public interface Route { JsonElement answer(String method, String path, Map<String, String> query, JsonElement body); }

    public final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** The app's keys (from the native key stand-in); when set, REST calls must carry this AccessKeyId and socket auth must be validly signed. */
    public volatile String accessKeyId, secretKey, clientName;
    /** Requests answered 503 while true (a domain that is down). */
    public volatile boolean down;
    /** File downloads go at this many KB/s when set (a slow link); 0: as fast as loopback goes. */
    public volatile int kbPerSecond;

    private final HttpServer http;
    public final SocketIoServer socket;
    private final AtomicLong clock = new AtomicLong(System.currentTimeMillis());
    private final Random random = new Random();

    public Backend() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-standin"); t.setDaemon(true); return t; }));
        http.start();
        socket = new SocketIoServer(0, http.getAddress().getPort(), this::onSocketEvent, this::validAuth);
    }

    /** Base URL of everything: REST, downloads and socket.io (websocket upgrades) on one loopback port. */
    public String url() { return "http://127.0.0.1:" + socket.port(); }

    public void stop() { http.stop(0); socket.stop(); }

    /** Socket auth {UUID, Signature, Expires, AccessKeyId}: Base64 HMAC-SHA256 of "Name=REST_API_WS/<client>&UUID=<uuid>\n<expires>", not expired. */
    private boolean validAuth(JsonObject auth) {
        if (!auth.has("UUID") || !auth.has("Signature") || !auth.has("Expires") || !auth.has("AccessKeyId")) return false;
        if (secretKey == null) return true;
        try {
            long expires = Long.parseLong(str(auth, "Expires"));
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String text = "Name=REST_API_WS/" + clientName + "&UUID=" + str(auth, "UUID") + "\n" + expires;
            String expected = Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            return expected.equals(str(auth, "Signature")) && str(auth, "AccessKeyId").equals(accessKeyId)
                    && expires * 1000 > System.currentTimeMillis();
        } catch (Exception e) {
            return false;
        }
    }

    // ---- state changes that tests and the start command drive ----

    /** Pairs the device that shows this pairing code; pushes deviceChange. */
    public synchronized JsonObject pairByCode(String code, String accountId) {
        for (JsonObject d : devices.values())
            if (code.equals(str(d, "pairingCode"))) { d.addProperty("accountId", accountId); touch(d); return d; }
        throw new IllegalArgumentException("no device with pairing code " + code);
    }

    /** Changes device fields (e.g. asset, playlist, intervals) and pushes deviceChange. */
    public synchronized JsonObject updateDevice(String uuid, JsonObject fields) {
        JsonObject d = devices.get(uuid);
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) d.add(e.getKey(), e.getValue());
        touch(d);
        return d;
    }

    /** Emits an event to the device's sockets; completes with the first ack. */
    public CompletableFuture<JsonArray> push(String uuid, String event, JsonElement... args) {
        for (SocketIoServer.Client c : socket.clients) if (uuid.equals(c.uuid)) return c.emit(event, args);
        CompletableFuture<JsonArray> f = new CompletableFuture<>();
        f.completeExceptionally(new IllegalStateException("device " + uuid + " not connected"));
        return f;
    }

    /** Emits an event to every socket that joined the room. */
    public int pushToRoom(String room, String event, JsonElement... args) {
        int n = 0;
        for (SocketIoServer.Client c : socket.clients) if (c.rooms.contains(room)) { c.emit(event, args); n++; }
        return n;
    }

    /** Sends restapi[commandExecution] {cmds:[{commandType, command, value}]} and returns the ack. */
    public CompletableFuture<JsonArray> command(String uuid, String commandType, String command, String value) {
        JsonObject cmd = new JsonObject();
        cmd.addProperty("commandType", commandType);
        if (command != null) cmd.addProperty("command", command);
        if (value != null) cmd.addProperty("value", value);
        JsonArray cmds = new JsonArray();
        cmds.add(cmd);
        JsonObject body = new JsonObject();
        body.add("cmds", cmds);
        return push(uuid, "restapi[commandExecution]", body);
    }

    /** Waits until a log line starting with prefix arrives (after index from); returns it or null. */
    public String await(String prefix, int from, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            for (int i = from; i < log.size(); i++) if (log.get(i).startsWith(prefix)) return log.get(i);
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Seeds state from JSON: {devices:[], pins:{pin:account}, assets:[], playlists:[], scheduleItems:{id:[]}, appCfgs:{type:[]}, files:{key:"base64"},
     *  ytManifest:{}}. */
    public void seed(JsonObject s) {
        if (s.has("devices")) for (JsonElement e : s.getAsJsonArray("devices")) devices.put(str(e.getAsJsonObject(), "UUID"), e.getAsJsonObject());
        if (s.has("pins")) for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("pins").entrySet()) pins.put(e.getKey(), e.getValue().getAsString());
        if (s.has("assets")) for (JsonElement e : s.getAsJsonArray("assets")) assets.put(str(e.getAsJsonObject(), "_id"), e.getAsJsonObject());
        if (s.has("playlists")) for (JsonElement e : s.getAsJsonArray("playlists")) playlists.put(str(e.getAsJsonObject(), "_id"), e.getAsJsonObject());
        if (s.has("scheduleItems")) for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("scheduleItems").entrySet()) scheduleItems.put(e.getKey(), e.getValue().getAsJsonArray());
        if (s.has("appCfgs")) for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("appCfgs").entrySet()) appCfgs.put(e.getKey(), e.getValue().getAsJsonArray());
        if (s.has("ytManifest")) ytManifest = s.getAsJsonObject("ytManifest");
        if (s.has("files")) for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("files").entrySet()) files.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
    }

    // ---- the device API, shared by REST and socket ----

    private synchronized JsonObject register(JsonObject req) {
        String uuid = str(req, "UUID");
        JsonObject d = devices.get(uuid);
        if (d != null) return d;                       // known UUID: its record (another secret = a collision for the client)
        d = req.deepCopy();
        d.addProperty("_id", "dev" + Long.toHexString(clock.incrementAndGet()));
        newPairingCode(d);
        d.addProperty("pollingInterval", 30);
        d.addProperty("heartbeatInterval", 60);
        devices.put(uuid, d);
        touch(d);
        return d;
    }

    /** A new pairing code, with the pairing page's URL for it (the QR the device shows). */
    private void newPairingCode(JsonObject d) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        d.addProperty("pairingCode", code);
        d.addProperty("autoPairingUrl", url() + "/pair?code=" + code);
    }

    private synchronized JsonObject autoPair(JsonObject req) {
        String account = pins.get(str(req, "pairingCode"));
        if (account == null) return null;   // unknown PIN: no device for it (answered 204 No Content)
        String uuid = str(req, "cpuid");
        JsonObject r = req.deepCopy();
        r.addProperty("UUID", uuid);
        JsonObject d = register(r);
        d.addProperty("accountId", account);
        touch(d);
        return d;
    }

    /** Unpairs the device (the app's unpairDevice, or the dashboard's): its pairing code stays valid, as the app keeps showing it. */
    public synchronized JsonObject unpair(String id) {
        JsonObject d = device(id);
        d.remove("accountId");
        touch(d);
        return d;
    }

    private JsonObject deviceV5(String uuid, String lastUpdatedDate) {
        JsonObject d = device(uuid), r = new JsonObject();
        boolean changed = lastUpdatedDate == null || !lastUpdatedDate.equals(str(d, "lastUpdatedDate"));
        r.addProperty("flag", changed);
        if (changed) r.add("data", d = d.deepCopy());   // the device with its assigned playlist/asset, as the v5 API sends it
        if (changed && d.has("currentPlaylistId") && !d.has("playlist")) d.add("playlist", playlists.get(str(d, "currentPlaylistId")));
        if (changed && d.has("currentAssetId") && !d.has("asset")) d.add("asset", assets.get(str(d, "currentAssetId")));
        r.addProperty("lastUpdatedDate", str(d, "lastUpdatedDate"));
        return r;
    }

    private synchronized JsonObject merge(String uuid, JsonObject fields, String into) {
        JsonObject d = device(uuid);
        JsonObject target = d;
        if (into != null) { if (!d.has(into)) d.add(into, new JsonObject()); target = d.getAsJsonObject(into); }
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            String key = e.getKey();   // the app names a field by its path ("feature.isDisableAutoUpdate")
            target.add(into != null && key.startsWith(into + ".") ? key.substring(into.length() + 1) : key, e.getValue());
        }
        return d;
    }

    private JsonObject heartbeat(String uuid, String hdmiActive) {
        JsonObject d = device(uuid);
        d.addProperty("lastHeartBeat", System.currentTimeMillis());
        d.addProperty("hdmiActive", hdmiActive);
        JsonObject r = new JsonObject();
        r.addProperty("UUID", uuid);
        return r;
    }

    private JsonObject device(String id) {
        JsonObject d = devices.get(id);
        if (d == null) for (JsonObject x : devices.values()) if (id.equals(str(x, "_id"))) d = x;
        if (d == null) throw new NoSuchElementException("no device " + id);
        return d;
    }

    private void touch(JsonObject d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        d.addProperty("lastUpdatedDate", f.format(new Date(clock.incrementAndGet())));
        String uuid = str(d, "UUID");
        if (uuid != null) for (SocketIoServer.Client c : socket.clients) if (uuid.equals(c.uuid)) c.emit("restapi[deviceChange]", new JsonObject());
    }

    // ---- socket.io events ----

    private JsonArray onSocketEvent(SocketIoServer.Client c, String event, JsonArray args) {
        log.add("WS " + event + " " + c.uuid);
        JsonObject body = args.size() > 0 && args.get(0).isJsonObject() ? args.get(0).getAsJsonObject() : new JsonObject();
        JsonElement answer;
        try {
            switch (event) {
                case "restapi[join]": for (JsonElement r : rooms(args)) c.rooms.add(r.getAsString()); return null;
                case "restapi[leave]": for (JsonElement r : rooms(args)) c.rooms.remove(r.getAsString()); return null;
                case "restapi[getDeviceByUUIDAndDate]": answer = deviceV5(c.uuid, str(body, "lastUpdatedDate")); break;
                case "restapi[unpairDevice]": answer = unpair(c.uuid); break;
                case "restapi[updateDeviceInfo]": answer = merge(c.uuid, body, null); break;
                case "restapi[updateDeviceFeature]": answer = merge(c.uuid, body, "feature"); break;
                case "restapi[updateHeartBeat]": answer = heartbeat(c.uuid, str(body, "hdmiActive")); break;
                case "restapi[rotateScreen]": answer = merge(c.uuid, body, null); break;
                case "restapi[findAssetById]": answer = found(assets.get(str(body, "_id"))); break;
                case "restapi[findPlaylistById]": answer = found(playlists.get(str(body, "_id"))); break;
                case "restapi[findScheduleItemsByIdAndDate]": answer = scheduleItems.getOrDefault(str(body, "_id"), new JsonArray()); break;
                default: answer = error("unknown event " + event);
            }
        } catch (RuntimeException e) {
            answer = error(e.getMessage());
        }
        JsonArray r = new JsonArray();
        r.add(answer);
        return r;
    }

    /** A room "partner/uuid", or a list of them (the client rejoins all rooms at once). */
    private static JsonArray rooms(JsonArray args) {
        if (args.get(0).isJsonArray()) return args.get(0).getAsJsonArray();
        JsonArray one = new JsonArray();
        one.add(args.get(0));
        return one;
    }

    private static JsonObject found(JsonObject o) { if (o == null) throw new NoSuchElementException("not found"); return o; }

    private static JsonObject error(String message) { JsonObject e = new JsonObject(); e.addProperty("error", message); return e; }

    // ---- REST and file downloads ----

    private void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath(), method = x.getRequestMethod();
        Map<String, String> q = query(x.getRequestURI().getRawQuery());
        log.add("REST " + method + " " + path);
        try {
            if (down) { send(x, 503, "domain down"); return; }
            String outside = x.getRequestHeaders().getFirst("X-Original-Host");
            if (outside != null) { probe(x, outside, path); return; }
            for (Map.Entry<String, Route> route : routes.entrySet()) {
                if (path.startsWith(route.getKey())) {
                    JsonElement body = "POST".equals(method) ? readBody(x) : null;
                    send(x, 200, String.valueOf(route.getValue().answer(method, path, q, body)));
                    return;
                }
            }
            if ("/yt1/manifest.json".equals(path)) { if (ytManifest == null) send(x, 404, "NoSuchKey"); else send(x, 200, ytManifest.toString()); return; }
            if (!path.startsWith("/api/")) { download(x, path.substring(1), q); return; }
            if (!q.containsKey("AccessKeyId") || !q.containsKey("Signature") || !q.containsKey("Expires")
                    || (accessKeyId != null && !accessKeyId.equals(q.get("AccessKeyId")))) { send(x, 403, "unsigned"); return; }
            String[] p = path.substring("/api/v5.0/".length()).split("/");
            JsonElement body = "POST".equals(method) ? readBody(x) : null;
            JsonElement r;
            switch (p[0]) {
                case "registerDevice": r = register(body.getAsJsonObject()); break;
                case "autoPairAndroid": r = autoPair(body.getAsJsonObject()); if (r == null) { send(x, 204, ""); return; } break;
                case "getDeviceByUUID": r = deviceV5(p[1], q.get("lastUpdatedDate")); break;
                case "unpairDevice": r = unpair(p[1]); break;
                case "updateHeartBeat": r = heartbeat(p[1], form(body).get("hdmiActive")); break;
                case "updateDeviceInfo": case "provisionDevice": case "updateEsperMeta": r = merge(p[1], body.getAsJsonObject(), null); break;
                case "updateDeviceFeature": r = merge(p[1], body.getAsJsonObject(), "feature"); break;
                case "rotateScreen": r = merge(p[1], gson(form(body)), null); break;
                case "appCfgs": r = appCfgs.getOrDefault(p[1], new JsonArray()); break;
                case "assets": r = list(found(assets.get(p[1]))); break;
                case "playlists": r = list(found(playlists.get(p[1]))); break;
                case "scheduleItems": r = scheduleItems.getOrDefault(p[1], new JsonArray()); break;
                default: send(x, 404, "no route " + path); return;
            }
            send(x, 200, r.toString());
        } catch (NoSuchElementException e) {
            send(x, 404, error(e.getMessage()).toString());
        } catch (RuntimeException e) {
            send(x, 400, error(String.valueOf(e)).toString());
        }
    }

    /** Outside hosts the troubleshooting wizard probes (redirected here with X-Original-Host): reachability, trace, geo/timezone. */
    private void probe(HttpExchange x, String host, String path) throws IOException {
        if (path.endsWith("/generate_204")) { x.sendResponseHeaders(204, -1); x.close(); return; }
        if (path.startsWith("/cdn-cgi/trace")) { send(x, 200, "fl=1\nip=127.0.0.1\nloc=XX\n"); return; }
        if (host.startsWith("captive.apple.com")) { send(x, 200, "<HTML><HEAD><TITLE>Success</TITLE></HEAD><BODY>Success</BODY></HTML>"); return; }
        send(x, 200, host.startsWith("ipwho.is") ? "{\"success\":true,\"ip\":\"127.0.0.1\",\"timezone\":{\"id\":\"UTC\"}}"
                : "{\"ip\":\"127.0.0.1\",\"timezone\":\"UTC\"}");
    }

    /** S3-style object: needs a signature and an unexpired Expires; HEAD gives the size, GET honours "Range: bytes=N-". */
    private void download(HttpExchange x, String key, Map<String, String> q) throws IOException {
        byte[] data = files.get(key);
        if (data == null) for (Map.Entry<String, byte[]> e : files.entrySet()) if (key.endsWith("/" + e.getKey())) data = e.getValue();
        boolean signed = false;
        for (String k : q.keySet()) signed |= k.toLowerCase(Locale.ROOT).contains("signature");
        String expires = q.containsKey("Expires") ? q.get("Expires") : q.get("X-Amz-Expires");
        if (!signed || (expires != null && q.containsKey("Expires") && Long.parseLong(expires) * 1000 < System.currentTimeMillis())) { send(x, 403, "AccessDenied"); return; }
        if (data == null) { send(x, 404, "NoSuchKey"); return; }
        int from = 0;
        String range = x.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) from = Integer.parseInt(range.substring(6, range.indexOf('-')));
        if (from > 0) log.add("RANGE " + key + " from " + from);
        x.getResponseHeaders().set("Content-Type", "application/octet-stream");
        if (from > 0) x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        if ("HEAD".equals(x.getRequestMethod())) {
            x.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            x.sendResponseHeaders(200, -1);
            x.close();
            return;
        }
        x.sendResponseHeaders(from > 0 ? 206 : 200, data.length - from);
        try (OutputStream o = x.getResponseBody()) {
            for (int at = from, n; at < data.length; at += n) {
                n = Math.min(kbPerSecond > 0 ? 1024 : data.length, data.length - at);
                o.write(data, at, n);
                if (kbPerSecond > 0) java.util.concurrent.locks.LockSupport.parkNanos(1_000_000_000L / kbPerSecond);
            }
        }
    }

    private static JsonArray list(JsonObject o) { JsonArray a = new JsonArray(); a.add(o); return a; }

    private static JsonElement readBody(HttpExchange x) throws IOException {
        String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        byte[] raw = x.getRequestBody().readAllBytes();
        if ("gzip".equalsIgnoreCase(x.getRequestHeaders().getFirst("Content-Encoding")))   // e.g. the Bluetooth-scan upload
            raw = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(raw)).readAllBytes();
        String s = new String(raw, StandardCharsets.UTF_8);
        if (ct.contains("form-urlencoded")) return new JsonPrimitive(s);
        return s.isEmpty() ? new JsonObject() : JsonParser.parseString(s);
    }

    private static Map<String, String> form(JsonElement body) { return query(body == null ? null : body.getAsString()); }

    private static JsonObject gson(Map<String, String> m) { JsonObject o = new JsonObject(); m.forEach(o::addProperty); return o; }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange x, int code, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json");
        if ("HEAD".equals(x.getRequestMethod())) { x.sendResponseHeaders(code, -1); x.close(); return; }
        x.sendResponseHeaders(code, b.length);
        try (OutputStream o = x.getResponseBody()) { o.write(b); }
    }

    static String str(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? null : e.getAsString(); }
}
