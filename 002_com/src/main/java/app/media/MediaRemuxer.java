/*
 * Merges the first video track of one file and the first audio track of another into an MP4
 * without re-encoding. MediaExtractor reads the compressed samples and MediaMuxer writes them.
 * Both tracks are added before the muxer starts. The whole video track is copied, then the whole
 * audio track. Cleanup in the finally block releases every native object and removes an empty or
 * missing output. hasAudioTrack probes a single file for an audio track.
 */
package app.media;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.melrizo.player.util.AppLog;

import java.io.File;
import java.nio.ByteBuffer;

public abstract class MediaRemuxer {
    /**
     * Uses the track's max-input-size as the sample buffer size, falling back to 1 MiB when the
     * key is absent, non-positive or unreadable.
     */
    private static int getMaxInputSize(MediaFormat format) {
        try {
            if (format.containsKey("max-input-size")) {
                int size = format.getInteger("max-input-size");
                if (size > 0) return size;
            }
        } catch (Throwable error) {
        }
        return 1024 * 1024;
    }

    /**
     * The extractor only reads selected tracks, so the track is selected for the copy and
     * unselected afterwards. readSampleData returning a negative size marks the end of the track.
     */
    private static void copyTrack(MediaExtractor extractor, int track, MediaMuxer muxer, int muxerTrack, int bufferSize) {
        extractor.selectTrack(track);
        ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
        for (MediaCodec.BufferInfo info = new MediaCodec.BufferInfo(); ; ) {
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0) break;
            // readSampleData writes from position 0, so each sample occupies offset 0 with the
            // returned size.
            info.offset = 0;
            info.size = size;
            info.presentationTimeUs = extractor.getSampleTime();
            info.flags = extractor.getSampleFlags();
            muxer.writeSampleData(muxerTrack, buffer, info);
            extractor.advance();
        }
        extractor.unselectTrack(track);
    }

    private static void deleteQuietly(File file) {
        try {
            file.delete();
        } catch (Throwable ignored) {
        }
    }

    public static boolean hasAudioTrack(File file) {
        // A missing or zero-length file returns false without creating an extractor; any exception
        // while probing also yields false.
        if (!file.isFile() || file.length() == 0L) return false;
        boolean audio = false;
        MediaExtractor extractor = null;
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(file.getAbsolutePath());
            audio = findTrack(extractor, "audio/") >= 0;
        } catch (Throwable error) {
        } finally {
            if (extractor != null) try {
                extractor.release();
            } catch (Throwable ignored) {
            }
        }
        return audio;
    }

    public static boolean remux(File videoFile, File audioFile, File outputFile) {
        MediaExtractor videoExtractor = null;
        MediaExtractor audioExtractor = null;
        MediaMuxer muxer = null;
        boolean started = false;
        try {
            videoExtractor = new MediaExtractor();
            videoExtractor.setDataSource(videoFile.getAbsolutePath());
            audioExtractor = new MediaExtractor();
            audioExtractor.setDataSource(audioFile.getAbsolutePath());
            int videoTrack = findTrack(videoExtractor, "video/");
            int audioTrack = findTrack(audioExtractor, "audio/");
            // Either file lacking the needed track ends the call before a muxer or output file is
            // created.
            if (videoTrack < 0 || audioTrack < 0) {
                AppLog.log("Remux: missing track video=" + videoTrack + " audio=" + audioTrack);
                return false;
            }
            MediaFormat videoFormat = videoExtractor.getTrackFormat(videoTrack);
            MediaFormat audioFormat = audioExtractor.getTrackFormat(audioTrack);
            muxer = new MediaMuxer(outputFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // MediaMuxer only accepts addTrack before start(), so both formats are registered
            // first.
            int muxerVideoTrack = muxer.addTrack(videoFormat);
            int muxerAudioTrack = muxer.addTrack(audioFormat);
            muxer.start();
            started = true;
            copyTrack(videoExtractor, videoTrack, muxer, muxerVideoTrack, getMaxInputSize(videoFormat));
            copyTrack(audioExtractor, audioTrack, muxer, muxerAudioTrack, getMaxInputSize(audioFormat));
            // Cleared before stop() so that, if stop throws, the finally block does not call stop
            // a second time.
            started = false;
            muxer.stop();
            return true;
        } catch (Throwable error) {
            AppLog.log("Remux failed " + error);
        } finally {
            if (muxer != null) {
                // On an error after start, stop is attempted so the muxer can still finalize
                // before release.
                if (started) try {
                    muxer.stop();
                } catch (Throwable ignored) {
                }
                try {
                    muxer.release();
                } catch (Throwable ignored) {
                }
            }
            releaseQuietly(videoExtractor);
            releaseQuietly(audioExtractor);
            // Only a missing or zero-length output is deleted; this runs on every exit path,
            // including success.
            if (!outputFile.isFile() || outputFile.length() == 0L) deleteQuietly(outputFile);
        }
        return false;
    }

    private static void releaseQuietly(MediaExtractor extractor) {
        if (extractor != null) try {
            extractor.release();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns the first track whose MIME type starts with the prefix (for example,
     * "audio/mp4a-latm" matches "audio/"), or -1 when none does.
     */
    private static int findTrack(MediaExtractor extractor, String prefix) {
        int count = extractor.getTrackCount();
        for (int track = 0; track < count; track++) {
            String mime = extractor.getTrackFormat(track).getString("mime");
            if (mime != null && mime.startsWith(prefix)) return track;
        }
        return -1;
    }
}
