/*
 * Shows the media picked for a post as a grid of item_post_activity cells, with an optional add
 * cell at the end. addImage holds the add icon's drawable id, or -1 for no add cell. A positive
 * value adds one to the count, and that cell is bound at position uriList.size(). Video items get
 * a play overlay chosen from their path. PublicDeleteCallBack reorders and removes entries, and
 * turns the add cell back on through setAddImageId.
 */
package com.drabefen.dangjian.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.drabefen.dangjian.R;
import com.drabefen.dangjian.utils.MediaTypeUtils;

import java.util.List;

public class PublishAdapter extends RecyclerView.Adapter<PublishAdapter.MyViewHolder> {

    private List<Uri> uriList;
    private final LayoutInflater layoutInflater;
    private final Context context;
    /**
     * -1 means no add cell; any positive value is the drawable loaded into it.
     */
    private int addImage = -1;
    public static final int defaultAddImgResid = R.drawable.publish_btn_add;

    public PublishAdapter(Context context, List<Uri> uriList) {
        this.uriList = uriList;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setUriList(List<Uri> uriList) {
        this.uriList = uriList;
        // The add cell is dropped once there are 9 or more items or the first item is a video. For
        // example, 3 images keep it, giving 4 cells, while 9 images give 9 cells.
        if (uriList != null && uriList.size() > 0 && (uriList.size() >= 9 || MediaTypeUtils.isVideoFileType(uriList.get(0)))) {
            addImage = -1;
        } else {
            addImage = defaultAddImgResid;
        }
        notifyDataSetChanged();
    }

    public List<Uri> getUriList() {
        return uriList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         View view = layoutInflater.inflate(R.layout.item_post_activity, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The add cell is bound only at index size, or at index 0 when the list is null.
        if (addImage > 0 && (uriList == null || position == uriList.size()) && position <= 9) {
            //添加图片
            Glide.with(context).load(addImage)
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.imageView);
            holder.ivVideo.setVisibility(View.GONE);
        } else {//文件或视频
            String path = uriList.get(position).getEncodedPath();
            // A path counts as video if it contains "video" or if its file type, as read by
            // MediaTypeUtils, is a video type.
            if (!path.contains("video") && !MediaTypeUtils.isVideoFileType(MediaTypeUtils.getFileType(path).fileType)) {
                holder.ivVideo.setVisibility(View.GONE);
            } else {
                holder.ivVideo.setVisibility(View.VISIBLE);
            }
            Glide.with(context).load(uriList.get(position))
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.imageView);
        }
    }
    @Override
    public int getItemCount() {
        // With an add cell: 1 for a null list, otherwise size plus 1. Without one: 0 for a null
        // list, otherwise size.
        return addImage > 0 ? uriList == null ? 1 : uriList.size() + 1 : uriList == null ? 0 : uriList.size();//有添加图标时count+1
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView ivVideo;
        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.iv_item);
            this.ivVideo = itemView.findViewById(R.id.iv_video);
        }

    }

    /**
     * Only stores the id and sends no change notification, so the new count shows once the adapter
     * is notified.
     */
    public void setAddImageId(int imageId) {
        this.addImage = imageId;
    }

    public int getAddImageId() {
        return addImage;
    }

}
