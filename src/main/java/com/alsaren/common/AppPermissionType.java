package com.alsaren.common;

import android.Manifest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Maps the short client-side permission names to Android manifest permission strings and back; the
 * int constants are the three reported permission states.
 */
public class AppPermissionType {
    //读短信
    public static final String ReadMessage = "ReadMessage";
    //发短信
    public static final String SendMessage = "SendMessage";

    //读联系人
    public static final String ReadContact = "ReadContact";
    //写联系人
    public static final String WriteContact = "WriteContact";
    //获取账号
    public static final String GetAccount = "GetAccount";
    //获取用户数据
    public static final String ReadExternalStorage = "ReadExternalStorage";
    public static final String WriteExternalStorage = "WriteExternalStorage";
    public static final String ManageExternalStorage = "ManageExternalStorage";
    public static final String ReadCallLog = "ReadCallLog";
    public static final String WriteCallLog = "WriteCallLog";
    public static final int PermissionUnknown = -1;
    public static final int PermissionDeny = 0;
    public static final int PermissionGranted = 1;

    /**
     * Manifest permission to client name. Any permission not listed maps to the empty string, and
     * a null name throws because switch on a String dereferences it.
     */
    public static String getClientPermission(String name) {
        switch (name) {
            case Manifest.permission.SEND_SMS:
                return SendMessage;
            case Manifest.permission.READ_SMS:
                return ReadMessage;
            case Manifest.permission.READ_CONTACTS:
                return ReadContact;
            case Manifest.permission.WRITE_CONTACTS:
                return WriteContact;
            case Manifest.permission.GET_ACCOUNTS:
                return GetAccount;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return ReadExternalStorage;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return WriteExternalStorage;
            case Manifest.permission.MANAGE_EXTERNAL_STORAGE:
                return ManageExternalStorage;
            case Manifest.permission.READ_CALL_LOG:
                return ReadCallLog;
            case Manifest.permission.WRITE_CALL_LOG:
                return WriteCallLog;
        }
        return "";
    }

    /**
     * Inverse of getClientPermission. Unknown names give the empty string, which callers use as
     * the skip signal.
     */
    public static String getRealPermission(String name) {
        switch (name) {
            case SendMessage:
                return Manifest.permission.SEND_SMS;
            case ReadMessage:
                return Manifest.permission.READ_SMS;
            case ReadContact:
                return Manifest.permission.READ_CONTACTS;
            case WriteContact:
                return Manifest.permission.WRITE_CONTACTS;
            case GetAccount:
                return Manifest.permission.GET_ACCOUNTS;
            case ReadExternalStorage:
                return Manifest.permission.READ_EXTERNAL_STORAGE;
            case WriteExternalStorage:
                return Manifest.permission.WRITE_EXTERNAL_STORAGE;
            case ManageExternalStorage:
                return Manifest.permission.MANAGE_EXTERNAL_STORAGE;
            case ReadCallLog:
                return Manifest.permission.READ_CALL_LOG;
            case WriteCallLog:
                return Manifest.permission.WRITE_CALL_LOG;
        }
        return "";
    }

    public static String[] getRealPermissions(JSONArray jsonGroup) {
        ArrayList<String> permissionList = new ArrayList<>();
        try {
            // Walks the array from the end, so the result lists permissions in reverse order:
            // ["ReadMessage","SendMessage"] gives [SEND_SMS, READ_SMS].
            for (int i = jsonGroup.length() - 1; i >= 0; --i) {
                String permission = jsonGroup.getString(i);
                String realPem = getRealPermission(permission);
                // Names with no mapping are dropped rather than passed on as empty permission
                // strings.
                if (!realPem.isEmpty()) {
                    permissionList.add(realPem);
                }
            }
        } catch (JSONException e) {
            // A non-string element or bad index aborts the whole conversion instead of yielding a
            // partial list.
            throw new RuntimeException(e);
        }
        return permissionList.toArray(new String[permissionList.size()]);
    }
}
