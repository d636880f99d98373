/*
 * Wraps one received serial message as a playback session whose name is that message's text.
 */
package app.serial;

import app.playback.PlaybackSession;

import app.comm.ComError;

public class ComEvent extends PlaybackSession {

    public final ComError event;

    public ComEvent(ComError comError) {
        this.event = comError;
    }

    public String getName() {
        return this.event.message;
    }
}
