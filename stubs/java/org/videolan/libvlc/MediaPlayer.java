// Stand-in for libvlc (native code, not on the class path): a player without picture whose position
// advances with elapsed time while playing.
package org.videolan.libvlc;

import android.os.SystemClock;

public class MediaPlayer {
    private final Media media;
    /** Length in ms, -1 while unknown. */
    private long length = -1;
    /** Position when last paused or sought. */
    private long basePosition;
    /** Uptime when play() started the clock, -1 while not playing. */
    private long startedAt = -1;

    public MediaPlayer(Media media) {
        this.media = media;
    }

    public Media getMedia() {
        return media;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getLength() {
        return length;
    }

    public boolean isPlaying() {
        return startedAt >= 0;
    }

    public void play() {
        if (startedAt < 0) {
            startedAt = SystemClock.uptimeMillis();
        }
    }

    public void pause() {
        basePosition = getTime();
        startedAt = -1;
    }

    public void stop() {
        basePosition = 0;
        startedAt = -1;
    }

    public long getTime() {
        long time = basePosition + (startedAt >= 0 ? SystemClock.uptimeMillis() - startedAt : 0);
        return length > 0 ? Math.min(time, length) : time;
    }

    public void setTime(long time) {
        basePosition = Math.max(0, length > 0 ? Math.min(time, length) : time);
        if (startedAt >= 0) {
            startedAt = SystemClock.uptimeMillis();
        }
    }
}
