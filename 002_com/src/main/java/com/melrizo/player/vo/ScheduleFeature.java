/*
 * Serializable bundle of device settings tied to a schedule. Volume and brightness default to 100,
 * and each isEnable flag says whether its matching value applies.
 */
package com.melrizo.player.vo;

import java.io.Serializable;
import java.util.List;

public class ScheduleFeature implements Serializable{
    public boolean powerOff;
    public boolean isMute;
    public String power;

    public int volume = 100;
    public int brightness = 100;
    public boolean hdmiLock;
    public List<String> comCommands;

    public boolean isEnableBrightness;
    public boolean isEnableVolume;
    public boolean isEnableComCommands;
    public boolean isEnableMute;
    public boolean isEnablePowerOff;

}
