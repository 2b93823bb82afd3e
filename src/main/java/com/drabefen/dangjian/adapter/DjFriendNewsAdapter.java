/*
 * Shows friend-circle notification messages, one item_friend_news row per
 * DjFriendRecieveMsgDataBean. Each bind first calls setViewByType to choose which views are
 * visible, then fills them. Every row gets the sender name, the time and the avatar, type 6 also
 * gets text content, and originType picks the right-hand preview: text, a picture or a video
 * frame. Image addresses join a header string from the bean with a path: the resource header for
 * previews and the URL header for the avatar. The list may be null, and getItemCount treats that
 * as empty.
 */
package com.drabefen.dangjian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drabefen.dangjian.R;
import com.drabefen.dangjian.bean.DjFriendRecieveMsgDataBean;
import com.drabefen.dangjian.view.RoundImageView;

import java.util.List;

/**
 * @Description 描述：朋友圈 消息adapter
 */
public class DjFriendNewsAdapter extends RecyclerView.Adapter {

    /**
     * Null until setDjFriendRecieveMsgBean is called, and again after clear.
     */
    private List<DjFriendRecieveMsgDataBean> djFriendRecieveMsgBean;
    private Context context;

    public DjFriendNewsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the list reference as given and redraws all rows.
     */
    public void setDjFriendRecieveMsgBean(List djFriendRecieveMsgBean) {
        this.djFriendRecieveMsgBean = djFriendRecieveMsgBean;
        notifyDataSetChanged();
    }

    public List<DjFriendRecieveMsgDataBean> getDjFriendRecieveMsgBean() {
        return djFriendRecieveMsgBean;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_friend_news, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        DjFriendRecieveMsgDataBean itemData = djFriendRecieveMsgBean.get(position);
        // Visibility is set before content because holders are reused; a row that last showed a
        // video keeps its logo unless this call resets it.
        setViewByType(viewHolder, itemData.getOriginType(),itemData.getType());

        viewHolder.tvName.setText(itemData.getSenderName());
        viewHolder.tvTime.setText(itemData.getCreateTime());
        // Type 6 is the only case in which this method writes tvContent.
        if (itemData.getType()==6){//文字内容
            viewHolder.tvContent.setText(itemData.getContent());
        }
        if(itemData.getOriginType()== 0){//文字
            viewHolder.tvRight.setText(itemData.getTextContent());
        }else if (itemData.getOriginType() == 1||itemData.getOriginType() == 3){//图片
            Glide.with(context).load(itemData.getResHeader()+itemData.getPicUrl())
                    .placeholder(R.mipmap.error_picture).into(viewHolder.ivRight);
        }else if (itemData.getOriginType() == 2||itemData.getOriginType() == 4){//视频
            Glide.with(context).load(itemData.getResHeader()+itemData.getVideoUrl())
                    .placeholder(R.mipmap.error_picture).into(viewHolder.ivRight);
        }
        Glide.with(context).load(itemData.getUrlHeader()+itemData.getHeadPortrait()).placeholder(R.drawable.friend_default_head).into(viewHolder.ivHead);
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first set or after clear, counts as zero rows.
        if (djFriendRecieveMsgBean==null){
            return 0;
        }
        return djFriendRecieveMsgBean.size();
    }

    /**
     * Drops the list reference so getItemCount reports 0; no change notification is sent from
     * here.
     */
    public void clear() {
        djFriendRecieveMsgBean = null;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RoundImageView ivHead;
        public TextView tvName;
        public TextView tvTime;
        public TextView tvContent;
        public ImageView ivContent;
        public ImageView ivRight;//右侧的文件
        public TextView tvRight;
        public ImageView ivVideoLogo;
        public ViewHolder(View itemView) {
            super(itemView);
            ivHead = (RoundImageView) itemView.findViewById(R.id.iv_head);
            ivHead.setType(1);
            ivRight = (ImageView) itemView.findViewById(R.id.iv_right);
            tvRight = (TextView) itemView.findViewById(R.id.tv_right);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            ivContent = (ImageView) itemView.findViewById(R.id.iv_content);
            ivVideoLogo=(ImageView) itemView.findViewById(R.id.iv_video_logo);
        }
    }


    /**
     * type is the origin type and contentType is the message type. Example: origin 4 with type 5
     * makes ivRight and the video logo visible, hides tvRight, and shows ivContent in place of
     * tvContent. Origin 0 hides ivRight and the logo and shows tvRight instead.
     */
    private void setViewByType(ViewHolder holder, int type,int contentType) {
        if(type== 0){//文字
            holder.ivRight.setVisibility(View.GONE);//右侧的文件
            holder.ivVideoLogo.setVisibility(View.GONE);
            holder.tvRight.setVisibility(View.VISIBLE);
        }else {
            holder.ivRight.setVisibility(View.VISIBLE);//右侧的文件
            // Origins 2 and 4 are the video cases, matching the video loads in onBindViewHolder.
            if (type == 2||type == 4){//视频
                holder.ivVideoLogo.setVisibility(View.VISIBLE);
            }else {
                holder.ivVideoLogo.setVisibility(View.GONE);
            }
            holder.tvRight.setVisibility(View.GONE);
        }

        if (contentType==5){//图标内容
            holder.tvContent.setVisibility(View.GONE);
            holder.ivContent.setVisibility(View.VISIBLE);
        }else {
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.ivContent.setVisibility(View.GONE);
        }
    }
}
