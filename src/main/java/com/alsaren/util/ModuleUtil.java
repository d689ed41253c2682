package com.alsaren.util;

import android.content.Intent;

import com.alsaren.common.CallbackListener;
import com.alsaren.module.DhModuleManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleUtil {
    /**
     * The listener is expected to write "value" into the passed object; if it does not, this
     * returns false.
     */
    public static boolean isActivityInForeground() {
        JSONObject result = new JSONObject();
        DhModuleManager.getInstance().notifyListener("PLATFORM_COMMAND_IS_IN_FOREGROUND", result);

        try {
            return result.getBoolean("value");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Always returns true because notifyListener gives no result back.
     */
    public static boolean startCommonActivity(Intent intent, boolean forResult) {
        intent.putExtra("forResult", forResult);
        DhModuleManager.getInstance().notifyListener("PLATFORM_COMMAND_START_ACTIVITY_IN_ACTIVITY", intent);
        return true;
    }

    public static boolean startRequestDeleteActivity(Intent intent, boolean forResult) {
        intent.putExtra("forResult", forResult);
        DhModuleManager.getInstance().notifyListener("PLATFORM_COMMAND_REQUEST_USER_DELETE_FILE", intent);
        return true;
    }

    /**
     * The listener is put as an extra, so it must be storable in an Intent.
     */
    public static void setCallbackData(Intent intent, int requestCode, CallbackListener listener) {
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("callback", listener);
    }

    public static void startRequestPermissionAccess(Intent intent, String jsonArray, String method) {
        intent.putExtra("jsonArray", jsonArray);
        intent.putExtra("method", method);
        DhModuleManager.getInstance().notifyListener("PLATFORM_COMMAND_NOTIFY_PERMISSION_ACCESS", intent);
    }

    public static void setRequestPermissionAccessCallback(Intent intent, int requestCode, CallbackListener listener) {
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("callback", listener);
    }

}
