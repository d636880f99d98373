package com.melrizo.player.vo;

import java.io.Serializable;

/** A command the server pushes through socket restapi[commandExecution]. */
public class CommandExecution implements Serializable {
    public static final String TYPE_REFRESH_APP = "refreshApp";
    public static final String TYPE_GET_STORAGE = "getStorage";
    public static final String TYPE_RS232 = "rs232";
    public static final String TYPE_HDMI_CEC = "hdmiCec";
    public static final String HDMI_CEC_ON = "on";
    public static final String HDMI_CEC_OFF = "off";
    public static final String RESPONSE_OK = "ok";
    public static final String RESPONSE_ERROR = "error";

    public String commandType;
    public String command;
    public String value;
}
