// Stand-in for the VlcVideoView library (not served by any registry here; it renders through native libvlc):
// a view with no picture that plays the media's clock and reports the player events.
package com.vlc.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.vlc.lib.listener.MediaListenerEvent;

import org.videolan.libvlc.MediaPlayer;

import java.io.IOException;

public class VlcVideoView extends View {
    /** eventError code for a media that cannot be opened. */
    public static final int ERROR_OPEN = -1;
    /** eventBuffing event sent once the media is opened (the whole media counts as buffered). */
    public static final int EVENT_BUFFERING = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaListenerEvent listener;
    private MediaPlayer player;
    private boolean opened;
    private final Runnable endReached = () -> {
        player.pause();
        if (listener != null) {
            listener.eventStop(false);
        }
    };

    public VlcVideoView(Context context) {
        super(context);
    }

    public VlcVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaListenerEvent(MediaListenerEvent listener) {
        this.listener = listener;
    }

    public void setMedia(MediaPlayer mediaPlayer) {
        handler.removeCallbacks(endReached);
        if (player != null) {
            player.stop();
        }
        player = mediaPlayer;
        opened = false;
    }

    /** Opens the media set by setMedia and starts playing; the events arrive on the main thread. */
    public void startPlay() {
        MediaPlayer p = player;
        long length;
        try {
            length = p.getMedia().parse();
        } catch (IOException e) {
            handler.post(() -> {
                if (p == player && listener != null) {
                    listener.eventError(ERROR_OPEN, false);
                }
            });
            return;
        }
        handler.post(() -> {
            if (p != player) {
                return;
            }
            p.setLength(length);
            opened = true;
            if (listener != null) {
                listener.eventPlayInit(false);
                listener.eventBuffing(EVENT_BUFFERING, 100f);
            }
            start();
        });
    }

    public void start() {
        if (!opened || player.isPlaying()) {
            return;
        }
        if (player.getLength() > 0 && player.getTime() >= player.getLength()) {
            player.setTime(0);
        }
        player.play();
        scheduleEnd();
        if (listener != null) {
            listener.eventPlay(true);
        }
    }

    public void pause() {
        if (player == null || !player.isPlaying()) {
            return;
        }
        player.pause();
        handler.removeCallbacks(endReached);
        if (listener != null) {
            listener.eventPlay(false);
        }
    }

    /** Stops playback; start() does nothing until the next startPlay(). */
    public void onStop() {
        handler.removeCallbacks(endReached);
        if (!opened) {
            return;
        }
        opened = false;
        player.stop();
        if (listener != null) {
            listener.eventStop(false);
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void seekTo(long position) {
        if (player == null) {
            return;
        }
        player.setTime(position);
        scheduleEnd();
    }

    public long getCurrentPosition() {
        return player == null ? 0 : player.getTime();
    }

    /** Length in ms, -1 while unknown. */
    public long getDuration() {
        return player == null ? -1 : player.getLength();
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endReached);
        if (player.isPlaying() && player.getLength() > 0) {
            handler.postDelayed(endReached, player.getLength() - player.getTime());
        }
    }
}
