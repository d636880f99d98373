/*
 * Immutable snapshot of three storage sizes, set once in the constructor.
 */
package com.melrizo.player.vo;

public class StorageStat {
    public final long total;
    public final long available;
    public final long used;

    public StorageStat(long total, long available, long used) {
        this.total = total;
        this.available = available;
        this.used = used;
    }
}
