/*
 * An empty abstract class with no members, so it offers nothing to call.
 */
package com.melrizo.player.util;

public abstract class UtilMarker {
}
