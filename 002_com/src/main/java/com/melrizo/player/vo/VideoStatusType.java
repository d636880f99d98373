package com.melrizo.player.vo;

public enum VideoStatusType {
    processing("processing"),
    finished("finished"),
    failed("failed");

    private final String name;

    VideoStatusType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
