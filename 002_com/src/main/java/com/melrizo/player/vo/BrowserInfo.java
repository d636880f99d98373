package com.melrizo.player.vo;

import java.io.Serializable;

public class BrowserInfo implements Serializable {
    public String name;
    public String version;

    public BrowserInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
