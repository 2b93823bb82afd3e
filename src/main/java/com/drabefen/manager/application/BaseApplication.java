package com.drabefen.manager.application;

import android.app.Application;
import android.content.Context;
import android.util.Xml;

import com.drabefen.manager.crash.CrashUploadParam;
import com.drabefen.manager.util.CommonConstants;
import com.drabefen.manager.util.DeviceUtils;

import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BaseApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    /**
     * Installs the uncaught-exception handler: it writes the crash report (param.ftpReportName) into the device
     * log folder, then hands the exception on to the next handler (the one installed before, when next is null).
     * The report is not uploaded to param.ftpServer: that server does not exist here.
     *
     * @param writeReport    write the crash report
     * @param withDeviceInfo add OS, CPU, memory and camera facts to the report
     */
    protected void initCrashHandler(final boolean writeReport, final boolean withDeviceInfo,
                                    Thread.UncaughtExceptionHandler next, final CrashUploadParam param) {
        final Thread.UncaughtExceptionHandler onward = next != null ? next : Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            if (writeReport) {
                writeCrashReport(throwable, withDeviceInfo, param);
            }
            if (onward != null) {
                onward.uncaughtException(thread, throwable);
            }
        });
    }

    private void writeCrashReport(Throwable throwable, boolean withDeviceInfo, CrashUploadParam param) {
        File dir = new File(CommonConstants.getDeviceLogDir());
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, param.ftpReportName))) {
            XmlSerializer xml = Xml.newSerializer();
            xml.setOutput(out, "UTF-8");
            xml.startDocument("UTF-8", true);
            xml.startTag(null, "crash");
            tag(xml, "appkey", param.appkey);
            tag(xml, "time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            tag(xml, "version", DeviceUtils.getLocalVersionName(this));
            if (withDeviceInfo) {
                tag(xml, "os", DeviceUtils.getOSVersion());
                tag(xml, "cpu", DeviceUtils.getCPUInfo());
                tag(xml, "memory", DeviceUtils.getMemoryInfo());
                tag(xml, "camera", DeviceUtils.getCameraNumberToString());
            }
            tag(xml, "stack", android.util.Log.getStackTraceString(throwable));
            xml.endTag(null, "crash");
            xml.endDocument();
        } catch (Exception e) {
            // The report is lost; the crash is still handed on.
        }
    }

    private static void tag(XmlSerializer xml, String name, String text) throws IOException {
        xml.startTag(null, name).text(String.valueOf(text)).endTag(null, name);
    }
}
