package com.melrizo.player.util;

import android.content.Context;

import app.comm.ComError;
import app.comm.PortInfo;
import app.socket.ResultCallback;

import com.melrizo.player.util.rs232.Rs232Controller;
import com.melrizo.player.vo.ComConnection;
import com.melrizo.player.vo.ComData;
import com.melrizo.player.vo.ComItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The external COM port (RS-232 to a display or other device) configured by device.externalComData:
 * power standby by the "on"/"off" commands, named commands of the power schedule, test sends and
 * one-off command lists from the server (commandExecution RS232).
 */
public class ExternalPort implements Rs232Controller.Listener {

    public interface ExternalPortListener {
        void onPortError(ComError error);

        void onDataReceived(String data);

        void onConnectionChanged(boolean connected);
    }

    private final Context context;
    private final List<ExternalPortListener> listeners = new CopyOnWriteArrayList<>();
    private ComData comData;
    private Rs232Controller controller;

    public ExternalPort(Context context) {
        this.context = context;
    }

    public void configure(ComData data) {
        boolean changed = comData == null || data == null || comData.isConnectionChange(data);
        comData = data;
        if (changed) {
            close();
            if (data != null && data.connection != null) connect();
        }
    }

    public void execute(ComConnection connection, List items, ResultCallback callback) {
        new ComItemSender(context, connection, items, callback, this::onMessage).start();
    }

    public void addListener(ExternalPortListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(ExternalPortListener listener) {
        listeners.remove(listener);
    }

    /** Sends the configured "off" command for standby, "on" otherwise. */
    public void setStandby(boolean standby) {
        sendCommand(standby ? "off" : "on");
    }

    /** Sends the configured command with this id. */
    public boolean sendCommand(String commandId) {
        ComItem item = comData != null ? comData.findCommandById(commandId) : null;
        return item != null && controller != null && controller.sendCommand(item);
    }

    public void connect() {
        if (comData == null || comData.connection == null) return;
        if (controller == null) controller = new Rs232Controller(context, comData.connection);
        controller.start(this);
    }

    public void close() {
        if (controller != null) {
            controller.stop();
            controller = null;
            for (ExternalPortListener l : listeners) l.onConnectionChanged(false);
        }
    }

    public boolean isAvailable() {
        return comData != null && comData.connection != null && comData.connection.path != null;
    }

    public boolean isConnected() {
        return controller != null && controller.isConnected();
    }

    public String getPortName() {
        return isAvailable() ? comData.connection.path : null;
    }

    public PortInfo getPortInfo() {
        return controller != null ? controller.getPortInfo() : new PortInfo(0, -1, getPortName());
    }

    public boolean send(String text, String encoding, String eol) {
        return controller != null && controller.send(text, encoding, eol);
    }

    public boolean send(String text, String encoding, String eol, boolean reconnect) {
        if (reconnect && !isConnected()) connect();
        return send(text, encoding, eol);
    }

    @Override
    public void onMessage(String message) {   // from the port's reader thread: the listeners (the console's log) take it on the main thread
        ThreadUtils.runOnMainThread(() -> { for (ExternalPortListener l : listeners) l.onDataReceived(message); });
    }

    @Override
    public void onDisconnected() {
        for (ExternalPortListener l : listeners) l.onConnectionChanged(false);
    }

    @Override
    public void onUsbPermission(Rs232Controller.UsbPermission permission) {
        if (permission == Rs232Controller.UsbPermission.Granted && controller != null) controller.open();
    }

    @Override
    public void onError(ComError error) {
        for (ExternalPortListener l : listeners) l.onPortError(error);
    }

    @Override
    public void onConnected() {
        for (ExternalPortListener l : listeners) l.onConnectionChanged(true);
    }

    @Override
    public void onDeviceAvailable() {
    }

    @Override
    public void onReceived(ComError error) {
        onError(error);
    }
}
