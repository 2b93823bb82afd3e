/*
 * Binds each Data entry to a thumbnail whose file is parentPath joined directly to the entry's
 * image name. parentPath therefore needs its trailing separator. setImagWidth and setRotation
 * rebind every item, while setParentPath triggers no rebind by itself.
 */
package com.drabefen.dangjian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.drabefen.dangjian.R;
import com.drabefen.dangjian.bean.Data;

import java.io.File;
import java.util.List;

/**
 * The video editor's thumbnail strip: item i shows parentPath + its image name once the decoder
 * has written that file, and stays blank until then.
 */
public class VideoEditAdapter extends RecyclerView.Adapter<VideoEditAdapter.FrameHolder> {
    private final Context context;
    private final List<Data> dataList;
    /**
     * Plain string prefix; while it is null, the path begins with "null" and no file matches.
     */
    private String parentPath;
    /**
     * 0 means the layout's own width is kept.
     */
    private int imagWidth;
    /**
     * Applied to every thumbnail alike on each bind.
     */
    private float rotation;

    public VideoEditAdapter(Context context, List<Data> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public List<Data> getDataList() {
        return dataList;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public void setImagWidth(int imagWidth) {
        this.imagWidth = imagWidth;
        notifyDataSetChanged();
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        notifyDataSetChanged();
    }

    @Override
    public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FrameHolder(LayoutInflater.from(context).inflate(R.layout.item_video_edit_frame, parent, false));
    }

    @Override
    public void onBindViewHolder(FrameHolder holder, int position) {
        if (imagWidth > 0) {
            ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
            params.width = imagWidth;
            holder.imageView.setLayoutParams(params);
        }
        holder.imageView.setRotation(rotation);
        // The existence check runs on each bind, so a rebind after the decoder writes a file shows
        // it.
        File file = new File(parentPath + dataList.get(position).getImageName());
        if (file.exists()) {
            // The same names are rewritten for each video, so the file's time keys the cache.
            Glide.with(context).load(file).signature(new ObjectKey(file.lastModified())).centerCrop().into(holder.imageView);
        } else {
            // Cancels any pending load and removes the image a recycled holder showed for an
            // earlier position.
            Glide.with(context).clear(holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty strip instead of a crash.
        return dataList == null ? 0 : dataList.size();
    }

    static class FrameHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        FrameHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_frame);
        }
    }
}
