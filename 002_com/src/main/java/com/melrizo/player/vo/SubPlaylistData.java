/*
 * Serializable holder of two settings: rotateXItems and maxDurationPerItem.
 */
package com.melrizo.player.vo;

import java.io.Serializable;

public class SubPlaylistData implements Serializable {
    public int rotateXItems;
    public long maxDurationPerItem;
}
