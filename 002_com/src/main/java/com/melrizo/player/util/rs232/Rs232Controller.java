package com.melrizo.player.util.rs232;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.comm.ComError;
import app.comm.PortInfo;

import com.melrizo.player.vo.ComConnection;
import com.melrizo.player.vo.ComItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * An RS-232 port given by its device path (ComConnection.path, e.g. /dev/ttyS3 or a USB-serial tty).
 * Bytes are written as ASCII or hex ("0A 1B ..."), each command followed by its line ending; received
 * text is reported line by line.
 */
public class Rs232Controller {

    public enum UsbPermission { Granted, Denied }

    public interface Listener {
        void onMessage(String message);
        void onDisconnected();
        void onUsbPermission(UsbPermission permission);
        void onError(ComError error);
        void onConnected();
        void onDeviceAvailable();
        void onReceived(ComError error);
    }

    public interface Callback {
        void onFailure(ComError error);
        void onPermissionResult(UsbPermission permission);
        void onMessage(String message);
        void onReady();
        void onErrorRaised(ComError error);
        void onDetached();
        void onClosed();
    }

    private final ComConnection connection;
    private Listener listener;
    private Callback callback;
    private OutputStream output;
    private InputStream input;
    private volatile boolean busy;
    private Thread reader;

    public Rs232Controller(Context context, ComConnection connection) {
        this.connection = connection;
    }

    private File device() {
        return connection == null || connection.path == null ? null : new File(connection.path);
    }

    private boolean available() {
        File file = device();
        return file != null && file.exists();
    }

    private UsbPermission permission() {
        File file = device();
        return file != null && file.canRead() && file.canWrite() ? UsbPermission.Granted : UsbPermission.Denied;
    }

    /** Looks for the port; like the USB host's attach and permission broadcasts, the answer comes later on the main thread
     *  (SensorPort marks itself active only after start returns). */
    public void start(Listener listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (this.listener != listener) return;
            if (!available()) {
                listener.onError(new ComError("No serial port at " + (connection != null ? connection.path : null)));
                return;
            }
            listener.onDeviceAvailable();
            listener.onUsbPermission(permission());
        });
    }

    public void connect(Callback callback) {
        this.callback = callback;
        if (!available()) {
            callback.onFailure(new ComError("No serial port at " + (connection != null ? connection.path : null)));
            return;
        }
        callback.onPermissionResult(permission());
    }

    public synchronized void open() {
        if (output != null) return;
        try {
            File file = device();
            output = new FileOutputStream(file, true);
            input = new FileInputStream(file);
            if (listener != null) listener.onConnected();
            if (callback != null) callback.onReady();
            reader = new Thread(this::readLines, "Rs232Reader");
            reader.setDaemon(true);
            reader.start();
        } catch (Exception e) {
            close();
            ComError error = new ComError("Open failed: " + e.getMessage());
            if (listener != null) listener.onError(error);
            if (callback != null) callback.onErrorRaised(error);
        }
    }

    private void readLines() {
        StringBuilder line = new StringBuilder();
        try {
            int b;
            while (input != null && (b = input.read()) != -1) {
                if (b == '\n' || b == '\r') {
                    if (line.length() > 0) {
                        String text = line.toString();
                        line.setLength(0);
                        if (listener != null) listener.onMessage(text);
                        if (callback != null) callback.onMessage(text);
                    }
                } else {
                    line.append((char) b);
                }
            }
        } catch (Exception ignored) {
        }
        OutputStream out = output;   // still open: the device went away, so the port closes and says so on the main thread, as start answers
        new Handler(Looper.getMainLooper()).post(() -> {
            if (out == null || out != output) return;
            close();
            if (listener != null) listener.onDisconnected();
            if (callback != null) callback.onDetached();
        });
    }

    public boolean isConnected() {
        return output != null;
    }

    public boolean isBusy() {
        return busy;
    }

    public PortInfo getPortInfo() {
        return available() ? new PortInfo(1, 0, connection.path) : new PortInfo(0, -1, null);
    }

    /** Bytes of a command: "hex" values are hex pairs (spaces allowed), anything else is ASCII; then the line ending. */
    static byte[] encode(String value, String encoding, String eol) {
        byte[] body;
        if ("hex".equalsIgnoreCase(encoding)) {
            String hex = value.replaceAll("[^0-9A-Fa-f]", "");
            body = new byte[hex.length() / 2];
            for (int i = 0; i < body.length; i++) {
                body[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
        } else {
            body = value.getBytes(StandardCharsets.US_ASCII);
        }
        byte[] end = (eol == null ? "" : eol).getBytes(StandardCharsets.US_ASCII);
        byte[] all = new byte[body.length + end.length];
        System.arraycopy(body, 0, all, 0, body.length);
        System.arraycopy(end, 0, all, body.length, end.length);
        return all;
    }

    public synchronized boolean send(String value, String encoding, String eol) {
        if (output == null || value == null) return false;
        busy = true;
        try {
            output.write(encode(value, encoding, eol));
            output.flush();
            return true;
        } catch (Exception e) {
            if (listener != null) listener.onError(new ComError("Send failed: " + e.getMessage()));
            return false;
        } finally {
            busy = false;
        }
    }

    public boolean sendCommand(ComItem item) {
        return item != null && send(item.value, item.encoding, item.eol);
    }

    public boolean sendItem(ComItem item) {
        return sendCommand(item);
    }

    public synchronized void close() {
        OutputStream out = output;
        output = null;
        try {
            if (out != null) out.close();
            if (input != null) input.close();
        } catch (Exception ignored) {
        }
        input = null;
        if (callback != null) callback.onClosed();
    }

    public void stop() {
        listener = null;
        close();
    }
}
