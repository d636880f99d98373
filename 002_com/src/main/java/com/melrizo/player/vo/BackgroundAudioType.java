package com.melrizo.player.vo;

public enum BackgroundAudioType {
    MP3("mp3"),
    URL("url");

    private final String name;

    BackgroundAudioType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
