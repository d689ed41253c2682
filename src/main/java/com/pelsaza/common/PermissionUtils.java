/*
 * Checks and requests permissions named by strings that AppPermissionType maps to Android
 * permission names. On API 30 and later the names ReadExternalStorage, WriteExternalStorage and
 * ManageExternalStorage, in any letter case, are treated as all-files access. They are checked
 * with Environment.isExternalStorageManager and requested through a settings screen instead of the
 * runtime dialog. The JSONArray overload splits these out, requests the rest through
 * ActivityCompat, then opens that screen, both with the same request code. A separate helper gives
 * a Uri for the app's external files directory.
 */
package com.pelsaza.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alsaren.common.AppPermissionType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PermissionUtils {

    /**
     * Opens the all-files-access page for this package; if no activity handles that action, opens
     * the general list of apps instead.
     */
    public static  void requestExternalStorageManagerPermission(Activity context, int requestCode) {
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            Uri uri = Uri.fromParts("package", context.getApplicationContext().getPackageName(), null);
            intent.setData(uri);
            context.startActivityForResult(intent, requestCode);
        }catch (ActivityNotFoundException e){
            Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
            context.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Within this class it is reached only from the API 30 branch, where
     * Environment.isExternalStorageManager exists.
     */
    public static boolean checkExternalStorageManager(Context context){
        return Environment.isExternalStorageManager();
    }

    public static boolean checkRequestPermissionGranted(String permission, Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R&&
                (permission.equalsIgnoreCase("ReadExternalStorage")||permission.equalsIgnoreCase("WriteExternalStorage")
                || permission.equalsIgnoreCase("ManageExternalStorage"))) {
            return checkExternalStorageManager(context);
        }else {
            // Other names are translated by AppPermissionType before the self-check.
            return (ContextCompat.checkSelfPermission(context, AppPermissionType.getRealPermission(permission)) == PackageManager.PERMISSION_GRANTED);
        }
    }

    public static void tryRequestPermissions(JSONArray jsonArray, Activity context, int requestCode){

        List<String> externalPermissions = new ArrayList<>();
        try {
            // Walks backwards because remove(i) shifts later entries; the caller's array loses its
            // storage names. For example ["Camera", "ReadExternalStorage"] on API 30 drops index
            // 1, requests only the permission mapped from "Camera", then opens the settings
            // screen.
            for (int i = jsonArray.length() - 1; i >= 0; i--) {
                String permission = jsonArray.getString(i);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R&&
                        (permission.equalsIgnoreCase("ReadExternalStorage")||permission.equalsIgnoreCase("WriteExternalStorage")
                                || permission.equalsIgnoreCase("ManageExternalStorage"))) {
                    externalPermissions.add(permission);
                    jsonArray.remove(i);
                }
            }
        }catch (JSONException e){
            // Malformed array entries surface as an unchecked exception.
            throw new RuntimeException(e);
        }
        String [] realPermissions = AppPermissionType.getRealPermissions(jsonArray);
        tryRequestPermissions(realPermissions, context, requestCode);

        // The settings screen opens once, however many storage names were found.
        if (!externalPermissions.isEmpty()){
            requestExternalStorageManagerPermission(context, requestCode);
        }

    }
    public static void tryRequestPermissions(String[] permissions, Activity context, int requestCode){
        // An empty array requests nothing.
        if (permissions.length>0) {
            ActivityCompat.requestPermissions(context,
                    permissions,
                    requestCode);
        }
    }


    /**
     * Below API 24 returns a file Uri for the external storage root. Later versions return a
     * content Uri from FileProvider with authority package name plus ".fileProvider", which must
     * match a provider the app declares. Any exception is printed and null is returned.
     */
    public static Uri getReadExternalFilesDirUri(Context context){
        Uri contentUri = null;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                contentUri = Uri.fromFile(Environment.getExternalStorageDirectory());
            }else{
                File file = context.getExternalFilesDir(null);
                String authority = context.getApplicationContext().getPackageName()+".fileProvider";
                contentUri = FileProvider.getUriForFile(context, authority, file);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return contentUri;
    }
}
