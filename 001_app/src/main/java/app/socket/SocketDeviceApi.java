/*
 * Keeps one Socket.IO connection to a device server and exposes it as DeviceApi. bind picks a
 * server from WsServerProvider and connects with signed auth parameters. Reconnects are driven by
 * this class through BackoffPolicy and an Rx timer, and unbind clears the uuid and tears
 * everything down. Socket events are posted through AppUtils2.runOnMainThread and then become
 * SocketListener calls, and server commands are answered through their Ack. Requests emit an event
 * and complete a Single from its acknowledgement via EmitCallback, while joined rooms are kept in
 * a map and re-sent on each connect.
 */
package app.socket;

import io.socket.client.Ack;
import app.cache.PageCache;
import io.reactivex.disposables.Disposable;
import org.json.JSONArray;
import org.json.JSONObject;
import com.google.gson.Gson;
import io.reactivex.SingleEmitter;
import io.reactivex.Single;

import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melrizo.player.util.AppUtils2;
import com.melrizo.player.util.Logger;
import com.melrizo.player.util.Preferences;
import com.melrizo.player.util.SignatureUtil;
import com.melrizo.player.vo.ApiSecure;
import com.melrizo.player.vo.CommandExecution;
import com.melrizo.player.vo.CommandExecutionRs232;
import com.melrizo.player.vo.DeviceConfig;
import com.melrizo.player.vo.DeviceInfo;
import com.melrizo.player.vo.StorageStat;
import com.melrizo.player.vo.UpdateDeviceFeature;
import com.melrizo.player.vo.WSServer;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * Device server for socket i/o (proxy of the remote device server).
 */
public class SocketDeviceApi implements DeviceApi {

    /**
     * Delays start at 1000 ms and double per attempt, each shifted by up to half its size and
     * clamped to 1000–5000 ms. Attempt 0 gives 1000–1500 because lower values clamp up, attempt 1
     * gives 1000–3000 and attempt 2 gives 2000–5000. Attempt 3's 8000 base lands in 4000–5000, and
     * later attempts sit at 5000.
     */
    private final BackoffPolicy backoff = new BackoffPolicy().withMinDelay(1000).withMaxDelay(5000).withJitter(0.5);

    /**
     * Connection timeout in milliseconds, handed to IO.Options each time a socket is built.
     */
    private final int connectTimeout = 30000;

    private final int maxRetries = Integer.MAX_VALUE;

    /**
     * Copy-on-write list, so a listener can add or remove listeners while an event is being
     * delivered without breaking the loops below; addListener keeps entries unique.
     */
    private final List listeners = new CopyOnWriteArrayList<>();

    private final WsServerProvider serverProvider;

    /**
     * Id given to bind; unbind tears down only when passed this same id.
     */
    private String boundDeviceId;

    /**
     * Non-null while bound. Every event handler and the reconnect timer return early when it is
     * null, which is how unbind stops further activity.
     */
    private String deviceUuid;

    /**
     * How long an emitted request waits for its acknowledgement, in milliseconds; applyConfig can
     * override it from the device config's seconds.
     */
    private int ackTimeout = 10000;

    /**
     * True while a reconnect timer is pending, so repeated disconnect or error events schedule
     * only one retry.
     */
    private boolean reconnectScheduled;
    /**
     * Maps target uuid to partner; each entry is sent as "partner/targetUuid" when joining.
     */
    private final Map rooms = new HashMap<>();
    /**
     * Handle of the pending reconnect timer, disposed by resetConnection.
     */
    private Disposable reconnectSubscription;

    /**
     * Current socket, or null when disconnected; replaced on every connect attempt.
     */
    private Socket socket;

    private final Gson jsonMapper = new Gson();

    private final Preferences appConfig;

    private final PageCache scheduler;

    /**
     * Server used by the latest connect attempt, so later success and failure are reported against
     * its url.
     */
    private WSServer server;

    /**
     * Only stores collaborators; no connection is made until bind.
     */
    public SocketDeviceApi(Preferences appConfig, PageCache scheduler, WsServerProvider serverProvider) {
        this.appConfig = appConfig;
        this.scheduler = scheduler;
        this.serverProvider = serverProvider;
    }

    /**
     * Calling off() after disconnect removes every handler, so a replaced socket's late events
     * never reach this instance.
     */
    private void disconnectSocket() {
        if (socket != null) {
            socket.disconnect();
            socket.off();
            socket = null;
        }
    }

    /**
     * Takes the first acknowledgement argument, which must be a JSONArray. Anything else raises a
     * JSONException that is rethrown unchecked, so a Single map step fails with it.
     */
    private JSONArray toJsonArray(Object... args) {
        try {
            Object argument = args[0];
            if (!(argument instanceof JSONArray)) {
                throw new JSONException("Data invalid");
            }
            return (JSONArray) argument;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns the first argument if it is a JSONObject, or its first element when it is a
     * JSONArray; for example, ack arguments of [[{a},{b}]] yield {a}. Other types throw
     * JSONException unchecked via sneakyThrow.
     */
    private JSONObject toJsonObject(Object... args) {
        try {
            Object argument = args[0];
            if (argument instanceof JSONObject) {
                return (JSONObject) argument;
            }
            if (argument instanceof JSONArray) {
                return ((JSONArray) argument).getJSONObject(0);
            }
            throw new JSONException("Data invalid");
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Emits a socket event and returns a {@link Single} that emits the acknowledgement arguments.
     *
     * @param name Socket event name
     * @param body Request data
     * @return A {@link Single}
     */
    private Single request(final String name, final JSONObject body) {
        // Single.create runs emit once per subscriber, so nothing is sent before subscription, and
        // subscribing twice sends the event twice.
        return Single.create(cs -> emit(name, body, cs));
    }

    /**
     * UUID is always present. The Signature, Expires and AccessKeyId entries are added only if
     * SignatureUtil.sign succeeds, so a signing failure still sends the uuid alone.
     */
    private Map buildAuthParams(String deviceUuid) {
        Map params = new HashMap<>();
        params.put("UUID", deviceUuid);
        try {
            Map parameters = new HashMap<>();
            parameters.put("Name", "REST_API_WS/" + appConfig.clientName);
            parameters.put("UUID", deviceUuid);
            ApiSecure e = SignatureUtil.sign(appConfig.accessKeyId, appConfig.secretKey, parameters);
            params.put("Signature", e.signature);
            params.put("Expires", String.valueOf(e.expires));
            params.put("AccessKeyId", e.accessKeyId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Drops any old socket first, then asks the provider for a server; when none is available it
     * schedules a retry instead of connecting.
     */
    private void connect(String deviceUuid) {
        try {
            disconnectSocket();
            // Stored before the server check because the retry timer and failure handlers do
            // nothing while the uuid is null.
            this.deviceUuid = deviceUuid;
            WSServer server = serverProvider.currentServer();
            if (server == null) {
                scheduleReconnect();
                return;
            } else {
                this.server = server;
            }
            this.deviceUuid = deviceUuid;
            // Library reconnection is off, so retries come only from scheduleReconnect and the
            // backoff policy; only the websocket transport is used.
            final IO.Options options = IO.Options.builder()
                    .setPath(server.wsPath)
                    .setTransports(new String[]{"websocket"})
                    .setAuth(buildAuthParams(deviceUuid))
                    .setReconnection(false)
                    .setTimeout(connectTimeout)
                    .build();
            socket = IO.socket(server.url, options);
            // Each on* method below only posts the matching handle or notify method through
            // AppUtils2.runOnMainThread.
            socket.on(Socket.EVENT_CONNECT, this::onConnect);
            socket.on(Socket.EVENT_CONNECT_ERROR, this::onConnectError);
            socket.on(Socket.EVENT_DISCONNECT, this::onDisconnect);
            socket.on("restapi[deviceChange]", this::onDeviceChange);
            socket.on("restapi[assetChange]", this::onAssetChange);
            socket.on("restapi[commandExecution]", this::onCommandExecution);
            socket.on("restapi[flashAsset]", this::onFlashAsset);
            socket.connect();
            // Counts an attempt for this url in the provider's statistics; reportSuccess or
            // reportFailure follow from the connect handlers.
            serverProvider.reportTotal(server.url);
        } catch (Exception e) {
            // Any failure while building or connecting is recorded to Crashlytics and handled as a
            // connect error, so a retry is still scheduled.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            onConnectError(e);
        }
    }

    private void emit(String name, JSONObject body, final SingleEmitter signal) {

        // Copied to a local so the check and the emit use the same socket even if disconnectSocket
        // clears the field meanwhile.
        final Socket socket = this.socket;

        // Fails the Single at once when there is no live connection, rather than waiting for the
        // ack timeout.
        if (socket == null || !socket.connected()) {
            signal.onError(new Exception("Socket isn't connected"));
            return;
        }

        // The ack fails the Single with "Emit timeout" after ackTimeout ms, or succeeds with the
        // raw ack arguments.
        EmitCallback e = new EmitCallback(this, ackTimeout, name, signal);
        if (body != null) {
            socket.emit(name, body, e);
        } else {
            // A null body emits the event with only the ack.
            socket.emit(name, e);
        }
    }

    private void onConnect(Object... args) {
        AppUtils2.runOnMainThread(this::handleConnect);
    }

    private void handleConnectError(Object... args) {
        handleConnectFailure(args);
    }

    private void onFlashAsset(Object... args) {
        AppUtils2.runOnMainThread(() -> handleFlashAsset(args));
    }

    /**
     * Used both as the socket's connect-error handler and directly from connect's catch block,
     * with the exception as its argument.
     */
    private void onConnectError(final Object... args) {
        AppUtils2.runOnMainThread(() -> handleConnectError(args));
    }

    private void onDisconnect(Object... args) {
        AppUtils2.runOnMainThread(this::handleDisconnect);
    }

    private void onDeviceChange(Object... args) {
        AppUtils2.runOnMainThread(this::notifyDeviceChange);
    }

    private void handleAssetChange(Object[] args) {
        notifyAssetChange(args);
    }

    private void onAssetChange(final Object... args) {
        AppUtils2.runOnMainThread(() -> handleAssetChange(args));
    }

    private void handleCommandExecution(Object[] args) {
        processCommands(args);
    }

    private void onCommandExecution(final Object... args) {
        AppUtils2.runOnMainThread(() -> handleCommandExecution(args));
    }

    private void handleFlashAsset(Object[] args) {
        notifyFlashAsset(args);
    }

    private void ackStringResult(Ack ack, String deviceUuid, String result) {
        sendAck(ack, deviceUuid, result);
    }

    /**
     * Maps true to RESPONSE_OK and false to RESPONSE_ERROR.
     */
    private void ackBooleanResult(Ack ack, String deviceUuid, Boolean result) {
        sendAck(ack, deviceUuid, result ? CommandExecution.RESPONSE_OK : CommandExecution.RESPONSE_ERROR);
    }

    /**
     * Clears the pending flag first, then reconnects only if still bound and not connected; a
     * timer firing after resetConnection finds the flag false and does nothing.
     */
    private void onReconnectTimer(Long seq) {
        if (!reconnectScheduled) {
            return;
        }
        reconnectScheduled = false;
        if (deviceUuid == null || isConnected()) {
            return;
        }
        connect(deviceUuid);
    }

    /**
     * Passes the payload's _id to every listener. A missing _id throws JSONException, which is
     * logged with nothing sent, and an empty one is skipped.
     */
    private void notifyAssetChange(Object... args) {
        if (deviceUuid == null) {
            return;
        }
        try {
            JSONObject data = toJsonObject(args);
            String assetId = data.getString("_id");
            if (!TextUtils.isEmpty(assetId)) {
                for (SocketListener listener : (List<SocketListener>) listeners) {
                    listener.onAssetChange(assetId);
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Expects the payload object in args[0] and the Ack in args[1]; with fewer arguments nothing
     * is done or acknowledged. Each cmds entry is decoded with Gson and dispatched by commandType,
     * all replying through the same Ack.
     */
    private void processCommands(Object... args) {
        if (deviceUuid == null) {
            return;
        }
        try {
            if (args.length > 1) {
                JSONObject data = (JSONObject) args[0];
                Ack ack = (Ack) args[1];
                // A missing or non-array cmds ends handling with no reply.
                JSONArray cmds = data.optJSONArray("cmds");
                if (cmds != null) {
                    for (int i = 0; i < cmds.length(); i++) {
                        JSONObject com = cmds.optJSONObject(i);
                        CommandExecution command = (CommandExecution) jsonMapper.fromJson(com.toString(), CommandExecution.class);
                        if (CommandExecution.TYPE_REFRESH_APP.equals(command.commandType)) {
                            refreshApp(deviceUuid, ack);
                        } else if (CommandExecution.TYPE_GET_STORAGE.equals(command.commandType)) {
                            replyStorageStat(deviceUuid, ack);
                        } else if (CommandExecution.TYPE_RS232.equals(command.commandType)) {
                            handleRs232(deviceUuid, ack, command.value);
                        } else if (CommandExecution.TYPE_HDMI_CEC.equals(command.commandType)) {
                            handleHdmiCec(deviceUuid, ack, command.command);
                        } else {
                            // Unknown command types are answered with RESPONSE_ERROR.
                            sendAck(ack, deviceUuid, CommandExecution.RESPONSE_ERROR);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A cast or decoding failure, including a null entry in cmds, stops the loop, so later
            // commands get no reply.
            e.printStackTrace();
        }
    }

    /**
     * While bound, every listener is always notified: a missing or unparseable payload becomes an
     * empty JSONObject instead of aborting.
     */
    private void notifyFlashAsset(Object... args) {
        if (deviceUuid == null) {
            return;
        }
        JSONObject data;
        try {
            if (args == null || args.length <= 0 || args[0] == null) {
                data = new JSONObject();
            } else {
                data = toJsonObject(args);
            }
        } catch (Exception e) {
            Logger.log("SocketIOClient::onFlashAsset unparseable payload, falling back to cached state: " + e, new String[0]);
            data = new JSONObject();
        }
        for (SocketListener listener : (List<SocketListener>) listeners) {
            listener.onFlashAsset(data);
        }
    }

    /**
     * At most one timer is pending. The delay comes from the backoff policy, and the timer result
     * is observed on the PageCache scheduler before onReconnectTimer runs. Once the attempt count
     * reaches Integer.MAX_VALUE it is reset, and no timer is set for that call.
     */
    private void scheduleReconnect() {
        if (backoff.getAttempts() >= Integer.MAX_VALUE) {
            backoff.reset();
        } else if (!reconnectScheduled) {
            long timeDelay = backoff.nextDelay();
            reconnectScheduled = true;
            reconnectSubscription = Single.timer(timeDelay, TimeUnit.MILLISECONDS).observeOn(scheduler.scheduler())
                    .subscribe(seq -> onReconnectTimer((Long) seq));
        }
    }

    /**
     * Sends every remembered room in one restapi[join] emit carrying a JSON array, e.g. {t1→p1,
     * t2→p2} gives ["p1/t1","p2/t2"] in map order; joinRoom sends a single string instead.
     */
    private void rejoinRooms() {
        List roomsToJoin = new ArrayList<>();
        for (Map.Entry<String, String> channels : (Set<Map.Entry>) rooms.entrySet()) {
            roomsToJoin.add(channels.getValue() + "/" + channels.getKey());
        }
        if (!roomsToJoin.isEmpty()) {
            socket.emit("restapi[join]", new JSONArray(roomsToJoin));
        }
    }

    /**
     * Cancels any pending retry and returns the backoff to its first delay; called on bind, on a
     * successful connect and on unbind.
     */
    private void resetConnection() {
        reconnectScheduled = false;
        if (reconnectSubscription != null) {
            reconnectSubscription.dispose();
            reconnectSubscription = null;
        }
        backoff.reset();
    }

    /**
     * Replies with {UUID, value}; if building the object fails, the ack is never called.
     */
    private void sendAck(Ack ack, String deviceUuid, String result) {
        JSONObject response = new JSONObject();
        try {
            response.put("UUID", deviceUuid);
            response.put("value", result);
            ack.call(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers the refresh to listeners in order until one returns true; that listener acks later by
     * passing a string to the callback. If no listener consumes it, no reply is sent.
     */
    private void refreshApp(String deviceUuid, Ack ack) {
        for (SocketListener listener : (List<SocketListener>) listeners) {
            if (listener.onRefreshApp(type -> ackStringResult(ack, deviceUuid, (String) type))) {
                break;
            }
        }
    }

    /**
     * Only the on and off commands are accepted, and listeners get true for on. The reply is
     * RESPONSE_OK whether or not any listener consumed it; any other command gets RESPONSE_ERROR.
     */
    private void handleHdmiCec(String deviceUuid, Ack ack, String command) {
        if (CommandExecution.HDMI_CEC_ON.equals(command) || CommandExecution.HDMI_CEC_OFF.equals(command)) {
            for (SocketListener listener : (List<SocketListener>) listeners) {
                boolean consumed = listener.onHdmiCec(CommandExecution.HDMI_CEC_ON.equals(command));
                if (consumed) {
                    break;
                }
            }
            sendAck(ack, deviceUuid, CommandExecution.RESPONSE_OK);
        } else {
            sendAck(ack, deviceUuid, CommandExecution.RESPONSE_ERROR);
        }
    }

    /**
     * Replies with used as value and available as free_value, both as strings and 0 when no stat
     * is returned. The ack is called even if filling the response failed, so the sender always
     * gets a reply.
     */
    private void replyStorageStat(String deviceUuid, Ack ack) {
        JSONObject response = new JSONObject();
        try {
            StorageStat storage = AppUtils2.getStorageStat();
            long usedValue = 0;
            long freeValue = 0;
            if (storage != null) {
                usedValue = storage.used;
                freeValue = storage.available;
            }
            response.put("UUID", deviceUuid);
            response.put("value", String.valueOf(usedValue));
            response.put("free_value", String.valueOf(freeValue));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ack.call(response);
    }

    /**
     * The command value is itself a JSON string, parsed first and then decoded with Gson. Missing
     * externalCom or empty data gets RESPONSE_ERROR. Otherwise the first consuming listener
     * reports success later through the callback, mapped to OK or ERROR, and a parse failure is
     * only logged with no reply.
     */
    private void handleRs232(String deviceUuid, Ack ack, String json) {
        try {
            JSONObject bodyJson = new JSONObject(json);
            CommandExecutionRs232 command = (CommandExecutionRs232) jsonMapper.fromJson(bodyJson.toString(), CommandExecutionRs232.class);
            if (command.externalCom == null || command.data == null || command.data.isEmpty()) {
                sendAck(ack, deviceUuid, CommandExecution.RESPONSE_ERROR);
                return;
            }
            for (SocketListener listener : (List<SocketListener>) listeners) {
                boolean consumed = listener.onRs232Command(command.externalCom, command.data,
                        success -> ackBooleanResult(ack, deviceUuid, (Boolean) success));
                if (consumed) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When bound, schedules a retry, counts a failure against the last server and tells listeners
     * they are disconnected.
     */
    private void handleConnectFailure(Object... args) {
        if (deviceUuid == null) {
            return;
        }
        for (Object object : args) {
            if (object instanceof Throwable) {
            }
        }
        scheduleReconnect();
        if (server != null) {
            serverProvider.reportFailure(server.url);
        }
        for (SocketListener listener : (List<SocketListener>) listeners) {
            listener.onDisconnected();
        }
    }

    /**
     * Resets backoff and cancels any pending retry before rejoining rooms, so the next outage
     * starts again at the shortest delay.
     */
    private void handleConnect() {
        if (deviceUuid == null) {
            return;
        }
        resetConnection();
        rejoinRooms();
        if (server != null) {
            serverProvider.reportSuccess(server.url);
        }
        for (SocketListener listener : (List<SocketListener>) listeners) {
            listener.onConnected();
        }
    }

    private void notifyDeviceChange() {
        if (deviceUuid == null) {
            return;
        }
        for (SocketListener listener : (List<SocketListener>) listeners) {
            listener.onDeviceChange();
        }
    }

    /**
     * Unlike a connect failure, a disconnect is not reported to the server provider.
     */
    private void handleDisconnect() {
        if (deviceUuid == null) {
            return;
        }
        scheduleReconnect();
        for (SocketListener listener : (List<SocketListener>) listeners) {
            listener.onDisconnected();
        }
    }

    @Override
    public void unbind(String boundId) {
        // Ids other than the bound one are ignored. Clearing deviceUuid before closing the socket
        // makes a disconnect handler that is still posted return early instead of scheduling a
        // reconnect.
        if (boundId.equals(boundDeviceId)) {
            boundDeviceId = null;
            this.deviceUuid = null;
            resetConnection();
            disconnectSocket();
        }
    }

    @Override
    public boolean isConnected() {
        return socket != null && socket.connected();
    }

    /**
     * Passes the config to the server provider for later server choices. A positive socketTimeout
     * in seconds replaces ackTimeout, e.g. 15 becomes 15000 ms, while zero or negative keeps the
     * current value. Requests already emitted keep their timeout.
     */
    @Override
    public void applyConfig(DeviceConfig deviceConfig) {
        serverProvider.populateConfig(deviceConfig);
        int timeout = deviceConfig.socketTimeout;
        if (timeout > 0) {
            ackTimeout = timeout * 1000;
        }
    }

    /**
     * As in the other request methods, a failure building the body returns a failed Single instead
     * of throwing, and the ack's first argument becomes a JSONObject.
     */
    @Override
    public Single getDeviceByUuidAndDate(String date, String lastUpdatedDate) {
        JSONObject body = new JSONObject();
        try {
            body.put("date", date);
            body.put("lastUpdatedDate", lastUpdatedDate);
            return request("restapi[getDeviceByUUIDAndDate]", body).map(args -> toJsonObject((Object[]) args));
        } catch (JSONException e) {
            return Single.error(e);
        }
    }

    /**
     * Sends the event with no body.
     */
    @Override
    public Single unpairDevice() {
        return request("restapi[unpairDevice]", null).map(args -> toJsonObject((Object[]) args));
    }

    @Override
    public Single updateDeviceInfo(DeviceInfo deviceInfo) {
        try {
            return request("restapi[updateDeviceInfo]", deviceInfo.toJSONObject()).map(args -> toJsonObject((Object[]) args));
        } catch (JSONException e) {
            return Single.error(e);
        }
    }

    @Override
    public Single updateDeviceFeature(UpdateDeviceFeature updateDeviceFeature) {
        try {
            return request("restapi[updateDeviceFeature]", updateDeviceFeature.toJSONObject()).map(args -> toJsonObject((Object[]) args));
        } catch (JSONException e) {
            return Single.error(e);
        }
    }

    @Override
    public void removeListener(SocketListener listener) {
        listeners.remove(listener);
    }

    /**
     * The id is recorded even when already connected, in which case the method returns without
     * reconnecting and the uuid passed is not used.
     */
    @Override
    public void bind(String boundId, String deviceUuid) {
        this.boundDeviceId = boundId;
        if (isConnected()) {
            return;
        }
        resetConnection();
        connect(deviceUuid);
    }

    @Override
    public Single updateHeartbeat(boolean isHDMI) {
        JSONObject body = new JSONObject();
        try {
            body.put("hdmiActive", isHDMI ? "Y" : "N");
            return request("restapi[updateHeartBeat]", body).map(args -> toJsonObject((Object[]) args));
        } catch (JSONException e) {
            return Single.error(e);
        }
    }

    /**
     * Always records the room, replacing any partner stored for the same target. It is emitted now
     * only if connected; otherwise rejoinRooms sends it on the next connect.
     */
    @Override
    public void joinRoom(String partner, String targetUuid) {
        rooms.put(targetUuid, partner);

        if (socket != null && socket.connected()) {
            socket.emit("restapi[join]", partner + "/" + targetUuid);
        }
    }

    @Override
    public Single rotateScreen(String orientation) {
        JSONObject body = new JSONObject();
        try {
            body.put("orientation", orientation);
            return request("restapi[rotateScreen]", body).map(args -> toJsonObject((Object[]) args));
        } catch (JSONException e) {
            return Single.error(e);
        }
    }

    /**
     * Duplicates are ignored, so each listener receives an event at most once.
     */
    @Override
    public void addListener(SocketListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public Single findPlaylistById(String playlistId) {
        JSONObject body = new JSONObject();
        try {
            body.put("_id", playlistId);
            return request("restapi[findPlaylistById]", body).map(args -> toJsonObject((Object[]) args));
        } catch (JSONException e) {
            return Single.error(e);
        }
    }

    @Override
    public Single findAssetById(String assetId) {
        JSONObject body = new JSONObject();
        try {
            body.put("_id", assetId);
            return request("restapi[findAssetById]", body).map(args -> toJsonObject((Object[]) args));
        } catch (JSONException e) {
            return Single.error(e);
        }
    }

    /**
     * Unknown targets are ignored. The leave is emitted only when connected, but the room is
     * forgotten either way, so it is not rejoined.
     */
    @Override
    public void leaveRoom(String targetUuid) {
        if (rooms.containsKey(targetUuid)) {
            String partner = (String) rooms.get(targetUuid);
            rooms.remove(targetUuid);

            if (socket != null && socket.connected()) {
                socket.emit("restapi[leave]", partner + "/" + targetUuid);
            }
        }
    }

    /**
     * Unlike the other requests, the result is the ack's first argument as a JSONArray.
     */
    @Override
    public Single findScheduleItemsByIdAndDate(String id, String date) {
        JSONObject body = new JSONObject();
        try {
            body.put("_id", id);
            body.put("date", date);
            return request("restapi[findScheduleItemsByIdAndDate]", body).map(args -> toJsonArray((Object[]) args));
        } catch (JSONException e) {
            return Single.error(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original exception object propagates; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
