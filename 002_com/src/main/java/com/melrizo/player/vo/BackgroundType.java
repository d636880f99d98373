package com.melrizo.player.vo;

public enum BackgroundType {
    DEFAULT("default"),
    COLOR("color"),
    IMAGE("image"),
    TRANSPARENT("transparent");

    private final String name;

    BackgroundType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
