/*
 * Keeps the list of API servers with their weights and call statistics, picks a server for each
 * request and chooses the next one when a call fails. populateConfig rebuilds the list from a
 * DeviceConfig and carries each domain's counters and active state over through genServerItem.
 * getDomain draws a weighted random server. getNextDomain walks the list for failover and ends at
 * the fallback URL. The increase methods feed call results back into the ServerItem objects that
 * both choices read through isValid, and the give-up and retry windows are stored in seconds but
 * read in milliseconds.
 */
package com.melrizo.player.vo;

import android.text.TextUtils;

import com.melrizo.player.util.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ServerConfig {
    /**
     * List order matters: the first matching entry wins in lookups and sets the failover walk
     * order, and only entries with a factor above zero take part in selection.
     */
    public List<ServerItem> serverItems;
    public String fallbackApiServerURL;
    /**
     * Seconds; zero or a negative value selects the defaults in the getters below.
     */
    public int apiServerURLGiveupAfter;
    public int apiServerURLRetryAfter;
    public String fileCdnURL;

    /**
     * Exact match on domain; returns the first hit, or null when nothing matches or the list is
     * unset.
     */
    private ServerItem findServerItem(String domain) {
        if (serverItems != null) {
            for (ServerItem item : serverItems) {
                if (item.domain.equals(domain)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Prefix match: returns the first item whose domain the url starts with, so a full request URL
     * maps back to its server, while a url that holds the domain only further along does not
     * match.
     */
    private ServerItem findServerItemWithUrl(String url) {
        if (serverItems != null) {
            for (ServerItem item : serverItems) {
                if (url.indexOf(item.domain) == 0) {
                    return item;
                }
            }
        }
        return null;
    }

    private int getApiServerURLGiveupAfter() {
        // Converts seconds to milliseconds, so 120 gives 120000; a non-positive value falls back
        // to 180000.
        return apiServerURLGiveupAfter > 0 ? apiServerURLGiveupAfter * 1000 : 3 * 60 * 1000; /* 3 minutes */
    }

    private int getApiServerURLRetryAfter() {
        // Same conversion; a non-positive value gives 1800000.
        return apiServerURLRetryAfter > 0 ? apiServerURLRetryAfter * 1000 : 30 * 60 * 1000; /* 30 minutes */
    }

    /**
     * Weighted draw: subtracts each factor from a number in [0, factorSum) until it goes negative.
     * With factors 50, 30, 20 and a draw of 65, 65-50=15 and then 15-30=-15, so the second item is
     * picked. A picked item that fails isValid is removed, and the draw repeats over the rest with
     * the sum reduced by its factor; null comes back once none is left. factorSum must equal the
     * factor total of validItems.
     */
    private String randomServerItem(Random random, List<ServerItem> validItems, int factorSum) {
        int randomNumber;
        // Only the draw runs under this object's monitor; the walk below reads only the passed
        // list.
        synchronized (this) {
            randomNumber = random.nextInt(factorSum);
        }
        for (ServerItem item : validItems) {
            randomNumber -= item.factor;
            if (randomNumber < 0) {
                if (item.isValid(getApiServerURLRetryAfter())) {
                    return item.domain;
                } else {
                    List<ServerItem> rest = new ArrayList<>(validItems);
                    rest.remove(item);
                    return rest.isEmpty() ? null : randomServerItem(random, rest, factorSum - item.factor);
                }
            }
        }
        return null;
    }

    /**
     * Builds an item with the new weight and role. When the current list already holds the same
     * domain, it copies that item's counters and failure state, so a config refresh keeps the
     * history. It reads serverItems, so it must run before the list is replaced.
     */
    public ServerItem genServerItem(String domain, int factor, boolean isMainly) {
        ServerItem item = new ServerItem(domain, factor, isMainly);
        ServerItem oldItem = findServerItem(domain);
        if (oldItem != null) {
            item.total = oldItem.total;
            item.success = oldItem.success;
            item.failed = oldItem.failed;
            item.lastCall = oldItem.lastCall;
            item.lastSuccess = oldItem.lastSuccess;

            item.isActive = oldItem.isActive;
            item.firstFailed = oldItem.firstFailed;
            item.inactiveTime = oldItem.inactiveTime;
            item.lastFailed = oldItem.lastFailed;
        }
        return item;
    }

    /**
     * A single configured server is returned as it is, whatever its factor or state. With several,
     * only positive-factor entries are weighed, and null comes back when none has weight or every
     * drawn one is invalid.
     */
    public String getDomain(Random random) {
        if (serverItems == null || serverItems.isEmpty()) {
            return null;
        } else if (serverItems.size() > 1) {
            List<ServerItem> validList = new ArrayList<>();
            int factorSum = 0;
            for (ServerItem item : serverItems) {
                if (item.factor > 0) {
                    validList.add(item);
                    factorSum += item.factor;
                }
            }
            if (factorSum > 0) {
                return randomServerItem(random, validList, factorSum);
            }
            return null;
        } else {
            return serverItems.get(0).domain;
        }
    }

    /**
     * Failover: previousDomains holds the domains already tried, newest last. The scan starts just
     * after the newest one in the weighted list and wraps to the front, skipping tried and invalid
     * entries; for example, list A, B, C with tried [B] checks C and then A.
     */
    public String getNextDomain(List<String> previousDomains) {
        List<ServerItem> validList = getValidServerItems();
        if (previousDomains == null || previousDomains.isEmpty() || validList.isEmpty()) {
            return null;
        }
        String domain = null;
        String lastDomain = previousDomains.get(previousDomains.size() - 1);
        int pos = -1;
        for (int i = 0; i < validList.size(); i++) {
            ServerItem item = validList.get(i);
            if (item.domain.equals(lastDomain)) {
                pos = i;
                break;
            }
        }
        if (pos > -1) {
            for (int i = pos + 1; i < validList.size(); i++) {
                ServerItem item = validList.get(i);
                if (!previousDomains.contains(item.domain)) {
                    if (item.isValid(getApiServerURLRetryAfter())) {
                        domain = item.domain;
                        break;
                    }
                }
            }
            if (TextUtils.isEmpty(domain)) {
                for (int i = 0; i < pos; i++) {
                    ServerItem item = validList.get(i);
                    if (!previousDomains.contains(item.domain)) {
                        if (item.isValid(getApiServerURLRetryAfter())) {
                            domain = item.domain;
                            break;
                        }
                    }
                }
            }
        } else {
            // When the newest tried domain is not in the weighted list, such as the fallback, the
            // loop keeps overwriting, so the last untried entry in list order is taken, with no
            // isValid check.
            for (ServerItem item : validList) {
                if (!previousDomains.contains(item.domain)) {
                    domain = item.domain;
                }
            }
        }
        // The fallback URL is offered once, and only after every weighted entry has been tried or
        // is invalid.
        if (TextUtils.isEmpty(domain) && !TextUtils.isEmpty(fallbackApiServerURL) && !previousDomains.contains(fallbackApiServerURL)) {
            domain = fallbackApiServerURL;
        }
        return domain;
    }

    /**
     * Builds one line per item, each preceded by a newline; weight and active state appear only
     * for weighted items, and counters are shown as whole numbers.
     */
    public String getServerConfigInfo() {
        StringBuilder sb = new StringBuilder();
        if (serverItems != null) {
            for (int i = 0; i < serverItems.size(); i++) {
                sb.append("\n");
                ServerItem item = serverItems.get(i);

                StringBuilder msg = new StringBuilder();
                msg.append("domain=").append(item.domain);
                if (item.factor > 0) {
                    msg.append(", factor=").append(item.factor).append(", isActive=").append(item.isActive);
                }
                msg.append(", total=").append((int) item.total).append(", success=").append((int) item.success);
                msg.append(", lastSuccess=").append(DateUtils.formatTime(item.lastSuccess));
                sb.append("Api ").append(i + 1).append(": ").append(msg);
            }
        }
        return sb.toString();
    }

    /**
     * Never null; empty when the list is unset or no item has a positive factor.
     */
    List<ServerItem> getValidServerItems() {
        List<ServerItem> validList = new ArrayList<>();
        if (serverItems != null) {
            for (ServerItem item : serverItems) {
                if (item.factor > 0) {
                    validList.add(item);
                }
            }
        }
        return validList;
    }

    /**
     * Matched by prefix, so a full request URL works here; the give-up window decides when the
     * item is deactivated.
     */
    public void increaseFailed(String url) {
        ServerItem item = findServerItemWithUrl(url);
        if (item != null) {
            item.increaseFailed(getApiServerURLGiveupAfter());
        }
    }

    /**
     * Also matched by prefix, unlike increaseTotal, which needs the exact domain.
     */
    public void increaseSuccess(String domain) {
        ServerItem item = findServerItemWithUrl(domain);
        if (item != null) {
            item.increaseSuccess();
        }
    }

    public void increaseTotal(String domain) {
        ServerItem item = findServerItem(domain);
        if (item != null) {
            item.increaseTotal();
        }
    }

    /**
     * Overlays the device config: the fallback URL and the windows change only when set or
     * positive, while fileCdnURL is always copied, null included. The server list is rebuilt only
     * when apis is non-empty, and its first entry becomes the main server, which is never
     * deactivated.
     */
    public void populateConfig(DeviceConfig deviceConfig) {
        if (deviceConfig == null) {
            return;
        }
        if (!TextUtils.isEmpty(deviceConfig.fallbackApiServerURL)) {
            this.fallbackApiServerURL = deviceConfig.fallbackApiServerURL;
        }
        if (deviceConfig.apiServerURLGiveupAfter > 0) {
            this.apiServerURLGiveupAfter = deviceConfig.apiServerURLGiveupAfter;
        }
        if (deviceConfig.apiServerURLRetryAfter > 0) {
            this.apiServerURLRetryAfter = deviceConfig.apiServerURLRetryAfter;
        }
        this.fileCdnURL = deviceConfig.fileCdnURL;
        List<ApiServer> apiServers = deviceConfig.apis;
        if (apiServers != null && !apiServers.isEmpty()) {
            List<ServerItem> serverItems = new ArrayList<>();
            for (int i = 0; i < apiServers.size(); i++) {
                ApiServer apiServer = apiServers.get(i);
                serverItems.add(genServerItem(apiServer.url, apiServer.factor, i == 0));
            }
            // The fallback is added with factor zero, so it is never drawn or walked by index, yet
            // prefix lookups still find it for statistics.
            if (!TextUtils.isEmpty(deviceConfig.fallbackApiServerURL)) {
                ServerItem serverItem = genServerItem(deviceConfig.fallbackApiServerURL, 0, false);
                serverItems.add(serverItem);
            }
            // Assigned after the loop so that genServerItem above still reads the old list.
            this.serverItems = serverItems;
        }
    }

    @Override
    public String toString() {
        return "ServerConfig{" +
                "serverItems=" + serverItems +
                ", fallbackApiServerURL='" + fallbackApiServerURL + '\'' +
                ", apiServerURLGiveupAfter=" + apiServerURLGiveupAfter +
                ", apiServerURLRetryAfter=" + apiServerURLRetryAfter +
                '}';
    }
}
