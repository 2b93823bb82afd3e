/*
 * Bridges Glide's image-load target callbacks to an ImageWatcher.LoadCallback. Each of the three
 * overridden events is forwarded with its drawable, and a null callback turns every event into a
 * no-op.
 */
package com.drabefen.dangjian.view.Friend.others;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.ielse.imagewatcher.ImageWatcher;

/**
 * Description: Glide加载图片回调
 */
public class GlideSimpleTarget extends SimpleTarget<Drawable> {

    private ImageWatcher.LoadCallback loadCallback;

    public GlideSimpleTarget(ImageWatcher.LoadCallback loadCallback) {
        super();
        this.loadCallback = loadCallback;
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        if (loadCallback != null) {
            loadCallback.onLoadStarted(placeholder);
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        if (loadCallback != null) {
            loadCallback.onLoadFailed(errorDrawable);
        }
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        if (loadCallback != null) {
            loadCallback.onResourceReady(resource);
        }
    }
}
