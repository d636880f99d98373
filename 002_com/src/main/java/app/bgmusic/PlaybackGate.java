/*
 * Open or closed check that PlaylistPlayer asks whenever a track ends or starts fading out.
 */
package app.bgmusic;

public interface PlaybackGate {
    boolean isOpen();
}
