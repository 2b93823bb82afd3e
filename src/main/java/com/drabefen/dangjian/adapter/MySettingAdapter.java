/*
 * Supplies dj_setting_item rows to a list in one of two modes chosen by type. In TYPE_MY the rows
 * come from a DjMenuInfo list, each with a name and an icon, and the row whose icon is my_notice
 * carries a count badge. In TYPE_SETTING the rows come from a string array resource, icons are
 * hidden, and the first row shows the cache text. The mode is set by either setData overload, and
 * getCount and getView both branch on it.
 */
package com.drabefen.dangjian.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.dangjian.R;
import com.drabefen.dangjian.bean.DjMenuInfo;
import com.drabefen.dangjian.bean.DjUserInfoBean;

import java.util.List;

public class MySettingAdapter extends BaseAdapter {
    /**
     * Filled from a string array resource; for any type other than TYPE_MY it alone sets the row
     * count.
     */
    private String[] strsSetting;
    /**
     * Drawable resource ids read from a typed array resource.
     */
    private int[] intsSetting;

    private Context context;
    private LayoutInflater inflater;

    private List<DjMenuInfo> djMenuInfoBeanList;
    private DjUserInfoBean djUserInfoBean;

    private String cacheInfo;
    /**
     * Stays 0 until setData runs; getView renders rows only for TYPE_MY and TYPE_SETTING.
     */
    private int type = 0;
    public static final int TYPE_MY = 1;
    public static final int TYPE_SETTING = 2;
    private int noticeNum;

    public MySettingAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * An id of 0 or below skips that load and leaves the previous array in place; no change
     * notification is sent here.
     */
    public void setData(int idStrings, int idDrawables, int type) {
        this.type = type;
        if(idStrings>0)
        strsSetting = context.getResources().getStringArray(idStrings);
        if(idDrawables>0) {
            // The typed array is copied into plain ids and then recycled, because a TypedArray has
            // to be handed back once it has been read.
            final TypedArray typedArray = context.getResources().obtainTypedArray(idDrawables);
            final int n = typedArray.length();
            intsSetting = new int[n];
            for (int i = 0; i < n; i++) {
                // Entries that are not resources come back as 0.
                intsSetting[i] = typedArray.getResourceId(i, 0);
            }
            typedArray.recycle();
        }
    }

    public void setData(List<DjMenuInfo> djMenuInfoBeanList, int type) {
        this.type = type;
        this.djMenuInfoBeanList = djMenuInfoBeanList;
    }

    public void setCacheInfo(String cacheInfo) {
        // Ignored outside TYPE_SETTING, since only that mode shows it.
        if (type==TYPE_SETTING) {
            this.cacheInfo = cacheInfo;
            notifyDataSetChanged();
        }
    }

    public void setNoticeNum(int noticeNum) {
        this.noticeNum = noticeNum;
        notifyDataSetChanged();
    }

    public void setUserInfo(DjUserInfoBean userInfo) {
        this.djUserInfoBean = userInfo;
    }

    @Override
    public int getCount() {
        // Returns 0 for a null or empty menu list instead of falling through to the string array.
        if (type==TYPE_MY){
            if (djMenuInfoBeanList==null||djMenuInfoBeanList.size()<=0){
                return 0;
            }
            return djMenuInfoBeanList.size();
        }
        return strsSetting.length;
    }

    @Override
    public String getItem(int i) {
        if(type==TYPE_MY){
            if (djMenuInfoBeanList==null||djMenuInfoBeanList.size()<=0){
                return strsSetting[i];
            }
            return djMenuInfoBeanList.get(i).getName();
        }
        return strsSetting[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Row recycling: the holder of found views is stored as the view's tag and reused when the
        // list hands the view back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.dj_setting_item, null);
            holder.tvDjSettingname = convertView.findViewById(R.id.tv_dj_settingname);
            holder.ivSetting = convertView.findViewById(R.id.iv_setting);
            holder.tvSettingMsg = convertView.findViewById(R.id.tv_setting_msg);
            holder.tvRedpoint = convertView.findViewById(R.id.tv_redpoint);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both optional views are hidden first, so a recycled row never keeps the badge or message
        // of the row it showed before.
        holder.tvRedpoint.setVisibility(View.GONE);
        holder.tvSettingMsg.setVisibility(View.GONE);
        if(type==TYPE_MY){
            // The badge appears only on the notice row and only for a positive count. For example,
            // noticeNum 3 shows "3", while 0 makes it INVISIBLE, which still keeps its space.
            if (djMenuInfoBeanList.get(position).getResid()==R.drawable.my_notice&&noticeNum>0){
                holder.tvRedpoint.setVisibility(View.VISIBLE);
                holder.tvRedpoint.setText(""+noticeNum);
            }else{
                holder.tvRedpoint.setVisibility(View.INVISIBLE);
            }
            holder.ivSetting.setVisibility(View.VISIBLE);
            holder.tvDjSettingname.setText(djMenuInfoBeanList.get(position).getName());
            holder.ivSetting.setBackgroundResource(djMenuInfoBeanList.get(position).getResid());
        }else if(type==TYPE_SETTING){
            holder.tvDjSettingname.setText(strsSetting[position]);
            holder.ivSetting.setVisibility(View.GONE);
            // Only the first settings row shows the cache text; when cacheInfo is null the view is
            // shown without new text.
            if(position==0){
                holder.tvSettingMsg.setVisibility(View.VISIBLE);
                if (cacheInfo!=null) {
                    holder.tvSettingMsg.setText(cacheInfo);
                }
            }else{
                holder.tvSettingMsg.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    class ViewHolder {
        TextView tvSettingMsg;
        TextView tvDjSettingname;
        ImageView ivSetting;
        TextView tvRedpoint;
    }
}
