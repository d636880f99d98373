package com.melrizo.player.vo;

import java.io.Serializable;

public class NetworkDetail implements Serializable {
    public String ethernetIp;
    public String wifiIp;
    public String wifiNetwork;
    public Integer wifiStrength;
    public Integer wifiChanel;
    public Integer wifiType;
    public Integer wifiFrequency;
}
