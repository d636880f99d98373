/*
 * Empty abstract class with no members or behaviour.
 */
package com.melrizo.player.view.base;

public abstract class BaseMarker2 {
}
