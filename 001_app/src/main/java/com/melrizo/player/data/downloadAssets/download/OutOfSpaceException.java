package com.melrizo.player.data.downloadAssets.download;

/** The file does not fit in the free space of the storage directory. */
public class OutOfSpaceException extends Exception {
}
