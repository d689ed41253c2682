/*
 * Turns system package broadcasts into outgoing app-module messages. On an install or replace, it
 * builds a task that carries the package name as UTF-8 bytes and hands it to
 * ModuleAppManager.DoGetAppInfo, which replies with that app's details. On a removal, it sends a
 * finished uninstall message directly through the same manager.
 */
package com.alsaren.module.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import protocol.CommandType;
import com.alsaren.AndroidTask;
import com.alsaren.util.WifiUtils;

import java.io.UnsupportedEncodingException;

public class AppReceiver extends BroadcastReceiver{
	private ModuleAppManager module = null;
	
	
	public AppReceiver(ModuleAppManager mod){
		this.module = mod;
	}
	
	@Override
    public void onReceive(Context context, Intent intent) {
        
        // ACTION_PACKAGE_REPLACED takes the same path as a fresh install, so an update also
        // reports the app's current info.
        if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)||intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)){
        	
        	{
                String packageName = intent.getDataString();
                // The data string has the form "package:a.b", and keeping what follows the first
                // colon yields "a.b".
                packageName = packageName.substring(packageName.indexOf(':') + 1);
                AndroidTask task = new AndroidTask();
                task.commandType = CommandType.kCommandTypeApkManualInstall.code;
                task.taskId = 0;
                task.status = (short) AndroidTask.TaskStatus.kTaskStatusDoing.ordinal();
                try {
					task.data = packageName.getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
                
        		Log.i("Install: ", packageName);
        		module.DoGetAppInfo(task);
			}
        }
        else if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){
            String packageName = intent.getDataString();
            String macAddress = WifiUtils.getWifiMacAddress(module.getContext());
            AndroidTask task = new AndroidTask();
            task.commandType = CommandType.kCommandTypeApkManualUninstall.code;
            task.taskId = 0;
            task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
            packageName = packageName.substring(packageName.indexOf(':') + 1);
    		Log.i("Uninstall: : ", packageName);
    		// The payload joins the Wi-Fi MAC string and the removed package name with '=', for
    		// example "m=a.b".
    		module.SendMessage(macAddress+'='+packageName, task);
        }
    }

}
