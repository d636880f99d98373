package app.api;

import android.text.TextUtils;

import app.repository.BedSink;
import app.settings.AppSettings;

import com.melrizo.player.vo.DeviceConfig;
import com.melrizo.player.vo.ServerConfig;

import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The REST domains of the backend: the weighted server list of the device config (ServerConfig) and the
 * user's own server URL (connection-type setting), which also serves the socket.
 */
public class NetworkMonitor {
    private final AppSettings settings;
    private final ServerConfig serverConfig = new ServerConfig();
    private final Random random = new Random();

    public NetworkMonitor(AppSettings settings, BedSink bedSink) {
        this.settings = settings;
        serverConfig.populateConfig(bedSink.getDeviceConfig());
    }

    public synchronized void applyConfig(DeviceConfig config) {
        serverConfig.populateConfig(config);
    }

    public synchronized String getDomain() {
        String userUrl = settings.getServerUrl();
        if (settings.getMode() == 2 && serverConfig.serverItems != null && !serverConfig.serverItems.isEmpty()) {
            // secondary server (connection type 2): the config's next server after the main one, else its fallback
            String secondary = serverConfig.getNextDomain(Collections.singletonList(serverConfig.serverItems.get(0).domain));
            if (!TextUtils.isEmpty(secondary)) {
                return secondary;
            }
        }
        return !TextUtils.isEmpty(userUrl) ? userUrl : serverConfig.getDomain(random);
    }

    public synchronized String getNextDomain(List<String> consumedDomains) {
        String next = serverConfig.getNextDomain(consumedDomains);
        String userUrl = settings.getServerUrl();
        if (TextUtils.isEmpty(next) && !TextUtils.isEmpty(userUrl) && !consumedDomains.contains(userUrl)) {
            return userUrl;
        }
        return next;
    }

    /** Counts a call's outcome for the domain (failures past give-up-after take it out for retry-after). */
    public synchronized void reportResult(String domain, boolean success) {
        serverConfig.increaseTotal(domain);
        if (success) {
            serverConfig.increaseSuccess(domain);
        } else {
            serverConfig.increaseFailed(domain);
        }
    }

    /** Host of the signed file downloads: the backend's file CDN, else the current REST domain. */
    public synchronized String getFileHost() {
        return !TextUtils.isEmpty(serverConfig.fileCdnURL) ? serverConfig.fileCdnURL : getDomain();
    }

    /** The user's own server, when set, for the socket too. */
    public ServerEndpoint currentEndpoint() {
        String userUrl = settings.getServerUrl();
        return TextUtils.isEmpty(userUrl) ? null : new ServerEndpoint(userUrl);
    }

    /** No screenshare host is configured by the backend's device config. */
    public ScreenshareInfo getScreenshareInfo() {
        return null;
    }
}
