package com.melrizo.player.vo;

import com.melrizo.player.data.SlidePlaylist;
import com.melrizo.player.view.slide.data.SlideData;

import java.util.List;
import java.util.Map;

/** The "play every" slides of a playlist and their sub-playlists. */
public class PlayEveryData {
    public final List<SlideData> dataList;
    public final Map<String, SlidePlaylist> subPlaylistMap;

    public PlayEveryData(List<SlideData> dataList, Map<String, SlidePlaylist> subPlaylistMap) {
        this.dataList = dataList;
        this.subPlaylistMap = subPlaylistMap;
    }
}
