// Stand-in for ExoPlayer's rtsp module (com.google.android.exoplayer:exoplayer-rtsp), which is not served for 2.19.1:
// only the Factory that DefaultMediaSourceFactory loads by reflection for RTSP items. It hands on to exoplayer-core's
// SilenceMediaSource in place of the camera's live stream, which does not end (a day of silence).
package com.google.android.exoplayer2.source.rtsp;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.SilenceMediaSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

import java.util.concurrent.TimeUnit;

public final class RtspMediaSource {
    private RtspMediaSource() {}

    public static final class Factory implements MediaSource.Factory {
        @Override
        public Factory setDrmSessionManagerProvider(DrmSessionManagerProvider provider) {
            return this;
        }

        @Override
        public Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy policy) {
            return this;
        }

        @Override
        public int[] getSupportedTypes() {
            return new int[] {C.CONTENT_TYPE_RTSP};
        }

        @Override
        public MediaSource createMediaSource(MediaItem mediaItem) {
            return new SilenceMediaSource.Factory().setDurationUs(TimeUnit.DAYS.toMicros(1)).setTag(mediaItem).createMediaSource();
        }
    }
}
