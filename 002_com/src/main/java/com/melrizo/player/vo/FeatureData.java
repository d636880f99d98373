/*
 * Single-field holder wrapping a ContentTagRule.
 */
package com.melrizo.player.vo;

public class FeatureData {
    public ContentTagRule contentTagRule;
}
