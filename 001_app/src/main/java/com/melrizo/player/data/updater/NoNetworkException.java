/*
 * Checked exception type that carries no data of its own.
 */
package com.melrizo.player.data.updater;

public class NoNetworkException extends Exception {
}
