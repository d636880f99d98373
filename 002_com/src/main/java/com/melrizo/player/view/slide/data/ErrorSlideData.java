/*
 * Slide that carries an error message to show, stored unchanged, with a fixed 4000 ms duration
 * whatever its assets say.
 */
package com.melrizo.player.view.slide.data;

import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

public class ErrorSlideData extends SlideData {
    public final String message;

    public ErrorSlideData(DisplayData displayData, Assets assets, String message) {
        super(displayData, assets);
        this.message = message;
    }

    @Override
    protected long getDuration() {
        return 4000L;
    }
}
