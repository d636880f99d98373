/*
 * Holds a recurrence rule string and the date range it applies within.
 */
package com.melrizo.player.vo;

import java.io.Serializable;

public class PlaylistItemSchedule implements Serializable {
    public String rrule;
    public Range range;
}
