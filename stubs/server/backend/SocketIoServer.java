// STAND-IN for the player backend's socket.io server (the "ws" servers of DeviceConfig.wss / defaultSocketServer).
// A minimal socket.io v4 / Engine.IO v4 server over the websocket transport only (the client sets
// transports=["websocket"]), JDK only: HTTP upgrade, RFC 6455 text frames, engine.io open/ping, socket.io
// CONNECT (with auth), EVENT and ACK packets on the default namespace. Events are answered by Backend from its state.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.*;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

public class SocketIoServer {

    /** One connected socket.io client. */
    public class Client {
        final Socket tcp;
        final OutputStream out;
        public volatile String uuid;
        public volatile JsonObject auth;
        public final Set<String> rooms = ConcurrentHashMap.newKeySet();
        final Map<Integer, CompletableFuture<JsonArray>> pendingAcks = new ConcurrentHashMap<>();
        final AtomicInteger nextAck = new AtomicInteger();

        Client(Socket tcp) throws IOException { this.tcp = tcp; this.out = tcp.getOutputStream(); }

        synchronized void sendText(String text) throws IOException {
            byte[] p = text.getBytes(StandardCharsets.UTF_8);
            out.write(0x81);
            if (p.length < 126) out.write(p.length);
            else if (p.length < 65536) { out.write(126); out.write(p.length >> 8); out.write(p.length); }
            else { out.write(127); for (int i = 7; i >= 0; i--) out.write((int) ((long) p.length >> (8 * i))); }
            out.write(p);
            out.flush();
        }

        /** Emits an event; the future completes with the client's ack arguments. */
        public CompletableFuture<JsonArray> emit(String event, JsonElement... args) {
            int id = nextAck.incrementAndGet();
            CompletableFuture<JsonArray> f = new CompletableFuture<>();
            pendingAcks.put(id, f);
            JsonArray packet = new JsonArray();
            packet.add(event);
            for (JsonElement a : args) packet.add(a);
            try { sendText("42" + id + packet); } catch (IOException e) { f.completeExceptionally(e); }
            return f;
        }

        public void close() { try { tcp.close(); } catch (IOException ignored) { } }
    }

    /** Answers a client event; returns the ack arguments (or null for no ack). */
    public interface Handler { JsonArray onEvent(Client client, String event, JsonArray args); }

    /** Accepts or refuses a CONNECT from its auth payload. */
    public interface Authenticator { boolean accept(JsonObject auth); }

    private final ServerSocket server;
    private final Handler handler;
    private final Authenticator authenticator;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "socketio-standin"); t.setDaemon(true); return t; });
    private final ScheduledExecutorService pinger = Executors.newSingleThreadScheduledExecutor(r -> { Thread t = new Thread(r, "socketio-ping"); t.setDaemon(true); return t; });
    public final List<Client> clients = new CopyOnWriteArrayList<>();
    public final AtomicInteger connectCount = new AtomicInteger();
    public final AtomicInteger refusedCount = new AtomicInteger();
    /** Every accepted connection (also upgraded ones not yet CONNECTed), closed by stop(). */
    private final List<Socket> accepted = new CopyOnWriteArrayList<>();

    /** Port of the plain HTTP server that gets every request that is not a websocket upgrade (0: none). */
    private final int httpPort;

    public SocketIoServer(int port, int httpPort, Handler handler, Authenticator authenticator) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.httpPort = httpPort;
        this.handler = handler;
        this.authenticator = authenticator;
        pool.execute(this::acceptLoop);
        pinger.scheduleAtFixedRate(() -> { for (Client c : clients) try { c.sendText("2"); } catch (IOException ignored) { } }, 20, 20, TimeUnit.SECONDS);
    }

    public int port() { return server.getLocalPort(); }

    public void stop() {
        try { server.close(); } catch (IOException ignored) { }
        for (Client c : clients) c.close();
        pinger.shutdownNow();
        pool.shutdownNow();
        for (Socket s : accepted) try { s.close(); } catch (IOException ignored) { }
    }

    /** Drops every connection (the clients must reconnect). */
    public void dropAll() { for (Client c : clients) c.close(); }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                accepted.add(s);
                pool.execute(() -> serve(s));
            } catch (IOException e) { return; }
        }
    }

    private void serve(Socket s) {
        Client client = null;
        try {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String requestLine = readLine(in);
            Map<String, String> headers = new HashMap<>();
            StringBuilder raw = new StringBuilder(requestLine).append("\r\n");
            for (String l; !(l = readLine(in)).isEmpty(); ) {
                int i = l.indexOf(':');
                if (i > 0) headers.put(l.substring(0, i).trim().toLowerCase(Locale.ROOT), l.substring(i + 1).trim());
                if (!l.toLowerCase(Locale.ROOT).startsWith("connection:")) raw.append(l).append("\r\n");
            }
            String key = headers.get("sec-websocket-key");
            if (key == null && httpPort > 0) { proxy(s, in, raw.append("Connection: close\r\n\r\n").toString()); return; }
            if (key == null || requestLine == null || !requestLine.contains("transport=websocket")) {
                s.getOutputStream().write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                s.close();
                return;
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.US_ASCII)));
            s.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                    + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            client = new Client(s);
            client.sendText("0{\"sid\":\"" + UUID.randomUUID() + "\",\"upgrades\":[],\"pingInterval\":20000,\"pingTimeout\":20000,\"maxPayload\":1000000}");
            for (String msg; (msg = readFrame(in, client)) != null; ) onEngineMessage(client, msg);
        } catch (Exception ignored) {
        } finally {
            if (client != null) clients.remove(client);
            try { s.close(); } catch (IOException ignored) { }
            accepted.remove(s);
        }
    }

    /** One plain HTTP request, passed to the HTTP server on the same address (REST and downloads share the socket's port). */
    private void proxy(Socket s, InputStream in, String head) throws IOException {
        try (Socket http = new Socket(InetAddress.getLoopbackAddress(), httpPort)) {
            OutputStream up = http.getOutputStream();
            up.write(head.getBytes(StandardCharsets.ISO_8859_1));
            up.flush();
            pool.execute(() -> { try { in.transferTo(up); } catch (IOException ignored) { } });
            http.getInputStream().transferTo(s.getOutputStream());
        }
    }

    private void onEngineMessage(Client c, String msg) throws IOException {
        if (msg.isEmpty()) return;
        char type = msg.charAt(0);
        if (type == '2') { c.sendText("3" + msg.substring(1)); return; } // ping from client → pong
        if (type == '1') { c.close(); return; }
        if (type != '4' || msg.length() < 2) return;                      // only socket.io MESSAGE packets matter
        char sio = msg.charAt(1);
        String rest = msg.substring(2);
        if (rest.startsWith("/")) rest = rest.substring(rest.indexOf(',') + 1); // namespace prefix (only "/" served)
        switch (sio) {
            case '0': {
                JsonObject auth = rest.isEmpty() ? new JsonObject() : JsonParser.parseString(rest).getAsJsonObject();
                if (authenticator != null && !authenticator.accept(auth)) {
                    refusedCount.incrementAndGet();
                    c.sendText("44{\"message\":\"not authorized\"}");
                    return;
                }
                c.auth = auth;
                c.uuid = auth.has("UUID") ? auth.get("UUID").getAsString() : null;
                clients.add(c);
                connectCount.incrementAndGet();
                c.sendText("40{\"sid\":\"" + UUID.randomUUID() + "\"}");
                return;
            }
            case '1': clients.remove(c); return;
            case '2': {
                int i = 0;
                while (i < rest.length() && Character.isDigit(rest.charAt(i))) i++;
                String ackId = rest.substring(0, i);
                JsonArray packet = JsonParser.parseString(rest.substring(i)).getAsJsonArray();
                String event = packet.get(0).getAsString();
                JsonArray args = new JsonArray();
                for (int k = 1; k < packet.size(); k++) args.add(packet.get(k));
                JsonArray answer = handler.onEvent(c, event, args);
                if (!ackId.isEmpty()) c.sendText("43" + ackId + (answer == null ? new JsonArray() : answer));
                return;
            }
            case '3': {
                int i = 0;
                while (i < rest.length() && Character.isDigit(rest.charAt(i))) i++;
                CompletableFuture<JsonArray> f = c.pendingAcks.remove(Integer.parseInt(rest.substring(0, i)));
                if (f != null) f.complete(JsonParser.parseString(rest.substring(i)).getAsJsonArray());
                return;
            }
            default:
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int b; (b = in.read()) != -1 && b != '\n'; ) if (b != '\r') sb.append((char) b);
        return sb.toString();
    }

    /** Reads one (possibly fragmented) text message; answers pings and returns null on close. */
    private static String readFrame(InputStream in, Client c) throws IOException {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        while (true) {
            int b0 = in.read(), b1 = in.read();
            if (b0 < 0 || b1 < 0) return null;
            long len = b1 & 0x7f;
            if (len == 126) len = (in.read() << 8) | in.read();
            else if (len == 127) { len = 0; for (int i = 0; i < 8; i++) len = (len << 8) | in.read(); }
            byte[] mask = new byte[4];
            if ((b1 & 0x80) != 0) readFully(in, mask);
            byte[] payload = new byte[(int) len];
            readFully(in, payload);
            for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
            int opcode = b0 & 0x0f;
            if (opcode == 8) return null;
            if (opcode == 9) { synchronized (c) { c.out.write(0x8a); c.out.write(payload.length); c.out.write(payload); c.out.flush(); } continue; }
            if (opcode == 10) continue;
            message.write(payload);
            if ((b0 & 0x80) != 0) return message.toString("UTF-8");
        }
    }

    private static void readFully(InputStream in, byte[] buf) throws IOException {
        for (int off = 0; off < buf.length; ) {
            int n = in.read(buf, off, buf.length - off);
            if (n < 0) throw new EOFException();
            off += n;
        }
    }
}
