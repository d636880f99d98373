/*
 * Empty abstract base type that declares no members.
 */
package com.melrizo.player.vo;

public abstract class VoBase {
}
