/*
 * Checks and requests runtime permissions that are given as names AppPermissionType understands.
 * On Android 11 (R) and up, three storage names, compared case-insensitively, are handled through
 * the all-files-access setting instead of the runtime dialog. hasPermission and requestPermissions
 * apply the same storage rule. getFileUri builds a Uri for external storage, using a FileProvider
 * from API 24 onward.
 */
package com.pelsaza.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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
  public static boolean isAllFilesAccessGranted(Context mContext) {
    // This platform call exists only from API 30, and hasPermission reaches it only on R and
    // above.
    if (Environment.isExternalStorageManager()) {
      return true;
    } else {
      return false;
      }
  }

  public static boolean hasPermission(String permission, Context mContext)
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && (permission.equalsIgnoreCase("ReadExternalStorage") ||
        permission.equalsIgnoreCase("WriteExternalStorage") ||
        permission.equalsIgnoreCase("ManageExternalStorage") )
    )
    {
      return isAllFilesAccessGranted(mContext);
    }
    else
    {
      // Converts the app's own permission name into the platform permission string before
      // checking.
      permission = AppPermissionType.getRealPermission(permission);

      // 0 is PackageManager.PERMISSION_GRANTED.
      return ContextCompat.checkSelfPermission(mContext, permission) == 0;

    }

  }
  public static Uri getFileUri(Context mContext){
    Uri mUri = null;
    try{
      if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
        mUri = Uri.fromFile(Environment.getExternalStorageDirectory());
      } else {
        File mFile = mContext.getExternalFilesDir(null);
        mUri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() +".fileProvider", mFile);
      }
    }catch (Exception e){
      e.printStackTrace();
    }
    // This is null if building the Uri threw, for example when no provider path covers the
    // directory.
    return  mUri;
  }
    public static  void requestAllFilesAccess(Activity context, int REQUEST_CODE_PERMISSION)
    {
      try {
        Intent  intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        Uri uri = Uri.fromParts("package", context.getApplicationContext().getPackageName(), null);
        intent.setData(uri);
        context.startActivityForResult(intent, REQUEST_CODE_PERMISSION);
      } catch (ActivityNotFoundException ex) {
        // Falls back to the general all-files-access list when no activity handles the per-app
        // screen; both screens report back under the same request code.
        context.startActivityForResult(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), REQUEST_CODE_PERMISSION);
      }
    }

  public static void requestPermissions(JSONArray permissions, final Activity context, int REQUEST_CODE_PERMISSION)
  {
    List<String> storagePermissions=new ArrayList<String>();
    try
    {

      // Walks backwards because remove(i) shifts the later elements. For [Camera,
      // ReadExternalStorage, WriteExternalStorage] on R+, index 2 and then index 1 are removed,
      // and index 0 is kept.
      for (int i=permissions.length()-1;i>=0;i--)
      {
        String permission=permissions.getString(i);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R&& (permission.equalsIgnoreCase("ReadExternalStorage") ||
          permission.equalsIgnoreCase("WriteExternalStorage") ||
          permission.equalsIgnoreCase("ManageExternalStorage") ))
        {
          storagePermissions.add(permission);
          // This changes the caller's JSONArray, so afterwards it holds only the non-storage
          // names.
          permissions.remove(i);
        }

      }
    }catch (JSONException e)
    {
      throw new RuntimeException(e);
    }

    // Runs the runtime dialog first, then opens the settings screen if storage names were found,
    // so both may be launched from one call.
    requestPermissionArray(AppPermissionType.getRealPermissions(permissions),context,REQUEST_CODE_PERMISSION);

    if(storagePermissions.isEmpty())
    {

    }
    else
    {
      requestAllFilesAccess(context,REQUEST_CODE_PERMISSION);
    }


  }

  public static void requestPermissionArray(String[] permissions, final Activity context, int REQUEST_CODE_PERMISSION)
  {
    // 这里需要Activity对象，而不是普通的上下文
    if(permissions.length>0)
    ActivityCompat.requestPermissions(context, permissions,REQUEST_CODE_PERMISSION );
  }

}
