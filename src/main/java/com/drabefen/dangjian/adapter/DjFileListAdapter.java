/*
 * Binds a list of DjFileInfo records to filelist_item rows in a RecyclerView. On each bind it asks
 * DjFileDBManager whether a record is stored for the row's fileUrl, and picks the button image
 * from the answer, so the button matches the stored state every time a row is redrawn. A tap on
 * the button does nothing inside the adapter. It passes the row's DjFileInfo and its holder to the
 * DjFileClick given to the constructor, which can then drive the holder's progress views.
 */
package com.drabefen.dangjian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabefen.dangjian.R;
import com.drabefen.dangjian.bean.DjFileInfo;
import com.drabefen.dangjian.http.db.DjFileDBManager;
import com.drabefen.dangjian.utils.FileIconHelper;

import java.util.ArrayList;
import java.util.List;

public class DjFileListAdapter extends RecyclerView.Adapter<DjFileListAdapter.MyHolder> {
    /**
     * Starts as an empty list, so getItemCount returns 0 until setData is first called.
     */
    private List<DjFileInfo> djFileInfoBeanList = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;
    private DjFileClick djFileClick;
    private DjFileDBManager djFileDBManager;
    public DjFileListAdapter(Context context,DjFileClick djFileClick) {
        this.context = context;
        this.djFileClick = djFileClick;
        djFileDBManager = DjFileDBManager.getInstance(context);
        layoutInflater = LayoutInflater.from(context);
    }
    /**
     * Replaces the list reference as given and redraws every row; since no copy is kept, later
     * changes to the passed list show on the next bind.
     */
    public void setData(List djFileInfoBeanList){
        this.djFileInfoBeanList = djFileInfoBeanList;
        notifyDataSetChanged();
    }
    /**
     * Gets the holder as well as the item, so the handler can update that row's progress bar and
     * label directly.
     */
    public interface DjFileClick{
        void onItemClick(DjFileInfo djFileInfoBean,MyHolder viewHolder);
    }
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.filelist_item, parent,  false));
    }

    @Override
    public void onBindViewHolder(final MyHolder viewHolder, final int position) {
        // A non-empty query result for the URL means a stored entry exists, so the button shows
        // the open image; a null or empty result falls back to the download selector.
        if (!TextUtils.isEmpty(djFileDBManager.query(djFileInfoBeanList.get(position).fileUrl))){
            viewHolder.btFileDownload.setBackgroundResource(R.drawable.dj_file_open);
        }else{
            viewHolder.btFileDownload.setBackgroundResource(R.drawable.download_selector);
        }
        viewHolder.tvFileName.setText(djFileInfoBeanList.get(position).fileName);
        viewHolder.ivFileFormat.setBackgroundResource(FileIconHelper.getFileIcon(djFileInfoBeanList.get(position).fileType));
        viewHolder.btFileDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks up the item at the position captured when this row was bound.
                djFileClick.onItemClick(djFileInfoBeanList.get(position),viewHolder);
            }
        });
    }


    @Override
    public int getItemCount() {
        return djFileInfoBeanList.size();
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the id, so ids follow positions rather than items.
        return i;
    }
    public class MyHolder extends RecyclerView.ViewHolder {
        public ImageView ivFileFormat;
        public TextView tvFileName;
        public Button btFileDownload;//下载按钮
        /**
         * The progress group, bar and label are found here but never set by this adapter; they are
         * public so the click handler can use them.
         */
        public LinearLayout llProgress;
        public ProgressBar pbProgress;
        public TextView tvProgress;
        public MyHolder(View itemView) {
            super(itemView);
            ivFileFormat = (ImageView) itemView.findViewById(R.id.iv_file_format);
            tvFileName = (TextView) itemView.findViewById(R.id.tv_file_name);
            btFileDownload = (Button) itemView.findViewById(R.id.bt_file_download);
            llProgress = (LinearLayout) itemView.findViewById(R.id.ll_progress);
            pbProgress = (ProgressBar) itemView.findViewById(R.id.pb_progress);
            tvProgress = (TextView) itemView.findViewById(R.id.tv_progress);
        }
    }
}
