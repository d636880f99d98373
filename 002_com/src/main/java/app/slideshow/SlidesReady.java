package app.slideshow;

import com.melrizo.player.view.slide.data.SlideData;
import com.melrizo.player.vo.PlayEveryData;

import java.util.List;
import java.util.Map;

/** A slide set ready to play: sync-loop length, slides, sub-playlists and play-every slides. */
public class SlidesReady {
    public final long startMs;
    public final List<SlideData> slides;
    public final Map slideMap;
    public final PlayEveryData playEvery;

    public SlidesReady(long startMs, List<SlideData> slides, Map slideMap, PlayEveryData playEvery) {
        this.startMs = startMs;
        this.slides = slides;
        this.slideMap = slideMap;
        this.playEvery = playEvery;
    }
}
