/*
 * Keeps a list of WebSocket servers, each with a weight (factor) and call statistics, and picks
 * one for the next connection by weighted random choice among the servers that are currently
 * valid. If no server qualifies, it falls back to the first entry. populateConfig replaces the
 * list from a DeviceConfig and carries statistics over for URLs that were already known. Callers
 * report each call's outcome by URL through the increase methods. The retry and give-up windows
 * are set in seconds and turned into milliseconds, with defaults when they are unset.
 */
package com.melrizo.player.data.socket;

import com.melrizo.player.util.TimeFormat;
import com.melrizo.player.vo.DeviceConfig;
import com.melrizo.player.vo.WSServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SocketServerConfig {

    /**
     * Order matters, because entry 0 is the fallback in generateWsServer; populateConfig replaces
     * the contents wholesale.
     */
    private final List<WSServer> serverList = new ArrayList<>();

    /**
     * In seconds; zero or negative means the 30-minute default.
     */
    public int apiServerURLRetryAfter;
    /**
     * In seconds; zero or negative means the 3-minute default.
     */
    public int apiServerURLGiveupAfter;

    /**
     * Exact URL match; returns the first match, or null so that callers silently ignore unknown
     * URLs.
     */
    private WSServer findServerItem(String serverUrl) {
        for (WSServer server : serverList) {
            if (server.url.equals(serverUrl)) {
                return server;
            }
        }
        return null;
    }

    /**
     * Copies counters and state from an existing entry with the same URL, so a config reload does
     * not reset a server's history; only url, wsPath and factor come from the new config.
     */
    private WSServer genServerItem(String url, String wsPath, int factor) {
        WSServer newServer = new WSServer(url, wsPath, factor);

        WSServer server = findServerItem(url);
        if (server != null) {
            newServer.total = server.total;
            newServer.success = server.success;
            newServer.failed = server.failed;
            newServer.lastCall = server.lastCall;
            newServer.lastSuccess = server.lastSuccess;
            newServer.isActive = server.isActive;
            newServer.firstFailed = server.firstFailed;
            newServer.inactiveTime = server.inactiveTime;
            newServer.lastFailed = server.lastFailed;
        }
        return newServer;
    }

    private int getApiServerURLRetryAfter() {
        // For example, 0 gives 1000 * 1800 = 1,800,000 ms, and 45 gives 45,000 ms.
        return 1000 * (apiServerURLRetryAfter <= 0 ? (30 * 60) : apiServerURLRetryAfter);
    }

    private int getApiServerURLGiveupAfter() {
        return 1000 * (apiServerURLGiveupAfter <= 0 ? (3 * 60) : apiServerURLGiveupAfter);
    }

    private List<WSServer> getValidServers() {
        List<WSServer> servers = new ArrayList<>();

        for (WSServer server : serverList) {
            // Servers with a factor of 0 or less never enter the random pick; one can still be
            // returned only through the first-entry fallback.
            if (server.factor <= 0) {
                continue;
            }

            if (server.isValid(getApiServerURLRetryAfter())) {
                servers.add(server);
            }
        }
        return servers;
    }

    /**
     * Weighted pick: with factors 1 and 3 the sum is 4, so rnd 0 selects the first server and rnd
     * 1 to 3 the second (rnd 2: 2-1=1, then 1-3=-2 < 0). Returns null for an empty list.
     */
    private WSServer randomWsServer(Random random, List<WSServer> servers) {
        int weightSum = 0;
        for (WSServer server : servers) {
            weightSum += server.factor;
        }
        if (weightSum > 0) {
            int rnd = random.nextInt(weightSum);
            for (WSServer server : servers) {
                if ((rnd -= server.factor) < 0) {
                    return server;
                }
            }
        }
        return null;
    }

    public WSServer generateWsServer(Random random) {
        List<WSServer> servers = getValidServers();

        WSServer res = randomWsServer(random, servers);
        // The fallback ignores validity and factor; the result is null only when no servers are
        // configured.
        if (res == null && !serverList.isEmpty()) {
            res = serverList.get(0);
        }
        return res;
    }

    /**
     * Each server starts on a new line; factor and isActive appear only for servers with a
     * positive factor.
     */
    public String getServerConfigInfo() {
        StringBuilder retval = new StringBuilder();

        for (int i = 0; i < serverList.size(); ++i) {
            retval.append("\n");
            WSServer server = serverList.get(i);

            String info = "url="
                    + server.url
                    + (server.factor > 0 ? ", factor=" + server.factor +
                    ", isActive=" + server.isActive : "")
                    + ", total=" + (int) server.total
                    + ", success=" + (int) server.success
                    + ", lastSuccess=" + TimeFormat.format(server.lastSuccess);
            retval.append("WS ").append(i + 1).append(": ").append(info);
        }

        return retval.toString();
    }

    public void increaseFailed(String serverUrl) {
        WSServer server = findServerItem(serverUrl);
        if (server != null) {
            // Passes the give-up window in milliseconds.
            server.increaseFailed(getApiServerURLGiveupAfter());
        }
    }

    public void increaseSuccess(String serverUrl) {
        WSServer server = findServerItem(serverUrl);
        if (server != null) {
            server.increaseSuccess();
        }
    }

    public void increaseTotal(String serverUrl) {
        WSServer server = findServerItem(serverUrl);
        if (server != null) {
            server.increaseTotal();
        }
    }

    /**
     * A null config changes nothing. WebSocket-specific timings take priority over the API ones,
     * and only positive values replace the current settings.
     */
    public void populateConfig(DeviceConfig config) {
        if (config == null) {
            return;
        }

        if (config.wsServerURLGiveupAfter > 0) {
            this.apiServerURLGiveupAfter = config.wsServerURLGiveupAfter;
        } else if (config.apiServerURLGiveupAfter > 0) {
            this.apiServerURLGiveupAfter = config.apiServerURLGiveupAfter;
        }

        if (config.wsServerURLRetryAfter > 0) {
            this.apiServerURLRetryAfter = config.wsServerURLRetryAfter;
        } else if (config.apiServerURLRetryAfter > 0) {
            this.apiServerURLRetryAfter = config.apiServerURLRetryAfter;
        }

        // A missing or empty server list keeps the current servers, so a timing-only update does
        // not wipe them.
        if (config.wss == null || config.wss.isEmpty()) {
            return;
        }

        // The new list is built before clearing, because genServerItem looks up the old entries in
        // serverList; clearing first would lose their statistics.
        List<WSServer> newServerList = new ArrayList<>();
        for (int i = 0; i < config.wss.size(); i++) {
            WSServer server = config.wss.get(i);
            newServerList.add(genServerItem(server.url, server.wsPath, server.factor));
        }
        serverList.clear();
        serverList.addAll(newServerList);
    }

    @Override
    public String toString() {
        return "SocketServerConfig{" +
                "serverList=" + serverList +
                ", apiServerURLGiveupAfter=" + apiServerURLGiveupAfter +
                ", apiServerURLRetryAfter=" + apiServerURLRetryAfter +
                '}';
    }
}
