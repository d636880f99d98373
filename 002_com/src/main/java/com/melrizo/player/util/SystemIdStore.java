package com.melrizo.player.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The device id kept outside the app's own data (shared storage, ".melrizo/device_id"), so it survives a reinstall.
 * The last place NetworkClient looks before it makes a new id.
 */
public class SystemIdStore {
    static File file(Context context) {
        File root = Environment.getExternalStorageDirectory();
        return new File(new File(root, ".melrizo"), "device_id");
    }

    public static String readId(Context context) {
        try {
            File f = file(context);
            if (!f.isFile()) {
                return null;
            }
            String id = new String(java.nio.file.Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            return TextUtils.isEmpty(id) ? null : id.trim();
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes the id; an existing one is kept unless overwrite. False when storage can't be written. */
    public static boolean saveId(Context context, String id, boolean overwrite) {
        try {
            File f = file(context);
            if (f.isFile() && !overwrite) {
                return true;
            }
            File dir = f.getParentFile();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return false;
            }
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(id.getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
