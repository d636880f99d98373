package com.melrizo.player.util.synctime;

/**
 * Commands of the LAN time-sync protocol. The ordinal is the wire code
 * (int command + long server time per frame), so the order must match the master.
 */
public enum SyncCommand {
    SYNC,
    ECHO_RTT
}
