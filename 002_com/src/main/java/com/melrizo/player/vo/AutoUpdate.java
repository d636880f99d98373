package com.melrizo.player.vo;

import java.io.Serializable;

/** Self-update schedule: type 0 = every everyHour hours, 1 = every day at everydayHour:everydayMinute, 2 = off. */
public class AutoUpdate implements Serializable {
    public static final int TYPE_EVERY = 0;
    public static final int TYPE_EVERY_DAY = 1;
    public static final int TYPE_OFF = 2;

    public int type;
    public int everyHour;
    public int everydayHour;
    public int everydayMinute;

    public AutoUpdate(int type, int everyHour, int everydayHour, int everydayMinute) {
        this.type = type;
        this.everyHour = everyHour;
        this.everydayHour = everydayHour;
        this.everydayMinute = everydayMinute;
    }

    public static AutoUpdate autoUpdateOff() {
        return new AutoUpdate(TYPE_OFF, 24, 3, 0);
    }

    public static AutoUpdate autoUpdateEvery() {
        return new AutoUpdate(TYPE_EVERY, 24, 3, 0);
    }

    public static AutoUpdate autoUpdateEveryDay() {
        return new AutoUpdate(TYPE_EVERY_DAY, 24, 3, 0);
    }

    public static AutoUpdate autoUpdateDefault() {
        return autoUpdateEveryDay();
    }

    public boolean isOff() {
        return type == TYPE_OFF;
    }
}
