/*
 * Shows a paged, searchable list of server files and downloads or opens a file when its row is
 * tapped. getFileList asks for one page of PAGE_COUNT items for the current searchName. The
 * callback parses the JSON reply, prefixes each file URL with the returned urlHeader and appends
 * the page to djFileInfoBeanList on the UI thread; mcurrentPage and totalRecords are shared with
 * the refresh and load-more listeners. A tap cancels the running download, opens a file already
 * recorded and present on disk, or starts a download, when network type is 0 first showing a
 * dialog unless the user opted out. Download progress and results are drawn directly onto the
 * tapped row's holder.
 */
package com.drabefen.dangjian.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.drabefen.dangjian.R;
import com.drabefen.dangjian.adapter.DjFileListAdapter;
import com.drabefen.dangjian.bean.DjFileInfo;
import com.drabefen.dangjian.dialog.MobileNetDialog;
import com.drabefen.dangjian.http.db.DjDownloadInfo;
import com.drabefen.dangjian.http.db.DjFileDBManager;
import com.drabefen.dangjian.http.downloador.DjDownLoadManager;
import com.drabefen.dangjian.http.downloador.IDownLoadCallBack;
import com.drabefen.dangjian.http.okhttp.HttpCallback;
import com.drabefen.dangjian.http.okhttp.HttpRequest;
import com.drabefen.dangjian.utils.FileMiMEUtils;
import com.drabefen.dangjian.utils.ToastUtils;
import com.drabefen.dangjian.utils.XmlUtil;
import com.drabefen.manager.util.NetUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class DangjianDownloadActivity extends BaseActivity implements View.OnClickListener, DjFileListAdapter.DjFileClick {
    private ImageButton ibToolbarBack;
    private TextView tvToolbar;
    DjFileListAdapter djFileListAdapter;
    List<DjFileInfo> djFileInfoBeanList;
    private RecyclerView lvFileView;
    private MobileNetDialog mobileNetDialog;

    private EditText etDjFile;
    private Button btDjSearch;
    /**
     * Page numbers start at 1. The page is raised before a load-more request and lowered again
     * when the request fails or the status is not "200", so the same page is asked for next time.
     */
    private int mcurrentPage = 1;
    String searchName;//搜索的名字
    /**
     * Page size sent with every request.
     */
    private static int PAGE_COUNT = 15;
    RefreshLayout refreshLayout;
    TextView tvTips;
    /**
     * Record count from the last successful reply. Until the first reply arrives it is 0, so a
     * load-more before then is treated as everything loaded.
     */
    int totalRecords;
    /**
     * Server prefix joined to each file's relative fileUrl.
     */
    String urlHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.fragment_download);
        initViews();
        initValues();
        initListeners();
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void initViews() {
        // This is a static text shared by every ClassicsFooter. It is set before the footer below
        // is created so this screen's footer shows it.
        ClassicsFooter.REFRESH_FOOTER_ALLLOADED = "暂无更多数据";
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        ibToolbarBack = (ImageButton) findViewById(R.id.my_ib_toolbar_back);
        btDjSearch = findViewById(R.id.bt_dj_search);
        tvToolbar = (TextView) findViewById(R.id.my_tv_toolbar);
        etDjFile = findViewById(R.id.et_dj_file);
        tvTips = findViewById(R.id.tv_tips);
        tvToolbar.setText("文件下载");
        lvFileView = (RecyclerView) findViewById(R.id.lv_dj_file);
        lvFileView.setLayoutManager(new LinearLayoutManager(this));
        djFileListAdapter = new DjFileListAdapter(this,this);
        lvFileView.setAdapter(djFileListAdapter);
        // Pull-to-refresh restarts from page 1 with the same searchName and re-enables load-more
        // after an earlier setNoMoreData(true). The header closes after 2000 ms whether or not the
        // reply has arrived.
        refreshLayout.setOnRefreshListener(layout -> {
            tvTips.setVisibility(View.GONE);
            djFileInfoBeanList.clear();
            mcurrentPage = 1;
            getFileList(searchName,mcurrentPage);
            refreshLayout.setNoMoreData(false);
            layout.finishRefresh(2*1000);
        });

        refreshLayout.setOnLoadMoreListener(layout -> {
            // Load-more stops once every record is listed. For example, with 40 records the pages
            // give 15, 30 and then 40 items, and 40 >= 40 marks no more data.
            if(djFileInfoBeanList.size()>=totalRecords){
                layout.setNoMoreData(true);
                layout.finishLoadMore();
                return;
            }
            tvTips.setVisibility(View.GONE);
            mcurrentPage+=1;
            getFileList(searchName,mcurrentPage);
            layout.finishLoadMore(2*1000);
        });
    }

    @Override
    protected void initValues() {
        djFileInfoBeanList = new ArrayList<>();
        getFileList(searchName,mcurrentPage);
    }

    @Override
    protected void initListeners() {
       ibToolbarBack.setOnClickListener(this);
       btDjSearch.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.my_ib_toolbar_back) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Hides the keyboard opened for the search box before the screen closes.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(etDjFile.getWindowToken(), 0);
            }
            finish();
        }else if (view.getId() == R.id.bt_dj_search) {
            tvTips.setVisibility(View.GONE);
            djFileInfoBeanList.clear();
            mcurrentPage = 1;
            // The trimmed text is kept so later refresh and load-more requests use the same
            // filter.
            searchName = etDjFile.getText().toString().trim();
            getFileList(searchName,mcurrentPage);
        }
    }

    /**
     * If building the request throws JSONException it is only printed, no callback runs and
     * mcurrentPage keeps its raised value.
     */
    private void getFileList(String name,int page) {
        HttpRequest httpRequest = new HttpRequest(this);
        try {
            httpRequest.djRequestGetFileList(getFileListhttpCallback, name,page,PAGE_COUNT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private HttpCallback getFileListhttpCallback = new HttpCallback() {

        @Override
        public void success(Call call, Response response) {
            try {
               String resulJson = response.body().string();
               JsonObject jsonObject = new JsonParser().parse(resulJson).getAsJsonObject();
               // The status is compared as a string, so only exactly "200" counts as success.
               String status = jsonObject.getAsJsonPrimitive("status").getAsString();
               if("200".equals(status)){
                   JsonObject data = jsonObject.getAsJsonObject("data");
                   totalRecords = data.getAsJsonPrimitive("totalRecords").getAsInt();
                   List<DjFileInfo> djFileInfoBeans = new ArrayList<>();
                   // With zero records the urlHeader and list fields are not read at all.
                   if(totalRecords>0){
                       urlHeader = data.getAsJsonPrimitive("urlHeader").getAsString();
                       JsonArray list = data.getAsJsonArray("list");
                       for (JsonElement jsonElement : list) {
                           DjFileInfo djFileInfoBean = new Gson().fromJson(jsonElement ,new TypeToken<DjFileInfo>() {}.getType());
                           djFileInfoBean.fileUrl = urlHeader + djFileInfoBean.fileUrl;
                           // djFileInfoBeanList is not changed inside this loop, so the check
                           // keeps either the whole page or none of it. It drops a page arriving
                           // after the list already holds totalRecords items.
                           if(djFileInfoBeanList.size()<totalRecords){
                               djFileInfoBeans.add(djFileInfoBean);
                           }
                       }
                   }
                   runOnUiThread(() -> {

                       // The "no results" tip shows only when a non-empty search returned zero
                       // records and nothing is listed.
                       if(totalRecords==0&&!TextUtils.isEmpty(searchName)&&djFileInfoBeanList.isEmpty()){
                           tvTips.setVisibility(View.VISIBLE);
                       }
                       djFileInfoBeanList.addAll(djFileInfoBeans);
                       // The adapter is given the whole accumulated list, not just the new page.
                       djFileListAdapter.setData(djFileInfoBeanList);
                       // Closes the load-more footer as soon as data arrives rather than waiting
                       // for the 2000 ms delay.
                       refreshLayout.finishLoadMore();
                   });
               } else {
                   mcurrentPage--;
               }
            } catch (IOException e) {
                mcurrentPage--;
                e.printStackTrace();
            }
        }

        @Override
        public void fail(Call call, int errorNo) {
            // The failed page is asked for again at the next load-more.
            mcurrentPage--;
        }
    };


    @Override
    public void onItemClick(DjFileInfo djFileInfoBean, DjFileListAdapter.MyHolder holder) {
        // onStart tags a row "downloading", so a second tap on that row cancels the download and
        // restores the download icon.
        if("downloading".equals(holder.btFileDownload.getTag())){//当前正在下载
            DjDownLoadManager.getInstance(getApplicationContext()).cancleDownLoad();
            holder.btFileDownload.setTag(null);
            holder.btFileDownload.setBackgroundResource(R.drawable.download_selector);
            return;
        }
        // Only one download runs at a time; a tap on another row meanwhile only shows a toast.
        boolean downLoading = DjDownLoadManager.getInstance(getApplicationContext()).isDownLoading();
        if(downLoading){
            ToastUtils.longToast(R.string.dj_file_downloading);
            return;
        }

        // The database maps a remote fileUrl to its saved path. If that path no longer exists on
        // disk, the code falls through and downloads again.
        String localPath = DjFileDBManager.getInstance(getApplicationContext()).query(djFileInfoBean.fileUrl);
        if(!TextUtils.isEmpty(localPath)){//判断数据库中是否已经下载过
            File file = new File(localPath);
            if(file.exists()){//文件存在直接打开
                FileMiMEUtils.openFile(this ,file);
                return;
            }
        }
        //判断wifi
        String filnetTips = XmlUtil.djGet(this, "filnetTips");
        int netType = NetUtils.getNetType();
        // -1 means no network: show an error and stop.
        if(netType==-1){
            ToastUtils.longToast(R.string.netError);
            return;
        }
        // "1" is stored when the dialog's no-tip box is ticked, and then the dialog is skipped.
        if(netType==0&&!"1".equals(filnetTips))showNetTipsDialog(djFileInfoBean, holder);

        else startDownLoad(djFileInfoBean,holder);
    }


    private void showNetTipsDialog(DjFileInfo djFileInfoBean, DjFileListAdapter.MyHolder holder){
        if(mobileNetDialog==null){
            mobileNetDialog = new MobileNetDialog(this);
            // Done once, when the dialog is first created; the checkbox stores "1" or "0" under
            // filnetTips.
            mobileNetDialog.setMsg(null,null,getResources().getString(R.string.cancel));
            mobileNetDialog.setNoTipCheckBoxChangedListener((buttonView, isChecked) -> {
                XmlUtil.djSet(DangjianDownloadActivity.this,"filnetTips",isChecked?"1":"0");
            });
        }
        // the dialog is reused, so the continue action must point at the file clicked this time
        mobileNetDialog.setOnViewClick(new MobileNetDialog.OnViewClick() {
            @Override
            public void onContinueClick() {
                startDownLoad(djFileInfoBean,holder);
            }
            @Override
            public void onexitClick() {
            }
        });
        mobileNetDialog.show();
    }

    private void startDownLoad(DjFileInfo djFileInfoBean, DjFileListAdapter.MyHolder holder){
        // Files are saved in a fixed Hst/download folder on external storage, named by the
        // server's fileName.
        String downloadDirPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Hst/download/";
        String downloadFilePath = downloadDirPath + djFileInfoBean.fileName;
        try {
            // A fileName such as "../x" resolves outside the folder, and then the download is
            // skipped. The trailing separator stops a sibling folder like ".../downloadX" from
            // matching the prefix.
            String dirCanonical = new File(downloadDirPath).getCanonicalPath() + File.separator;
            if (!new File(downloadFilePath).getCanonicalPath().startsWith(dirCanonical)) {
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        DjDownloadInfo djDownloadInfo = new DjDownloadInfo();
        djDownloadInfo.setUrl(djFileInfoBean.fileUrl);
        djDownloadInfo.setDownLoadFilePath(downloadFilePath);
        DjDownLoadManager.getInstance(getApplicationContext()).startDownLoad(djDownloadInfo, new IDownLoadCallBack() {
            @Override
            public void onStart() {
                holder.btFileDownload.setBackgroundResource(R.drawable.dj_download_stop);
                holder.btFileDownload.setTag("downloading");
                holder.llProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgress(long progress, long totle) {
                // Percent done. For example, 512 of 2048 bytes gives 0.25 * 100 = 25.
                int i = (int) ((double) progress * 1.0 / totle * 100);
                holder.pbProgress.setProgress(i);
                holder.tvProgress.setText(i+"%");
            }

            @Override
            public void onReoult(boolean isSuccess,String filePath) {
                // The tag is cleared on either outcome so the next tap is not read as a cancel.
                // Only success switches the icon to "open" and opens the file at once.
                holder.btFileDownload.setTag(null);
                holder.llProgress.setVisibility(View.GONE);
                // The manager's tasks are cleared after every result, successful or not.
                DjDownLoadManager.getInstance(getApplicationContext()).clearTasks();
                if(isSuccess){
                    holder.btFileDownload.setBackgroundResource(R.drawable.dj_file_open);
                    File file = new File(filePath);
                    FileMiMEUtils.openFile(DangjianDownloadActivity.this,file);
                }
            }
        });
    }

}
