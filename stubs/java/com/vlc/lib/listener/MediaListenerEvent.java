// Stand-in for the VlcVideoView library (not served by any registry here): player events, on the main thread.
package com.vlc.lib.listener;

public interface MediaListenerEvent {
    /** The media was opened; playing is false until eventPlay(true). */
    void eventPlayInit(boolean playing);

    /** Playback started (true) or paused (false). */
    void eventPlay(boolean playing);

    void eventBuffing(int event, float bufferPercent);

    /** Playback stopped or reached the end. */
    void eventStop(boolean playing);

    /** The media could not be opened. */
    void eventError(int errorCode, boolean playing);
}
