/*
 * Checked exception carrying only the message it passes to Exception.
 */
package com.melrizo.player.data.downloadAssets.download;

public class StorageWriteException extends Exception {
    public StorageWriteException(String message) {
        super(message);
    }
}
