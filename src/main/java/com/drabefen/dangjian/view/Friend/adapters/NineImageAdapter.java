/*
 * Supplies images to a NineGridView cell by cell: it reports the count, hands out URIs by position
 * and builds or reuses an ImageView per cell that Glide loads. Every image is requested at the
 * size of one cell in a three-column grid, and a single image is centre-cropped without the
 * cross-fade.
 */
package com.drabefen.dangjian.view.Friend.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.drabefen.dangjian.R;
import com.drabefen.dangjian.view.Friend.utils.Utils;
import com.drabefen.dangjian.view.Friend.widgets.NineGridView;

import java.util.List;

public class NineImageAdapter implements NineGridView.NineGridAdapter<Uri> {
    private Context context;
    private RequestOptions requestOptions;
    private DrawableTransitionOptions drawableTransitionOptions;
    private List<Uri> mimagebeans;

    public NineImageAdapter(Context context, RequestOptions requestOptions, DrawableTransitionOptions drawableTransitionOptions, List<Uri> mImages) {
        this.context = context;
        this.drawableTransitionOptions = drawableTransitionOptions;
        this.mimagebeans = mImages;
        // 三列图片的单个宽度
        int itemWidth = (Utils.getScreenWidth() - Utils.dp2px(4) * 2 - Utils.dp2px(54)) / 3;
        // With a 1080 px screen and 3 px per dp, (1080 − 24 − 162) / 3 gives 298 px per cell. The
        // override is applied to the RequestOptions object passed in.
        this.requestOptions = requestOptions.override(itemWidth, itemWidth);
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells.
        return mimagebeans == null ? 0 : mimagebeans.size();
    }

    @Override
    public Uri getItem(int position) {

        // A null list or an index past the end gives null rather than throwing.
        return mimagebeans == null || position >= mimagebeans.size() ? null : mimagebeans.get(position);
    }

    @Override
    public View getView(int position, View convertView) {
        ImageView imageView;
        // A new cell gets a gray background that shows while its image loads; a recycled view is
        // reused as it is.
        if (convertView == null) {
            imageView = new ImageView(context);
            imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));//设置背背景
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);//设置图片缩放显示方式
        } else {
            imageView = (ImageView) convertView;
        }
        // Reads the list directly without the bounds check that getItem has, so the grid must only
        // ask for positions below getCount.
        final Uri imageInfo = mimagebeans.get(position);
        // Several images use the cross-fade transition; a single image skips it and is
        // centre-cropped.
        if (getCount() > 1) {
            Glide.with(context)
                    .load(imageInfo)
                    .apply(requestOptions)
                    .transition(drawableTransitionOptions)//过渡执行
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(imageInfo)
                    .apply(requestOptions)
                    .centerCrop()
                    .into(imageView);
        }

        return imageView;
    }
}
