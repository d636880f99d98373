/*
 * Empty abstract type that declares no members for subclasses to implement.
 */
package app.bgmusic;

public abstract class PlaybackBase {
}
