/*
 * A player view that wraps a VlcVideoView and a loading spinner. openRemoteVideo marks the screen
 * open, shows both views and starts playback with hardware decoding, and each eventPlay hides the
 * spinner. Stop and error events close the screen, hiding both views. Every media event except
 * buffering is forwarded to the optional OnPalyListener. isOpen is the shared flag:
 * openRemoteVideo sets it, closeVideo clears it and isPlaying reports it, while isPause asks the
 * underlying view instead.
 */
package com.drabefen.dangjian.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.drabefen.dangjian.R;
import com.vlc.lib.VlcVideoView;
import com.vlc.lib.listener.MediaListenerEvent;
import com.vlc.lib.listener.util.VLCInstance;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public class VlcVideoScreen extends FrameLayout {

    private OnPalyListener onPalyListener;

    public VlcVideoView vlcVideoView;
    public ProgressBar loadingBar;

    private String url;

    /**
     * True between openRemoteVideo and closeVideo; it is not the player's own playing state.
     */
    private boolean isOpen = false;

    public VlcVideoScreen(@NonNull Context context) {
        super(context);
    }

    /**
     * Inflates view_vlc_video into this frame and registers the media listener that drives
     * closeVideo and the callbacks.
     */
    public VlcVideoScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_vlc_video, this, true);
        vlcVideoView = findViewById(R.id.surfaceView);
        loadingBar = findViewById(R.id.video_loading_progressBar);
        vlcVideoView.setMediaListenerEvent(new MediaListenerEvent() {
            @Override
            public void eventPlayInit(boolean isVerVideo) {
                if (onPalyListener != null) {
                    onPalyListener.onInit();
                }
            }

            @Override
            public void eventStop(boolean isVerVideo) {
                // The screen is closed before onStop is forwarded, so the listener already sees
                // isPlaying() as false.
                if (isOpen) {
                    closeVideo();
                }
                if (onPalyListener != null) {
                    onPalyListener.onStop();
                }
            }

            @Override
            public void eventError(int errorCode, boolean isVerVideo) {
                Log.d("infelt", "eventError " + errorCode);
                // Errors close the screen in the same way before the code is passed to onError.
                if (isOpen) {
                    closeVideo();
                }
                if (onPalyListener != null) {
                    onPalyListener.onError(errorCode);
                }
            }

            @Override
            public void eventPlay(boolean isVerVideo) {
                // Playback has begun, so the spinner shown by openRemoteVideo is hidden;
                // isVerVideo is passed on unchanged.
                loadingBar.setVisibility(View.GONE);
                if (onPalyListener != null) {
                    onPalyListener.onStartplay(isVerVideo);
                }
            }

            @Override
            public void eventBuffing(int eventBuffing, float bufferPercent) {
            }
        });
    }

    public String getUrl() {
        return url;
    }

    public void openRemoteVideo(String url) {
        isOpen = true;
        this.url = url;
        vlcVideoView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
        Media media;
        // url must not be null. A leading slash is treated as a file path; anything else is parsed
        // as a URI, such as an rtsp or http address.
        if (url.startsWith("/")) {
            media = new Media(VLCInstance.get(getContext()), url);
        } else {
            media = new Media(VLCInstance.get(getContext()), Uri.parse(url));
        }
        media.setHWDecoderEnabled(true, false);
        vlcVideoView.setMedia(new MediaPlayer(media));
        vlcVideoView.startPlay();
    }

    public void closeVideo() {
        // Repeated calls do nothing once the screen is closed.
        if (!isOpen) {
            return;
        }
        isOpen = false;
        vlcVideoView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Passes the host's stop to the video view without touching isOpen.
     */
    public void onStop() {
        vlcVideoView.onStop();
    }

    public boolean isPlaying() {
        return isOpen;
    }

    public void pause() {
        vlcVideoView.pause();
    }

    public void resume() {
        vlcVideoView.start();
    }

    /**
     * Reads the view's own playing state, so it can be true while isPlaying(), the open flag, is
     * also still true.
     */
    public boolean isPause() {
        return !vlcVideoView.isPlaying();
    }

    public void setOnPalyListener(OnPalyListener onPalyListener) {
        this.onPalyListener = onPalyListener;
    }

    public interface OnPalyListener {
        void onStartplay(boolean isVerVideo);

        void onStop();

        void onInit();

        void onError(int errorcode);
    }
}
