/*
 * Tracks one server's call counters and an active or inactive health state driven by failure
 * timing. Callers record each attempt with increaseTotal, then report the outcome with
 * increaseSuccess or increaseFailed, and consult isValid before picking the server. A failure
 * streak longer than giveUpTimeMs deactivates the server, and any success ends the streak and
 * reactivates it. increaseFailed never deactivates a server whose isMainly is set.
 */
package com.melrizo.player.vo;

public class ServerItem {
    public final String domain;
    public final int factor;
    public final boolean isMainly;

    public double total;
    public double success;
    public double failed;
    public long lastCall;
    public long lastSuccess;

    public boolean isActive;
    public long firstFailed;
    public long inactiveTime;
    public long lastFailed;

    public ServerItem(String domain, int factor, boolean isMainly) {
        this.domain = domain;
        this.factor = factor;
        this.isMainly = isMainly;
        this.isActive = true;
    }

    /**
     * firstFailed of 0 means no open streak. Example with giveUpTimeMs 5000: a failure at t=0
     * opens the streak, and a failure at t=6000 exceeds 5000 and deactivates the server.
     */
    public void increaseFailed(long giveUpTimeMs) {
        long now = System.currentTimeMillis();
        failed++;
        if (!isActive) {
            // Each failure while inactive pushes inactiveTime forward, restarting the retry wait
            // in isValid.
            inactiveTime = now;
        } else if (isMainly) {
            /* NOP */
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
     * An inactive server becomes eligible again once more than retryAfterMs has passed since
     * inactiveTime, though isActive stays false until a success. Example: inactiveTime 10000 and
     * retryAfterMs 3000 give true at 13001.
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
        return "ServerItem{" +
                "domain='" + domain + '\'' +
                ", factor=" + factor +
                ", isMainly=" + isMainly +
                ", total=" + (int) total +
                ", success=" + (int) success +
                ", failed=" + (int) failed +
                ", lastCall=" + lastCall +
                ", lastSuccess=" + lastSuccess +
                ", isActive=" + isActive +
                ", firstFailed=" + firstFailed +
                ", inactiveTime=" + inactiveTime +
                ", lastFailed=" + lastFailed +
                '}';
    }
}
