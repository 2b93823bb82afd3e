/*
 * Turns a numeric protocol result code into a localized message by reflection. Each constant is
 * named WPROTOCOL_ plus the name of a string resource. switchResult finds the constant whose value
 * equals the code, strips that prefix and reads the R.string field with the remaining name. A code
 * with no constant, or a constant with no matching resource, yields the RESULT_UNKNOWN string.
 * Adding a code therefore needs both a constant here and a string resource named after it.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;

import com.drabefen.fastmeetingcloud.R;

import java.lang.reflect.Field;

public class ProtocolError {

    /**
     * Values must stay distinct, because switchResult stops at the first field whose value matches
     * and getDeclaredFields returns fields in no specified order.
     */
    public static final int WPROTOCOL_RESULT_FILENOTFOUND = 8193;
    public static final int WPROTOCOL_RESULT_LISTNOTFOUND = 8194;
    public static final int WPROTOCOL_RESULT_LISTEXISTED = 8195;
    public static final int WPROTOCOL_RESULT_CHANNELNOTFOUND = 8196;
    public static final int WPROTOCOL_RESULT_FILEUPLOADING = 8197;
    public static final int WPROTOCOL_RESULT_FILEOVERSIZE = 8198;
    public static final int WPROTOCOL_RESULT_FILENOTUPLOADED = 8199;
    public static final int WPROTOCOL_RESULT_FILEEXISTED = 8200;
    public static final int WPROTOCOL_RESULT_NET_ERROR = 2001;
    public static final int WPROTOCOL_RESULT_UNKNOWN = 4097;
    public static final int WPROTOCOL_RESULT_UNAUTHORIZED = 6145;
    public static final int WPROTOCOL_RESULT_UNSUPPORTED = 6146;
    public static final int WPROTOCOL_RESULT_EXCEPTION = 4098;
    public static final int WPROTOCOL_RESULT_CERT_ERROR = 2002;
    public static final int WPROTOCOL_RESULT_SERVERERROR = 4099;
    public static final int WPROTOCOL_RESULT_INVALIDSESSION = 4100;
    public static final int WPROTOCOL_RESULT_USERNOTFOUND = 4101;
    public static final int WPROTOCOL_RESULT_VERIFYFAILED = 4102;
    public static final int WPROTOCOL_RESULT_ACCESSDENIED = 4103;
    public static final int WPROTOCOL_RESULT_INVALIDARG = 4104;
    public static final int WPROTOCOL_RESULT_NOWMAINTENANCE = 4105;
    public static final int WPROTOCOL_RESULT_TOOACCESS = 4106;
    public static final int WPROTOCOL_RESULT_PASSWORDERROR = 8449;
    public static final int WPROTOCOL_RESULT_ROOMNOTFOUND = 8450;
    public static final int WPROTOCOL_RESULT_ROOMOVERFLOW = 8451;
    public static final int WPROTOCOL_RESULT_APPMISMATCH = 8452;
    public static final int WPROTOCOL_RESULT_SRVMISMATCH = 8453;
    public static final int WPROTOCOL_RESULT_SRVNOTFOUND = 8454;
    public static final int WPROTOCOL_RESULT_SRVOVERFLOW = 8455;
    public static final int WPROTOCOL_RESULT_USEREXISTED = 8456;
    public static final int WPROTOCOL_RESULT_NEEDROOMPASSWORD = 8457;
    public static final int WPROTOCOL_RESULT_ROOMLOCKED = 8458;
    public static final int WPROTOCOL_RESULT_ROOMOVERTIME = 8459;
    public static final int WPROTOCOL_RESULT_ROOMOFF = 8460;
    public static final int WPROTOCOL_RESULT_DENYKNOCK = 8461;
    public static final int WPROTOCOL_RESULT_MULTIDENYKNOCK = 8462;
    public static final int WPROTOCOL_RESULT_SERVERCASFAILED = 8463;
    public static final int WPROTOCOL_RESULT_SRVNOSTART = 8464;
    public static final int WPROTOCOL_RESULT_SRVSTOPED = 8465;
    public static final int WPROTOCOL_RESULT_NEEDPAYMENT = 8466;
    public static final int WPROTOCOL_RESULT_PRODUCTSRVSTOPED = 8467;
    public static final int WPROTOCOL_RESULT_CHAIR_PASSWORD_ERROR = 8468;
    public static final int WPROTOCOL_RESULT_ROOM_NOT_EXIST = 8469;
    public static final int WPROTOCOL_RESULT_USERPWDLOG = 8470;
    public static final int WPROTOCOL_RESULT_ROOM_NOT_ALLOW_REQUEST_MAIN = 8471;
    public static final int WPROTOCOL_RESULT_ROOM_NUM_NOT_EXIST = 8473;
    public static final int WPROTOCOL_RESULT_INVITE_NUM_OVERDUE = 8474;
    public static final int WPROTOCOL_RESULT_NOT_SUPPOTRT_PHONE = 8475;
    public static final int WPROTOCOL_RESULT_MEETING_ARRIVE = 8476;
    public static final int WPROTOCOL_RESULT_MEETING_FULL = 8477;


    /**
     * Like the others, this only shows its own text if a string named RESULT_FAIL_GET_ROOM_INFO
     * exists; otherwise the unknown message appears.
     */
    public static final int WPROTOCOL_RESULT_FAIL_GET_ROOM_INFO = 20401;

    public static String switchResult(Context context, int errorCode) {
        // Kept when no constant matches the code or when the resource lookup for the matching
        // constant fails.
        int textResId = R.string.RESULT_UNKNOWN;
        Field[] fields = ProtocolError.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                // The fields are static, so the object passed to getInt is ignored. A field that
                // is not an int would throw here and be skipped by the catch.
                if (field.getInt(ProtocolError.class) == errorCode) {
                    // 去掉 "WPROTOCOL_" 前缀后即为字符串资源名
                    String key = field.getName().substring(10);
                    // For 8450 the key is RESULT_ROOMNOTFOUND, so the message comes from
                    // R.string.RESULT_ROOMNOTFOUND. If that field is missing, NoSuchFieldException
                    // is caught and the default stays.
                    Field input = R.string.class.getDeclaredField(key);
                    textResId = input.getInt(R.string.class);
                    // Stops scanning after the first successful lookup.
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return context.getResources().getString(textResId);
    }
}
