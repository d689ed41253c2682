package com.alsaren.module.control;

import android.content.Intent;
import android.provider.Settings;

import com.alsaren.AndroidCommand;
import com.alsaren.AndroidObject;
import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleManager;
import com.alsaren.util.ByteUtils;

import org.json.JSONObject;

public class ModuleControlManager extends DhModule {
  public  static final int moduleVersion_ = 9;
  @Override
  public boolean DoCommand(AndroidTask task) {

    return super.DoCommand(task);
  }
  @Override
  public boolean RecvCommand(AndroidTask task)
  {
    boolean bRet = false;
    AndroidCommand command = AndroidCommand.valueOf(task.commandType);
    switch(command) {
      case kCommandTypeCancel:
        bRet = cancelTask(task);
        break;
      case kCommandTypeSwitchPrivacySetting: {
        try {
          byte[] bytes_ = (byte[])task.data;
          int nIndex_ = ByteUtils.searchByte(bytes_,(byte)'\0');
          int version = Integer.parseInt(new String(bytes_,0,nIndex_,"UTF-8"));
          if (version == 1) {
            bRet = switchToSetting(task, bytes_, nIndex_);
          }

        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      break;

    }
    return bRet;
  }
  public boolean  switchToSetting(AndroidTask task, byte[] bytes, int nIndex_){
    int nIndex2_ = ByteUtils.searchByte(bytes, (byte)'\0', nIndex_+1);

    AndroidObject androidObject = new AndroidObject();
    androidObject.uuid   = task.deviceId;
    androidObject.version = 1;
    androidObject.type   = AndroidObject.kIAUObjectContentTypeString;
    String strJson = "";
    try {
      strJson = new String(bytes, nIndex_+1, nIndex2_-nIndex_-1, "UTF-8");


      JSONObject jsonObj  = new JSONObject(strJson);
      task.deviceId = jsonObj.getString("uuid");
      Intent it = new Intent(Settings.ACTION_SETTINGS);
      it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(it);

      task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
    } catch (Exception e) {
      e.printStackTrace();
      task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
    }

    return sendQuickCommand(task,androidObject);
  }
  @Override
  public boolean cancelTask(AndroidTask task)
  {
    Object data = task.data;
    try {
      String jsonString = new String((byte[])data, "UTF-8");
      JSONObject jsonObject  = new JSONObject(jsonString);
      long id = Long.parseLong((String)jsonObject.get("id"));
      AndroidTask androidTask = DhModuleManager.getInstance().getAndroidTask(task.connectObject,id);
      if(androidTask==null){
        task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
        SendMessage("0",task);
        return false;
      }
      if(task!=androidTask) {
        synchronized (androidTask) {
          if (androidTask.status == AndroidTask.TaskStatus.kTaskStatusDoing.ordinal()) {
            androidTask.status = (short) AndroidTask.TaskStatus.kTaskStatusAbort.ordinal();
          }
        }
      }
      androidTask.cancel();
    } catch (Exception e) {
      e.printStackTrace();
      task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
      SendMessage("0",task);
      return false;
    }
    task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
    SendMessage("1",task);
    return true;
  }
}
