// Stand-in for the EasyPhotos album library (not served by any registry here): builds the album request
// and starts the album screen (ui.EasyPhotosActivity) for a result.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.huantansheng.easyphotos.engine.GlideEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

public class EasyPhotos {
    /** Result extra: ArrayList of Photo. */
    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";

    /** Receives a video tapped in the album instead of adding it to the selection. */
    public interface IDjPhoto {
        void onVideoPicked(Photo photo);
    }

    // Objects that cannot travel in the Intent, kept for the album screen of the current request.
    public static GlideEngine imageEngine;
    public static IDjPhoto djPhoto;

    public static Builder createAlbum(Activity activity, boolean showCamera, GlideEngine engine) {
        return new Builder(activity, null, showCamera, engine);
    }

    public static Builder createAlbum(Fragment fragment, boolean showCamera, GlideEngine engine) {
        return new Builder(null, fragment, showCamera, engine);
    }

    public static class Builder {
        private final Activity activity;
        private final Fragment fragment;
        private final GlideEngine engine;
        private final Intent intent;
        private IDjPhoto djPhotoCallback;

        Builder(Activity activity, Fragment fragment, boolean showCamera, GlideEngine engine) {
            this.activity = activity;
            this.fragment = fragment;
            this.engine = engine;
            Context context = activity != null ? activity : fragment.requireContext();
            // No camera tile is offered (every caller passes showCamera false).
            intent = new Intent(context, EasyPhotosActivity.class);
        }

        /** Kept with the request; only a camera capture would need it. */
        public Builder setFileProviderAuthority(String authority) {
            intent.putExtra(EasyPhotosActivity.EXTRA_AUTHORITY, authority);
            return this;
        }

        public Builder setPictureCount(int count) {
            intent.putExtra(EasyPhotosActivity.EXTRA_PICTURE_COUNT, count);
            return this;
        }

        public Builder setVideoCount(int count) {
            intent.putExtra(EasyPhotosActivity.EXTRA_VIDEO_COUNT, count);
            return this;
        }

        public Builder setVideo(boolean showVideo) {
            intent.putExtra(EasyPhotosActivity.EXTRA_VIDEO, showVideo);
            return this;
        }

        public Builder setGif(boolean showGif) {
            intent.putExtra(EasyPhotosActivity.EXTRA_GIF, showGif);
            return this;
        }

        public Builder setiDjPhoto(IDjPhoto callback) {
            djPhotoCallback = callback;
            return this;
        }

        public void start(int requestCode) {
            imageEngine = engine;
            djPhoto = djPhotoCallback;
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }
}
