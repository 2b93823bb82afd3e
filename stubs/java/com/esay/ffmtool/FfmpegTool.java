// Stand-in for the FfmpegTool library (not served by any registry here; it wraps native ffmpeg): thumbnails come
// from MediaMetadataRetriever (a plain grey picture when it has no frame) and a clip is a copy of the input.
package com.esay.ffmtool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FfmpegTool {
    public interface ImageDecodeing {
        /** One thumbnail was written: its file and its index (second). */
        void sucessOne(String imagePath, int index);
    }

    public interface VideoResult {
        /** tag is the value given to clipVideo; progress is 100 when the clip was written. */
        void clipResult(int tag, String inputPath, String outputPath, boolean success, int progress);
    }

    private static FfmpegTool instance;
    private final Handler mainHandler;
    private ImageDecodeing imageDecodeing;
    private volatile boolean released;

    private FfmpegTool(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public static synchronized FfmpegTool getInstance(Context context) {
        if (instance == null) {
            instance = new FfmpegTool(context.getApplicationContext());
        }
        instance.released = false;
        return instance;
    }

    /** Callbacks run on the main thread. */
    public void setImageDecodeing(ImageDecodeing imageDecodeing) {
        this.imageDecodeing = imageDecodeing;
    }

    /** Writes dir/temp{i}.jpg, the frame at second i, for i from start to start + count - 1. */
    public void decodToImageWithCall(String videoPath, String dir, int start, int count) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        boolean readable = true;
        try {
            retriever.setDataSource(videoPath);
        } catch (RuntimeException e) {
            readable = false;
        }
        try {
            for (int i = start; i < start + count && !released; i++) {
                Bitmap frame = readable ? retriever.getFrameAtTime(i * 1000000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC) : null;
                if (frame == null) {
                    frame = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
                    frame.eraseColor(Color.GRAY);
                }
                File file = new File(dir, "temp" + i + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
                } catch (IOException e) {
                    continue;
                }
                int index = i;
                ImageDecodeing callback = imageDecodeing;
                if (callback != null) {
                    mainHandler.post(() -> callback.sucessOne(file.getAbsolutePath(), index));
                }
            }
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
                // nothing more to free
            }
        }
    }

    /** Writes the clip (here the whole input) to outputPath and reports on the main thread. */
    public void clipVideo(String inputPath, String outputPath, int startSecond, int durationSeconds, int tag, VideoResult result) {
        boolean success;
        try (InputStream in = new FileInputStream(inputPath); OutputStream out = new FileOutputStream(outputPath)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            success = true;
        } catch (IOException e) {
            success = false;
        }
        boolean ok = success;
        mainHandler.post(() -> result.clipResult(tag, inputPath, outputPath, ok, ok ? 100 : 0));
    }

    /** Stops running decodes and drops the callback. */
    public void relase() {
        released = true;
        imageDecodeing = null;
    }
}
