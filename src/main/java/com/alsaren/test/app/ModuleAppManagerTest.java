package com.alsaren.test.app;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import protocol.CommandType;
import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleManager;
import com.alsaren.util.WifiUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * Each method drives one command module through DhModuleManager by hand; none asserts anything, so
 * results show only in the log or on the device.
 */
public class ModuleAppManagerTest {

    public void testGetAppVersionCode() {
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetAppVersionCode);

        AndroidTask recv = new AndroidTask();
        // The module is looked up by command, but the task still carries the numeric code, so both
        // must name the same command.
        recv.commandType = CommandType.kCommandTypeGetAppVersionCode.code;
        module.RecvCommand(recv);
    }

    public void testGetAppList() {
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetAppList);

        AndroidTask recv = new AndroidTask();
        recv.commandType = CommandType.kCommandTypeGetAppList.code;
        module.RecvCommand(recv);
    }

    public void testAppUninstall() {
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeApkManualUninstall);

        AndroidTask recv = new AndroidTask();
        recv.commandType = CommandType.kCommandTypeApkManualUninstall.code;
        recv.taskId = 100;

        try {
            // The package name goes in as UTF-8 bytes; the same task is sent twice, so the second
            // call repeats the uninstall request for the same package.
            recv.data = "com.vibosoft.pelsaza".getBytes("UTF-8");
            module.RecvCommand(recv);

            recv.data = "com.vibosoft.pelsaza".getBytes("UTF-8");
            module.RecvCommand(recv);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        String mac = WifiUtils.getWifiMacAddress(module.getContext());
        Log.i("mac: ", mac);
    }

    public void testAppInstall(String path) {
        // Only the module's context is used here, so any registered command would do for the
        // lookup.
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetAppList);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The APK MIME type lets the system package installer handle the view intent.
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        module.getContext().startActivity(intent);
    }

    public void testGetWifiAddress() {
        DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetAppList);
        String address = WifiUtils.getWifiAddress(module.getContext());
        Log.i("ip: ", address);
    }
}
