package com.melrizo.player.vo;

import java.io.Serializable;

/** Kiosk navigation bar: icon position ("none" hides it) and the volume buttons. */
public class NavigationConfig implements Serializable {
    public String iconPos;
    public boolean showVolume;
}
