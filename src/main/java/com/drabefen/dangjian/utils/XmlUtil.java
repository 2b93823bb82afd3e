/*
 * Wraps one private SharedPreferences file holding app settings: a saved login name and password,
 * a first-launch flag, a default IP, and arbitrary string keys. Each setter opens an editor and
 * commits it synchronously on the calling thread. Each getter returns a fallback when the context
 * is null or the key is absent, and the fallbacks differ by method: "" for names and generic keys,
 * null for the IP, and true or false for the first-start flag. The public key constants let
 * callers read and write the same entries through djSet and djGet.
 */
package com.drabefen.dangjian.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * SharedPreferences工具类,用来保存程序数据
 *
 */
public class XmlUtil {
    /**
     * Name of the preferences file every method uses; changing it leaves values saved under the
     * old name unreachable.
     */
    private static String XML_FJTABLE = "HstXml";
    private static String XML_ITEM_DEFAULT_IP = "default_ip";
    private static String XML_ITEM_FIRST_START = "first_start";
    /**
     * Public keys so other classes can use them with djSet and djGet; only the name and password
     * keys are written by a dedicated setter here.
     */
    public static String XML_DJ_UNAME = "dj_u_name";
    public static String XML_DJ_PASSWD = "dj_passwd";
    public static String XML_DJ_REM = "dj_remember";
    public static String XML_DJ_AUTO = "dj_auto_login";
    public static String XML_DJ_SIGN = "dj_sign";


    public static void setDjUserNamePasswd(Context context, String name, String pass) {
        // An empty name skips the whole write, so the password is not saved either, while an empty
        // pass is still stored alongside a valid name.
        if (null == context || TextUtils.isEmpty(name)) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(XML_FJTABLE,
                Context.MODE_PRIVATE).edit();
        editor.putString(XML_DJ_UNAME, name);
        editor.putString(XML_DJ_PASSWD, pass);
        // commit blocks until the write reaches disk, so a following getter in another process or
        // after a crash sees the value.
        editor.commit();
    }

    public static String getXmlDjUname(Context context) {
        if (null == context) {
            return "";
        }
        SharedPreferences shared = context.getSharedPreferences(XML_FJTABLE,
                Context.MODE_PRIVATE);
        return shared.getString(XML_DJ_UNAME, "");
    }

    public static String getXmlDjPasswd(Context context) {
        if (null == context) {
            return "";
        }
        SharedPreferences shared = context.getSharedPreferences(XML_FJTABLE,
                Context.MODE_PRIVATE);
        return shared.getString(XML_DJ_PASSWD, "");
    }


    /**
     * 首次启动标记
     *
     * @param context     context
     * @param firstStatus 第一次启动标记
     */
    public static void setDjFirstStart(Context context, boolean firstStatus) {
        if (null == context) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(XML_FJTABLE,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(XML_ITEM_FIRST_START, firstStatus);
        editor.commit();
    }

    /**
     * 首次启动标记
     *
     * @param context context
     * @return 第一次启动标记
     */
    public static boolean getDjFirstStart(Context context) {
        // A null context reports false, but a context with no stored flag reports true, so a fresh
        // install reads as a first start.
        if (null == context) {
            return false;
        }
        SharedPreferences shared = context.getSharedPreferences(XML_FJTABLE,
                Context.MODE_PRIVATE);

        return shared.getBoolean(XML_ITEM_FIRST_START, true);
    }

    public static void setDjDefaultIp(Context context, String ip) {
        if (null == context) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(XML_FJTABLE,
                Context.MODE_PRIVATE).edit();
        editor.putString(XML_ITEM_DEFAULT_IP, ip);
        editor.commit();
    }


    public static String getDjDefaultIp(Context context) {
        if (null == context) {
            return null;
        }
        SharedPreferences shared = context.getSharedPreferences(XML_FJTABLE,
                Context.MODE_PRIVATE);
        // Unlike the other string getters, an unset IP comes back as null, not "".
        return shared.getString(XML_ITEM_DEFAULT_IP, null);
    }

    public static void djSet(Context context, String key, String value) {
        // An empty value is never written, so djSet cannot blank a key; the earlier value stays in
        // place.
        if (null == context || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(XML_FJTABLE,
                Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String djGet(Context context, String key) {
        if (null == context) {
            return "";
        }
        SharedPreferences shared = context.getSharedPreferences(XML_FJTABLE,
                Context.MODE_PRIVATE);
        // A missing key reads as "", the same as a key explicitly holding "".
        return shared.getString(key, "");
    }

    /**
     * Clears every key in the file, including credentials and the first-start flag, so
     * getDjFirstStart reports true again afterwards.
     */
    public static void clearData(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(XML_FJTABLE,
                Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }
}
