/*
 * Sets up process-wide services when the app process starts. It fixes the device platform, builds
 * the logger before any other step logs, loads the server configuration and starts the native
 * meeting core, and seeds the cached login and network parameters. It then wires up the meeting
 * module, crash reporting, the last-used server and the UMS analytics client. Each step runs once,
 * in order, inside onCreate on the main thread. A failing analytics start does not stop onCreate,
 * because initUMS catches and only logs its exceptions.
 */
package com.drabefen.fastmeetingcloud.receiver;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import androidx.annotation.NonNull;

import com.drabefen.dangjian.utils.DjMeetingModule;
import com.drabefen.fastmeetingcloud.contract.MeetingContract;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigModel;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.UmsUtils;
import com.drabefen.log.LogCacheTree;
import com.drabefen.log.LogcatTree;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.config.ConfigEntity;
import com.drabefen.manager.config.ConfigService;
import com.drabefen.manager.config.DevicePlatform;
import com.drabefen.manager.crash.CrashUploadParam;
import com.drabefen.manager.util.ClientConfigUtils;
import com.drabefen.manager.util.CommonConstants;
import com.drabefen.manager.util.DeviceUtils;
import com.drabefen.manager.util.ManifestUtils;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingCore;
import com.wbtech.ums.UmsAgent;

public class HstApplication extends BaseApplication {

    private final static String TAG = "HstApplication";

    @Override
    public void onCreate() {
        super.onCreate();

        // The platform is set first because initUMS later reads it back through
        // DevicePlatform.getPlatformName() for the analytics client.
        DevicePlatform.setPlatform(DevicePlatform.Platform.ANDROID);

        // Logging is configured before the first Logger call in onCreate, so every later step logs
        // through the logcat and file trees built in initLogger.
        initLogger();

        Logger.info(TAG, "HstApplication is created!!!");

        initJni();

        initPhotoError();

        DjMeetingModule.getDjMeetingModule()
                .init(getApplicationContext(),
                        MeetingContract.getInstance(this));

        initCrashHandler(true, true,
                null, createCrashUploadParam());

        ServerManager.getInstance().resetServerByLastConfig();

        initUMS();

    }

    private void initPhotoError() {
        // 替换默认的 VmPolicy，以便可以共享 file:// Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    /**
     * Reads the saved server config and the client config, then starts the native core with the
     * app's files directory and a sibling lib directory. Finally it writes login and network
     * parameters into ConfDataContainer's cache and registers the device id.
     */
    public void initJni() {
        // 初始化配置
        ConfigEntity configEntity = ConfigService.loadConfig(ConfigService.SERVER_CONFIG, this);

        // 初始化 NativeApi
        String path = getFilesDir().getAbsolutePath() + "/";

        // Derives the native library directory from the files path; for example
        // /data/user/0/pkg/files/ becomes /data/user/0/pkg/lib/.
        String nativePath = path.replace("files", "lib");
        String configStr = ClientConfigUtils.readConfigToString(this, ConfigModel.CLIENT_CONFIG);
        MeetingCore.getInstance().init(nativePath, configStr, path,
                MeetingCore.MeetingCorePlatform.App);

        LoginParam loginParam = ConfConfig.getInstance().readLoginParam();
        // When isSaveDefaultServer is true, the login parameters are flagged not to set a server
        // address. Otherwise they are flagged to set one, with serverIp from the loaded config as
        // lastServerAddr.
        if (configEntity.isSaveDefaultServer) {
            loginParam.setServerAddr=false;
        } else {
            loginParam.setServerAddr = true;
            loginParam.lastServerAddr = configEntity.serverIp;
        }
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);

        // 网络配置
        NetworkParam param = ConfConfig.getInstance().readNetworkParam();
        // The server port flag is cleared on every start, whatever the stored network parameters
        // hold.
        param.setServerPort = false;
        ConfDataContainer.getInstance().setLoginNetworkParamToCache(param);


        ConfConfig.getInstance().setDeviceID(DeviceUtils.getDeviceId(this));

    }

    private void initUMS() {
        // Any failure here, such as a missing package entry or a null result, is only logged, so
        // onCreate carries on without analytics.
        try {
            String versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            UmsUtils.initUMSData(appInfo.metaData, versionName);
            UmsAgent.setPlatform(DevicePlatform.getPlatformName());

            // The base URL is fetched only after initUMSData has received the manifest meta-data
            // and version name.
            UmsAgent.setBaseURL(UmsUtils.getBaseUrl());

            UmsAgent.setDebugMode(false);
            UmsAgent.setDefaultReportPolicy(this, 1);
            UmsAgent.postClientData(this);
        } catch (Exception e) {
            Logger.error(TAG, "catch exception");
        }
    }

    @NonNull
    private CrashUploadParam createCrashUploadParam() {
        // Builds the settings handed to initCrashHandler. The analysis URL and app key come from
        // manifest data, while the FTP target, crash directory and report file name are fixed
        // values.
        CrashUploadParam crashUploadParam = new CrashUploadParam();
        crashUploadParam.analysisBaseUrl = ManifestUtils.getAnalysisBaseUrl();
        crashUploadParam.appkey = ManifestUtils.getUmsAppKey();
        crashUploadParam.ftpServer = "crashreport.example";
        crashUploadParam.ftpCrashDir = "android/crash";
        crashUploadParam.ftpUserName = "YOUR_FTP_USER";
        crashUploadParam.ftpUserPwd = "YOUR_FTP_PASSWORD";
        crashUploadParam.ftpReportName = "Report.xml";
        return crashUploadParam;
    }

    private void initLogger() {
        // Both trees use VERBOSE, so every level reaches logcat and the file cache. The file tree
        // writes applog1.txt under the device log directory and names applog0.txt as its backup.
        LogCacheTree.LogCacheConfig config = new LogCacheTree.LogCacheConfig();
        config.logFileDir = CommonConstants.getDeviceLogDir();
        config.curWriteFile = "applog1.txt";
        config.backupFile = "applog0.txt";
        // 1024 * 1024 = 1,048,576 is the length limit given for the file currently being written.
        config.maxLogFileLength = 1024 * 1024;
        config.maxLogMemoryCacheSize = 0;
        int priority = Log.VERBOSE;
        Logger.init(1024, new LogcatTree(priority),
                new LogCacheTree(priority, config));
    }

}
