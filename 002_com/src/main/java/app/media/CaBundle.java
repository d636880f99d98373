/*
 * Builds a single PEM bundle file, ca-bundle.pem in the app's files directory, by concatenating
 * the certificate files found in the two platform CA directories. getCaBundle reuses an existing
 * bundle unless it is missing, empty, or older than either source directory. When it rebuilds,
 * writeBundle reads each file through readCertificate. The result is the bundle's absolute path,
 * or null when nothing usable could be produced.
 */
package app.media;

import android.content.Context;

import com.melrizo.player.util.AppLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public abstract class CaBundle {

    /**
     * Scanned in this order, and both directories are always read; a directory that does not exist
     * is simply skipped.
     */
    private static final String[] caDirectories = new String[]{"/apex/com.android.conscrypt/cacerts", "/system/etc/security/cacerts"};

    /**
     * Truncates the file (append is false) and returns how many certificates were written, so 0
     * tells the caller the bundle is useless.
     */
    private static int writeBundle(File file) throws IOException {
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file, false))) {
            int n = 0;
            String[] directories = caDirectories;

            int length = directories.length;
            int index = 0;
            while (index < length) {
                File directory = new File(directories[index]);
                File[] files = directory.listFiles();
                // listFiles gives null for a missing or unreadable directory, which is treated as
                // contributing no certificates.
                if (files != null) {
                    int f = 0;
                    while (f < files.length) {
                        File certFile = files[f];
                        String certificate = readCertificate(certFile);
                        if (certificate != null) {
                            writer.write(certificate);
                            // A newline after each certificate keeps the next BEGIN marker on its
                            // own line, even when a source file lacks a trailing newline.
                            writer.write(10);
                            ++n;
                        }
                        f = f + 1;
                    }
                }
                index++;
            }
            return n;
        }
    }


    /**
     * Synchronized on the class, so concurrent callers cannot rebuild the same file at once or
     * read it half-written.
     */
    public static synchronized String getCaBundle(Context context) {
        String path;
        try {
            File bundle = new File(context.getFilesDir(), "ca-bundle.pem");

            // A zero-length file counts as absent and forces a rebuild.
            boolean b = bundle.isFile() && bundle.length() > 0L;
            if (!b || isBundleStale(bundle)) {
                int count = writeBundle(bundle);
                boolean b2 = count == 0;
                if (b2) {
                    AppLog.log("CaBundle: no certificates found in platform store");
                    // Removing the empty file makes the next call try a full rebuild instead of
                    // reusing it.
                    bundle.delete();
                    path = null;
                    return path;
                }
                AppLog.log("CaBundle built " + count + " certs, " + bundle.length() + "B");
            }

            path = bundle.getAbsolutePath();
        } catch (Throwable error) {
            AppLog.log("CaBundle failed " + error);
            path = null;
        }

        return path;
    }


    /**
     * The bundle is stale when either source directory's modification time is newer than the
     * bundle's. Adding or removing a certificate file updates its directory's time.
     */
    private static boolean isBundleStale(File file) {
        long lastMod = file.lastModified();

        for (String directory : caDirectories) {
            File n = new File(directory);
            boolean b = n.isDirectory() && n.lastModified() > lastMod;
            if (b) {
                return true;
            }
        }

        return false;

    }

    private static String readCertificate(File file) {
        String certificate;
        try {
            // Skips non-files, empty files and anything over 0x10000 bytes (64 KiB); this limit
            // also keeps the int cast below in range.
            boolean b = !file.isFile() || file.length() == 0L || file.length() > 0x10000L;
            if (!b) {
                int length = (int) file.length();
                byte[] bytes = new byte[length];
                FileInputStream stream = new FileInputStream(file);
                try {
                    int read = 0;
                    int n = length;
                    // A single read may return fewer bytes than asked, so reading loops until the
                    // buffer is full or the stream ends.
                    while (read < n) {
                        int got = stream.read(bytes, read, n - read);
                        if (got < 0) {
                            break;
                        }
                        read = read + got;
                    }
                } finally {
                    stream.close();
                }

                String text = new String(bytes, StandardCharsets.US_ASCII);
                int begin = text.indexOf("-----BEGIN CERTIFICATE-----");
                // Any text before the first BEGIN CERTIFICATE marker is dropped; files without the
                // marker yield null and are not counted.
                certificate = begin < 0 ? null : text.substring(begin);
            } else {
                certificate = null;
            }
        } catch (Throwable error) {
            certificate = null;
        }

        return certificate;
    }
}
