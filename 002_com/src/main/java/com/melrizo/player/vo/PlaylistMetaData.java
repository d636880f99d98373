/*
 * Ties a playlist id to its sub-playlist, apply-to data, schedule and target tags.
 */
package com.melrizo.player.vo;

import java.io.Serializable;
import java.util.List;

public class PlaylistMetaData implements Serializable {
    public String id;
    public SubPlaylistData subPlaylistData;
    public ApplyToData applyToData;
    public PlaylistItemSchedule schedule;
    public boolean subPlaylistControl;

    public String uid;
    public List<String> targetTags;
}
