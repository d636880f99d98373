package com.melrizo.player.logcat;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.logs.LogEntry;
import app.logs.LogFilter;
import app.logs.LogListener;

/**
 * Reads the device log ({@code logcat -v threadtime}) on a background thread and hands the entries that pass the
 * filters to the listeners on the main thread, in batches, while started.
 */
public class Logcat {
    private static final long BATCH_MILLIS = 250L;

    private final List<LogListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, LogFilter> filters = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<LogEntry> pending = new ArrayList<>();
    private volatile boolean started;
    private java.lang.Process process;
    private Thread reader;
    private AppCompatActivity activity;

    public void attach(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void detach(AppCompatActivity activity) {
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    public void addListener(LogListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LogListener listener) {
        listeners.remove(listener);
    }

    public synchronized void addFilter(String name, LogFilter filter) {
        filters.put(name, filter);
    }

    public synchronized void start() {
        started = true;
        if (reader == null) {
            reader = new Thread(this::readLog, "logcat-reader");
            reader.setDaemon(true);
            reader.start();
        }
    }

    public void stop() {
        started = false;
    }

    public synchronized void close() {
        started = false;
        if (process != null) {
            process.destroy();
            process = null;
        }
        if (reader != null) {
            reader.interrupt();
            reader = null;
        }
    }

    /** Adds one raw log line (threadtime format); it reaches the listeners with the next batch. */
    public void append(String line) {
        LogEntry entry = LogEntry.parse(line);
        if (entry == null || !accepted(entry)) {
            return;
        }
        synchronized (pending) {
            boolean first = pending.isEmpty();
            pending.add(entry);
            if (first) {
                mainHandler.postDelayed(this::deliver, BATCH_MILLIS);
            }
        }
    }

    private synchronized boolean accepted(LogEntry entry) {
        for (LogFilter filter : filters.values()) {
            if (filter.accept(entry)) {
                return true;
            }
        }
        return filters.isEmpty();
    }

    private void deliver() {
        List<LogEntry> batch;
        synchronized (pending) {
            batch = new ArrayList<>(pending);
            pending.clear();
        }
        if (!started || batch.isEmpty()) {
            return;
        }
        for (LogListener listener : listeners) {
            listener.showItems(batch);
        }
    }

    private void readLog() {
        try {
            java.lang.Process p = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "threadtime"});
            synchronized (this) {
                process = p;
            }
            try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                for (String line; (line = in.readLine()) != null && !Thread.currentThread().isInterrupted(); ) {
                    append(line);
                }
            }
        } catch (IOException ignored) {
            // no logcat on this device: the viewer stays empty
        }
    }
}
