package com.alsaren.module.basicinfo.jelly_bean_mr2;

import android.os.Build;
import android.os.StatFs;

import com.alsaren.module.basicinfo.ModuleStorageInfo;

public class ModuleStorageInfoJellyBeanMr2  extends ModuleStorageInfo {
  public  static final int moduleVersion_ = 18;
  @Override
    public long getAvailableBlocksLong(StatFs stat){
    if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2){
      return stat.getAvailableBlocksLong();
    }
    return 0;
  }
  @Override
  public long getFreeBlocksLong(StatFs stat){
    if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2){
      return stat.getFreeBlocksLong();
    }
    return 0;
  }
  @Override
  public long getBlockSizeLong(StatFs stat){
    if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2){
      return stat.getBlockSizeLong();
    }
    return 0;
  }
  @Override
  public long getBlockCountLong(StatFs stat){
    if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2){
      return stat.getBlockCountLong();
    }
    return 0;
  }
}
