/*
 * Gson container for a schedule's name and items. Resource reads only the first item.
 */
package com.melrizo.player.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ScheduleV5 implements Serializable {

    public String name;

    @SerializedName("scheduleItems")
    public List<ScheduleItem> scheduleItems;

}
