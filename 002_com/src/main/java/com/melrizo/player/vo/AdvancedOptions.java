/*
 * Mutable holder pairing a private-mode flag with a navigation configuration.
 */
package com.melrizo.player.vo;

public class AdvancedOptions {

    public boolean privateMode;

    public NavigationConfig navigationConfig;

}
