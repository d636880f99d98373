/*
 * RTSP stream slide; all its behaviour, including resume handling, comes from
 * RemoteVideoSlideData.
 */
package com.melrizo.player.view.slide.data;

import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

public class RtspStreamSlideData extends RemoteVideoSlideData {

    public RtspStreamSlideData(DisplayData displayData, Assets assets, boolean looping) {
        super(displayData, assets, looping);
    }
}
