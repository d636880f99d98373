/*
 * Chooses which socket server SocketDeviceApi connects to and collects per-url connect statistics.
 * An endpoint from NetworkMonitor wins. Otherwise SocketServerConfig generates a server from the
 * device config using a SecureRandom, and a server built from a string resource is the last
 * fallback. The report methods forward attempt, success and failure counts to that config.
 */
package app.socket;

import app.api.NetworkMonitor;
import app.api.ServerEndpoint;
import app.repository.BedSink;
import app.di3.StringIds2;
import app.settings.AppSettings;

import android.text.TextUtils;

import com.melrizo.player.App;
import com.melrizo.player.data.socket.SocketServerConfig;
import com.melrizo.player.vo.DeviceConfig;
import com.melrizo.player.vo.WSServer;

import java.security.SecureRandom;

public class WsServerProvider {

    private final SecureRandom random = new SecureRandom();

    private SocketServerConfig socketConfig;

    private final WSServer defaultServer;

    private final NetworkMonitor serverRegistry;

    public WsServerProvider(AppSettings appPreferences, BedSink deviceConfig, NetworkMonitor serverRegistry) {
        this.serverRegistry = serverRegistry;
        // Any socket server config held in AppSettings is removed on every construction, so
        // servers come only from the device config below.
        appPreferences.removeSocketServerConfig();

        String defaultHost = App.getInstance().getString(StringIds2.defaultSocketServer);
        // An empty resource leaves no default, so currentServer can return null; SocketDeviceApi
        // then schedules a retry.
        if (!TextUtils.isEmpty(defaultHost)) {
            defaultServer = new WSServer(defaultHost, "/ws", 50);
        } else {
            defaultServer = null;
        }
        populateConfig(deviceConfig.getDeviceConfig());
    }

    public WSServer currentServer() {
        ServerEndpoint endpoint = serverRegistry.currentEndpoint();
        if (endpoint != null) {
            return new WSServer(endpoint.url, "/ws", 100);
        }

        WSServer server = null;
        if (socketConfig != null) {
            server = socketConfig.generateWsServer(random);
        }
        // Fallback to default server
        return server == null ? defaultServer : server;
    }

    public void reportFailure(String serverUrl) {
        if (socketConfig != null) {
            socketConfig.increaseFailed(serverUrl);
        }
    }

    public void reportSuccess(String serverUrl) {
        if (socketConfig != null) {
            socketConfig.increaseSuccess(serverUrl);
        }
    }

    public void reportTotal(String serverUrl) {
        if (socketConfig != null) {
            socketConfig.increaseTotal(serverUrl);
        }
    }

    /**
     * Creates the config on first use and refreshes it from each device config; the constructor
     * calls this, so the report methods find it set afterwards.
     */
    public void populateConfig(DeviceConfig deviceConfig) {
        if (socketConfig == null) {
            socketConfig = new SocketServerConfig();
        }
        socketConfig.populateConfig(deviceConfig);
    }
}
