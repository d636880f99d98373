package com.melrizo.player.vo;

public enum ScaleImageType {
    Fit("fit"),
    Stretch("stretch"),
    Zoom("zoom"),
    None("none");

    private final String name;

    ScaleImageType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
