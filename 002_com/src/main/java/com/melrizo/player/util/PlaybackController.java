package com.melrizo.player.util;

import T5.l;

public interface PlaybackController {
    l getScheduler();
    void release();
}
