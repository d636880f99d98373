/*
 * Pairs a schedule id with the item treated as current. Resource.getSchedules builds these from
 * its first item. scheduleItems is not set by the constructor and stays null until a caller
 * assigns it.
 */
package com.melrizo.player.vo;

import java.util.List;

public class Schedule {

    public final String scheduleId;
    public final ScheduleItem current;

    public List<ScheduleItem> scheduleItems;

    public Schedule(String scheduleId, ScheduleItem current) {
        this.scheduleId = scheduleId;
        this.current = current;
    }

    @Override
    public String toString() {
        return "Schedule{" +
                "scheduleId='" + scheduleId + '\'' +
                ", current=" + current +
                ", scheduleItems=" + scheduleItems +
                '}';
    }
}
