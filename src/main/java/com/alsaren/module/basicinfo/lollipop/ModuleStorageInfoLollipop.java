package com.alsaren.module.basicinfo.lollipop;

import com.alsaren.module.basicinfo.jelly_bean_mr2.ModuleStorageInfoJellyBeanMr2;
import app.util.StorageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ModuleStorageInfoLollipop extends ModuleStorageInfoJellyBeanMr2 {
  public  static final int moduleVersion_ = 21;
  @Override
  public List<StorageInfo.FileEntry> QueryVolumeStorage() {
    List<StorageInfo.FileEntry> listInfo = new ArrayList<>();
    File[] external = context.getExternalMediaDirs();

    String media = "/"+"Android" + "/" + "media" + "/" + context.getPackageName();

    for(int i=0;i<external.length;i++){
     File file  = external[i];
     if(file!=null){
       String externalPath = file.getAbsolutePath();
       int nIndex = externalPath.indexOf(media);
       if(nIndex!=-1){
         externalPath = externalPath.substring(0, nIndex);
       }

       StorageInfo.FileEntry diskSizeInfo = getDiskSize(externalPath);
       listInfo.add(diskSizeInfo);
       boolean removable =  android.os.Environment.isExternalStorageRemovable(file);
       String state = android.os.Environment.getExternalStorageState(file);
       diskSizeInfo.removable = removable;
       if( state .equals( android.os.Environment.MEDIA_MOUNTED_READ_ONLY  )){
         diskSizeInfo.readOnly = true;
       }
     }
    }
    return listInfo;
  }
}
