/*
 * Remote video slide that also carries the video id passed in; all other behaviour comes from
 * RemoteVideoSlideData.
 */
package com.melrizo.player.view.slide.data;

import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

public class VimeoSlideData extends RemoteVideoSlideData {
    public final String videoId;

    public VimeoSlideData(DisplayData displayData, Assets assets, boolean looping, String videoId) {
        super(displayData, assets, looping);
        this.videoId = videoId;
    }

}
