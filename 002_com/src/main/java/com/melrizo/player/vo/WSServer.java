/*
 * Tracks health for a websocket endpoint given as a base url plus wsPath, using the same counters
 * and failure-streak rules as ServerItem but with no main-server exemption. Callers record each
 * attempt with increaseTotal, report the result with increaseSuccess or increaseFailed, and check
 * isValid before using the endpoint. mockTest returns a fixed two-entry list with equal factors.
 */
package com.melrizo.player.vo;

import java.util.ArrayList;
import java.util.List;

public class WSServer {
    public String url;
    public int factor;
    public String wsPath;

    public double total;
    public double success;
    public double failed;
    public long lastCall;
    public long lastSuccess;

    public boolean isActive;
    public long firstFailed;
    public long inactiveTime;
    public long lastFailed;

    /**
     * Unlike the three-argument constructor, this one leaves isActive false and inactiveTime 0. As
     * a result, isValid returns true only once the current time in milliseconds exceeds
     * retryAfterMs.
     */
    public WSServer() {}

    public static List<WSServer> mockTest() {
        List<WSServer> ves = new ArrayList<>();
        ves.add(new WSServer("https://ws-prod-1.signage.example/", "/ws", 50));
        ves.add(new WSServer("https://ws-prod-2.signage.example/", "/ws", 50));
        return ves;
    }

    public WSServer(String url, String wsPath, int factor) {
        this.url = url;
        this.wsPath = wsPath;
        this.factor = factor;
        this.isActive = true;
    }

    /**
     * A zero firstFailed opens a new streak. A later failure more than giveUpTimeMs after it marks
     * the endpoint inactive, and further failures while inactive keep moving inactiveTime forward.
     */
    public void increaseFailed(long giveUpTimeMs) {
        long now = System.currentTimeMillis();
        failed++;
        if (!isActive) {
            inactiveTime = now;
        } else if (firstFailed == 0) {
            firstFailed = now;
        } else if (now - firstFailed > giveUpTimeMs) {
            isActive = false;
            inactiveTime = now;
        }
        lastFailed = now;
    }

    public void increaseSuccess() {
        success++;
        lastSuccess = System.currentTimeMillis();
        // Clearing firstFailed ends the streak, so the next failure starts timing from scratch.
        firstFailed = 0;
        if (!isActive) {
            isActive = true;
            inactiveTime = 0;
        }
    }

    public void increaseTotal() {
        long now = System.currentTimeMillis();
        total ++;
        lastCall = now;
    }

    /**
     * An inactive endpoint is allowed again after retryAfterMs has elapsed since its last recorded
     * failure. Example: inactiveTime 20000 and retryAfterMs 5000 return true from 25001.
     */
    public boolean isValid(int retryAfterMs) {
        long now = System.currentTimeMillis();
        if (isActive) {
            return true;
        } else {
            return (now - inactiveTime) > retryAfterMs;
        }
    }

    @Override
    public String toString() {
        return "WSServer{" +
                "url='" + url + '\'' +
                ", factor=" + factor +
                ", wsPath='" + wsPath + '\'' +
                ", total=" + total +
                ", success=" + success +
                ", failed=" + failed +
                ", lastCall=" + lastCall +
                ", lastSuccess=" + lastSuccess +
                ", isActive=" + isActive +
                ", firstFailed=" + firstFailed +
                ", inactiveTime=" + inactiveTime +
                ", lastFailed=" + lastFailed +
                '}';
    }
}
