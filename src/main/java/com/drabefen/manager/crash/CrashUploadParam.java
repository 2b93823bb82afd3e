package com.drabefen.manager.crash;

/**
 * Where a crash report goes: the analysis server and app key it is filed under, and the FTP upload target.
 */
public class CrashUploadParam {
    public String analysisBaseUrl;
    public String appkey;
    public String ftpServer;
    public String ftpCrashDir;
    public String ftpUserName;
    public String ftpUserPwd;
    public String ftpReportName;
}
