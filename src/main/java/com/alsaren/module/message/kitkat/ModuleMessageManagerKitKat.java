package com.alsaren.module.message.kitkat;

import android.content.Intent;
import android.provider.Telephony;

import com.alsaren.common.TypeIdCallbackListener;
import com.alsaren.module.message.ModuleMessageManager;
import com.alsaren.module.message.SmsReceiver;
import com.alsaren.util.ModuleUtil;

import app.util.PermissionUtil;

/**
 * From KitKat only the default SMS app writes the store; the user picks it in the system's
 * change-default dialog.
 */
public class ModuleMessageManagerKitKat extends ModuleMessageManager {
  public final static int moduleVersion_ = 19;

  @Override
  public boolean isDefaultSmsApp() {
    return SmsReceiver.isSmsEnabled(context);
  }

  @Override
  public boolean setDefaultSmsApp(String strPackageName, TypeIdCallbackListener resultNotify) {
    if (strPackageName == null || strPackageName.equals(Telephony.Sms.getDefaultSmsPackage(context))) {
      return false;
    }
    Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
    intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, strPackageName);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    ModuleUtil.setCallbackData(intent, PermissionUtil.nextRequestCode(), resultNotify);
    ModuleUtil.startCommonActivity(intent, true);
    return true;
  }

  @Override
  public String getSystemDefaultSmsApp() {
    return Telephony.Sms.getDefaultSmsPackage(context);
  }

  @Override
  protected boolean resetSystemDefaultSmsApp(String strPackageName, TypeIdCallbackListener resultNotify) {
    return setDefaultSmsApp(strPackageName, resultNotify);
  }
}
