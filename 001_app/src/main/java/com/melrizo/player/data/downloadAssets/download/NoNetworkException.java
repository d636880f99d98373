/*
 * Checked exception with no fields or message, distinguished by type alone.
 */
package com.melrizo.player.data.downloadAssets.download;

public class NoNetworkException extends Exception {
}
