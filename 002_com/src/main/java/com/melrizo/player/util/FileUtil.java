package com.melrizo.player.util;

import java.io.File;

public class FileUtil {

    /** Bytes an app may still write in the folder's file system (0 when it does not exist). */
    public static long getFreeSpace(File dir) {
        File existing = dir;
        while (existing != null && !existing.exists()) {
            existing = existing.getParentFile();
        }
        return existing == null ? 0 : existing.getUsableSpace();
    }
}
