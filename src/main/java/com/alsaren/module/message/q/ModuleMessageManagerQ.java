package com.alsaren.module.message.q;

import android.app.role.RoleManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.provider.Telephony;

import com.alsaren.common.TypeIdCallbackListener;
import com.alsaren.module.message.kitkat.ModuleMessageManagerKitKat;
import com.alsaren.util.ModuleUtil;

import app.util.PermissionUtil;

public class ModuleMessageManagerQ extends ModuleMessageManagerKitKat {
  public final static int moduleVersion_ = 29;

  @Override
  protected Uri getMmsPartUri() {
    return Telephony.Mms.Part.CONTENT_URI;
  }

  @Override
  public boolean isDefaultSmsApp() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      RoleManager manager = context.getSystemService(RoleManager.class);
      if (manager != null) {
        if (manager.isRoleHeld(RoleManager.ROLE_SMS))
          return true;
      }
    }
    String appName = Telephony.Sms.getDefaultSmsPackage(context);
    return context.getPackageName().equals(appName);
  }

  @Override
  protected boolean resetSystemDefaultSmsApp(String strPackageName, TypeIdCallbackListener resultNotify) {
    RoleManager roleManager = context.getSystemService(RoleManager.class);
    boolean bIsAvailable = roleManager.isRoleAvailable(RoleManager.ROLE_SMS);
    if (bIsAvailable && roleManager.isRoleHeld(RoleManager.ROLE_SMS)) {
      Intent intent = new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      ModuleUtil.setCallbackData(intent,PermissionUtil.nextRequestCode(),resultNotify);
      ModuleUtil.startCommonActivity(intent,true);
      return true;
    }
    return false;
  }

  @Override
  public boolean setDefaultSmsApp(String strPackageName,TypeIdCallbackListener resultNotify) {
    RoleManager roleManager = context.getSystemService(RoleManager.class);
    boolean bIsAvailable = roleManager.isRoleAvailable(RoleManager.ROLE_SMS);
    if(bIsAvailable && roleManager.isRoleHeld(RoleManager.ROLE_SMS)==false) {
      Intent intent =  roleManager.createRequestRoleIntent(RoleManager.ROLE_SMS);
      ModuleUtil.setCallbackData(intent,PermissionUtil.nextRequestCode(),resultNotify);
      ModuleUtil.startCommonActivity(intent,true);
      return true;
    }
    return false;
  }
}
