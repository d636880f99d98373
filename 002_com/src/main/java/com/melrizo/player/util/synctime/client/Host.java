package com.melrizo.player.util.synctime.client;

import android.net.nsd.NsdServiceInfo;

import java.net.InetAddress;

/** A time-sync master found on the LAN (NSD service) or chosen by address. */
public class Host {

    public final InetAddress address;
    public final int port;

    public Host(InetAddress address, int port) {
        this.address = address;
        this.port = port;
    }

    public static Host fromServiceInfo(NsdServiceInfo serviceInfo) {
        return new Host(serviceInfo.getHost(), serviceInfo.getPort());
    }

    @Override
    public String toString() {
        return (address == null ? "?" : address.getHostAddress()) + ":" + port;
    }
}
