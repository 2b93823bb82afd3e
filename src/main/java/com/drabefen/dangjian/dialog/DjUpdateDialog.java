/*
 * Shows an available app update from a DjVersionInfo and lets the user postpone it or download it
 * now. setUpdateResponse must be called before show, because show fills the title, description and
 * postpone button from it. A necessary flag of "Y" marks a forced update: the texts change, and
 * any dismissal except "update now" also finishes the owning activity. Choosing to update
 * dismisses the dialog without finishing the activity and starts the APK download to external
 * storage.
 */
package com.drabefen.dangjian.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.dangjian.R;
import com.drabefen.dangjian.bean.DjVersionInfo;
import com.drabefen.dangjian.utils.DjMeetingModule;
import com.drabefen.dangjian.utils.DownloadAPKCallback;
import com.drabefen.dangjian.utils.DownloadManager;
import com.drabefen.dangjian.utils.ToastUtils;
import com.drabefen.manager.util.SDUtils;

import java.io.File;

/**
 * 升级Dialog
 */
public class DjUpdateDialog extends Dialog implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvDesc;
    private TextView tvDesc1;
    private Button btnUpdateLater;
    private Button btnUpdateNow;
    private Activity activity;

    /**
     * Null until setUpdateResponse is called; each reader either checks it for null or is reached
     * only after such a check.
     */
    private DjVersionInfo updateResponse;

    public DjUpdateDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
        this.setCanceledOnTouchOutside(false);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dj_dialog_update);

        initView();
        initData();
    }

    private void initView() {
        btnUpdateLater = (Button) findViewById(R.id.btn_update_later);
        btnUpdateNow = (Button) findViewById(R.id.btn_update_now);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvDesc1 = (TextView) findViewById(R.id.tv_desc1);
    }

    private void initData() {
        btnUpdateLater.setOnClickListener(this);
        btnUpdateNow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_update_later) {
            // 稍后更新
            DjMeetingModule.getDjMeetingModule().setUpdateNext(true);
            dismissWithFinishActivity(true);
        } else if (v.getId() == R.id.btn_update_now) {
            // 立即更新
            // 调用下载更新接口
            dismissWithFinishActivity(false);
            downloadAPK();
        }
    }

    @Override
    public void dismiss() {
        // Routes every dismissal, including a cancel by the back key, through the forced-update
        // check.
        dismissWithFinishActivity(true);
    }

    /**
     * 关闭对话框
     * @param finishActivity 强制更新时是否关闭 activity
     */
    private void dismissWithFinishActivity(boolean finishActivity) {
        // Calls the parent dismiss directly, because calling this.dismiss would recurse back into
        // this method.
        super.dismiss();
        if (updateResponse != null) {
            // Only the exact string "Y" counts as forced; null or "y" is treated as optional.
            if ("Y".equals(updateResponse.getNecessary()) && finishActivity) {
                // 强制更新关闭activity
                activity.finish();
            }
        }
    }

    private void setTitle(String versionCode) {
        String tmpStr = getContext().getResources().getString(R.string.dj_find_new_version, versionCode);
        tvTitle.setText(tmpStr);
    }

    private void setDesc(String desc) {
        if ("Y".equals(updateResponse.getNecessary())) {
            tvDesc.setText(activity.getString(R.string.find_new_version_must_update));
        } else {
            tvDesc.setText(activity.getString(R.string.find_new_version_optional_update));
        }
        tvDesc1.setText(desc);
    }

    public void setUpdateResponse(DjVersionInfo data) {
        updateResponse = data;
    }


    private void downloadAPK() {
        if (updateResponse == null) {
            return;
        }

        String downloadUrl = updateResponse.getResource();
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }

        if (!SDUtils.isExistSD()) {
            ToastUtils.shortToast(activity.getString(R.string.no_sd_card));
            return;
        }
        // The target has a fixed name at the external storage root, so any earlier download is
        // deleted first.
        File file = new File(Environment.getExternalStorageDirectory().getPath(), "fsmeeting" + ".apk");
        if (file.exists()) {
            file.delete();
        }
        // The callback is told whether the update is forced.
        DownloadManager.downloadAPK(downloadUrl, file, new DownloadAPKCallback(activity, ("Y".equals(updateResponse.getNecessary()))));
    }

    @Override
    public void show() {
        // Views are bound in onCreate, which the parent show triggers the first time, so the texts
        // can only be set after this call.
        super.show();
        if (updateResponse != null) {
            setTitle(updateResponse.getVersionName());
            setDesc(updateResponse.getVersionContent());
            setCancelButtonText();
        }
    }

    /**
     * 根据更新的强制性，设置取消按钮上的文本
     */
    private void setCancelButtonText() {
        if ("Y".equals(updateResponse.getNecessary())) {
            btnUpdateLater.setText(activity.getString(R.string.update_quit));
        } else {
            btnUpdateLater.setText(activity.getString(R.string.updateNext));
        }
    }

}
