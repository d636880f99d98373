// STAND-IN for the device's MediaStore (the media provider that indexes the storage; Robolectric has none): answers the image
// and video queries of app.slide.factory.FileScanner ("_data like '<folder>%'") from the files on disk under that folder, with a
// video's duration read from its MP4 header (mvhd), as the media scanner would have indexed them.
package backend;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.robolectric.Robolectric;

public class MediaStoreStandIn extends ContentProvider {
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "m4v", "3gp", "webm", "mkv", "mov");

    /** Registers the provider under MediaStore's authority for the running app. */
    public static void install() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        boolean video = uri.getPathSegments().contains("video");
        MatrixCursor cursor = new MatrixCursor(projection);
        String prefix = selectionArgs[0].replaceAll("%$", "");
        File[] files = new File(prefix).isDirectory() ? new File(prefix).listFiles() : new File(prefix).getParentFile().listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            String ext = name.substring(name.lastIndexOf('.') + 1);
            if (!file.getPath().startsWith(prefix) || !file.isFile() || !(video ? VIDEOS : IMAGES).contains(ext)) continue;
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = MediaStore.MediaColumns.DATA.equals(projection[i]) ? file.getPath() : video ? durationMs(file) : null;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    /** The duration in the MP4 movie header (mvhd: version 0 or 1, timescale, duration), 0 when there is none. */
    private static long durationMs(File file) {
        try {
            byte[] data = Files.readAllBytes(file.toPath());
            for (int i = 4; i + 32 < data.length; i++) {
                if (data[i] == 'm' && data[i + 1] == 'v' && data[i + 2] == 'h' && data[i + 3] == 'd') {
                    ByteBuffer header = ByteBuffer.wrap(data, i + 4, data.length - i - 4);
                    boolean v1 = header.get() == 1;
                    header.position(header.position() + 3 + (v1 ? 16 : 8));
                    long timescale = header.getInt() & 0xffffffffL;
                    long duration = v1 ? header.getLong() : header.getInt() & 0xffffffffL;
                    return timescale > 0 ? duration * 1000 / timescale : 0;
                }
            }
        } catch (IOException e) {
            // not readable: no duration, as the scanner would have it
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
