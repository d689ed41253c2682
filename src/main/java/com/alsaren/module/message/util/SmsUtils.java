package com.alsaren.module.message.util;

import java.util.HashMap;

public class SmsUtils {
  public static String getAddressByRecipientIds(HashMap<String,String> address_,String [] recipientids,String stringSpilt) {
    int i;
    String strAddr = "";
    if(recipientids==null) return strAddr;
    StringBuilder results = new StringBuilder();
    for(i=0;i<recipientids.length;i++) {
      strAddr = address_.get(recipientids[i]);
      if(strAddr!=null){
        results.append(strAddr);
        results.append(stringSpilt);
      }
    }
    if(results.length() > 0)
      strAddr = results.toString().trim();
    else
      strAddr = "";
    return strAddr;
  }
}
