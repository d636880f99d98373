package com.melrizo.player.vo;

import java.io.Serializable;

/** Serial (RS-232) port of an external device. */
public class ComConnection implements Serializable {
    public String path;
}
