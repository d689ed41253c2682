/*
 * Puts extras on an Intent and passes it to the ModuleManager singleton's listeners under a
 * command name, so the real activity start, delete request or permission notice happens in
 * whichever listener handles that command. The two putRequestCallback variants write identical
 * requestCode and callback extras. The dispatch methods store mustSucceed as forResult and return
 * true whatever the listeners do.
 */
package app.util;

import android.content.Intent;

import app.permission2.ResultListener;
import app.module.ModuleManager;

public class IntentHelper {

    public static void putRequestCallback(Intent intent, int requestCode, ResultListener resultListener) {
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("callback", resultListener);
    }

    public static void putRequestCallbackAlt(Intent intent, int requestCode, ResultListener resultListener) {
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("callback", resultListener);
    }

    public static boolean dispatchStartActivity(Intent intent, boolean mustSucceed) {
        intent.putExtra("forResult", mustSucceed);
        ModuleManager.getInstance().notifyListeners("PLATFORM_COMMAND_START_ACTIVITY_IN_ACTIVITY", intent);
        return true;
    }

    public static boolean dispatchRequestDeleteFile(Intent intent, boolean mustSucceed) {
        intent.putExtra("forResult", mustSucceed);
        ModuleManager.getInstance().notifyListeners("PLATFORM_COMMAND_REQUEST_USER_DELETE_FILE", intent);
        return true;
    }

    public static void dispatchPermissionAccess(Intent intent, String permissions, String api) {
        intent.putExtra("jsonArray", permissions);
        intent.putExtra("method", api);

        ModuleManager.getInstance().notifyListeners("PLATFORM_COMMAND_NOTIFY_PERMISSION_ACCESS", intent);
    }
}
