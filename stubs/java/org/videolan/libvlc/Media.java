// Stand-in for libvlc (native code, not on the class path): a media location; nothing is decoded.
package org.videolan.libvlc;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.videolan.libvlc.interfaces.ILibVLC;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class Media {
    private final ILibVLC libVLC;
    private final Uri uri;
    private boolean hwDecoderEnabled;
    private boolean hwDecoderForced;

    public Media(ILibVLC libVLC, String path) {
        this(libVLC, Uri.fromFile(new File(path)));
    }

    public Media(ILibVLC libVLC, Uri uri) {
        this.libVLC = libVLC;
        this.uri = uri;
    }

    /** Kept as given; the stand-in decodes nothing. */
    public void setHWDecoderEnabled(boolean enabled, boolean force) {
        hwDecoderEnabled = enabled;
        hwDecoderForced = force;
    }

    /**
     * Opens the media: a local file or content must be readable (else IOException) and gives its length in ms when
     * its metadata has one. A network media's length is probed the same way; one the probe cannot read (a live
     * stream) plays with its length unknown (-1).
     */
    public long parse() throws IOException {
        String scheme = uri.getScheme();
        boolean network = scheme != null && !"file".equals(scheme) && !"content".equals(scheme);
        if ("file".equals(scheme) && !new File(uri.getPath()).canRead()) {
            throw new FileNotFoundException(uri.getPath());
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (network) {
                retriever.setDataSource(uri.toString(), new HashMap<>());
            } else {
                retriever.setDataSource(libVLC.getAppContext(), uri);
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? -1 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            if (network) {
                return -1;
            }
            throw new IOException("unreadable media " + uri, e);
        } finally {
            retriever.release();
        }
    }
}
