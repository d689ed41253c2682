package com.alsaren.module.message.r;

import android.app.PendingIntent;
import android.content.Intent;

import com.alsaren.module.message.q.ModuleMessageManagerQ;

public class ModuleMessageManagerR extends ModuleMessageManagerQ {
  public final static int moduleVersion_ = 30;

  @Override
  protected PendingIntent buildSendPendingIntent(Intent sentIntent) {
    return PendingIntent.getBroadcast(context, gCode++, sentIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
  }
}
