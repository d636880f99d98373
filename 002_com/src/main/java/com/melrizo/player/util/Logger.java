package com.melrizo.player.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** App log: logcat, and a copy in <root>/logs/player.log once init() has named the folder. */
public class Logger {
    private static final String TAG = "MelriZo";
    private static final long MAX_FILE_SIZE = 2L * 1024 * 1024;
    private static final ExecutorService writer = Executors.newSingleThreadExecutor();
    private static volatile File logFile;

    public static void init(Context context, String rootDirectory) {
        File dir = new File(rootDirectory, "logs");
        if (dir.isDirectory() || dir.mkdirs()) {
            logFile = new File(dir, "player.log");
        }
    }

    public static void log(String message) {
        Log.i(TAG, message);
        write("I", message);
    }

    public static void log(String message, String... args) {
        log(args == null || args.length == 0 ? message : message + " " + String.join(", ", args));
    }

    public static void info(String message) {
        Log.i(TAG, message);
        write("I", message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
        write("D", message);
    }

    public static void verbose(String message) {
        Log.v(TAG, message);
    }

    private static void write(String level, String message) {
        final File file = logFile;
        if (file == null) {
            return;
        }
        final String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + " " + level + " " + message + "\n";
        writer.execute(() -> {
            if (file.length() > MAX_FILE_SIZE) {
                file.renameTo(new File(file.getParentFile(), "player.log.1"));
            }
            try (FileWriter out = new FileWriter(file, true)) {
                out.write(line);
            } catch (Exception ignored) {
            }
        });
    }
}
